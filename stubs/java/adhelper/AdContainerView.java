// Stand-in for the maker's ads library, which no registry serves: the frame an ad view is put in.
package adhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdContainerView extends FrameLayout {

    public AdContainerView(Context context) {
        super(context);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
