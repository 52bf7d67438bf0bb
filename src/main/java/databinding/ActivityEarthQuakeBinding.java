/*
 * Holds the views of activity_earth_quake as they are passed in: a linear root, the earthquake
 * page layout and the toolbar binding. getRoot returns the root.
 */
package databinding;

import android.widget.LinearLayout;

import binding.ViewBinding;

import com.fenvaro.common.component.uihelper.earth.CpEarthQuakePageLayout;

import toolbar.ToolbarBinding;

/** Binding of activity_earth_quake. */
public class ActivityEarthQuakeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CpEarthQuakePageLayout earthLayout;
    public final ToolbarBinding includeToolbar;

    public ActivityEarthQuakeBinding(LinearLayout rootView, CpEarthQuakePageLayout earthLayout,
            ToolbarBinding includeToolbar) {
        this.rootView = rootView;
        this.earthLayout = earthLayout;
        this.includeToolbar = includeToolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
