package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import binding.ViewBinding;

import toolbar.ToolbarBinding;

/** Binding of activity_app_widget as the theme screen uses it: toolbar above the fragment slot. */
public class ThemeSelectBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout fragmentLayout;
    public final ToolbarBinding toolbar;

    public ThemeSelectBinding(LinearLayout rootView, FrameLayout fragmentLayout, ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.fragmentLayout = fragmentLayout;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
