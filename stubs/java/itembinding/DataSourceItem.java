// Stand-in for the item binding of the maker's data-source layout (UI-component library, which no
// registry serves): one row with a check icon, the source's name and the weather it gives.
package itembinding;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DataSourceItem {
    public final LinearLayout root;
    public final ImageView ivCheck;
    public final TextView tvName;
    public final TextView tvWeather;

    public DataSourceItem(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        ivCheck = new ImageView(context);
        tvName = new TextView(context);
        tvWeather = new TextView(context);
        root.addView(ivCheck);
        root.addView(tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(tvWeather);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
