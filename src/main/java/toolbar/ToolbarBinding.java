/*
 * Looks up the back, title, action and gift views of a toolbar include by id and holds them with
 * its root; bind builds a binding only when it finds all four.
 */
package toolbar;

import android.view.View;

import viewutil.ViewUtils;

import weather.forecast.trend.alert.R;

/**
 * Binding of the screens' toolbar include: back button, title, action icon and gift icon.
 */
public class ToolbarBinding {
    public final View root;
    public final View ivBack;
    public final View tvTitle;
    public final View ivAction;
    public final View gifAdView;

    public ToolbarBinding(View root, View ivBack, View tvTitle, View ivAction, View gifAdView) {
        this.root = root;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.ivAction = ivAction;
        this.gifAdView = gifAdView;
    }

    public View getRoot() {
        return root;
    }

    public static ToolbarBinding bind(View view) {
        // The order of these ids decides which constructor argument each found view becomes: index
        // 0 back, 1 title, 2 action, 3 gift.
        int[] ids = {R.id.iv_back, R.id.tv_title, R.id.iv_action, R.id.gif_ad_view};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewUtils.findChildViewById(view, ids[i]);
            // The search stops at the first missing id, and the message names that id's resource
            // entry; only the root's children are searched, never the root itself.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new ToolbarBinding(view, views[0], views[1], views[2], views[3]);
    }
}
