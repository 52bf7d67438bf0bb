/*
 * Holds the three views of one advice item and finds them under a given root. bind looks up each
 * id in turn, fails on the first one that is missing, and casts the views it finds into the fields
 * in id order.
 */
package advice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewBinding;

import weather.forecast.trend.alert.R;

/** Binding of com_include_advice: one piece of advice with its icon, title and text. */
public class IncludeAdviceBinding implements ViewBinding {
    public final View rootView;
    public final ImageView ivIcon;
    public final TextView tvTitle;
    public final TextView tvContent;

    public IncludeAdviceBinding(View rootView, ImageView ivIcon, TextView tvTitle, TextView tvContent) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvContent = tvContent;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static IncludeAdviceBinding bind(View view) {
        // This order must match the casts at the end: index 0 is the icon, 1 the title and 2 the
        // content.
        int[] ids = {R.id.iv_icon, R.id.tv_title, R.id.tv_content};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = view.findViewById(ids[i]);
            if (views[i] == null) {
                // The message names the missing id by its resource name, so the failure points at
                // the layout.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new IncludeAdviceBinding(view, (ImageView) views[0], (TextView) views[1], (TextView) views[2]);
    }
}
