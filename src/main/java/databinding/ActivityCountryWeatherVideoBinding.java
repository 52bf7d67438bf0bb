/*
 * Holds the views of activity_country_weather_video as the caller passes them in: a linear root, a
 * toolbar binding and a frame that hosts a fragment. getRoot hands back the root.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import binding.ViewBinding;

import toolbar.ToolbarBinding;

/** Binding of activity_country_weather_video. */
public class ActivityCountryWeatherVideoBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayout fragmentLayout;
    public final ToolbarBinding includeToolbar;

    public ActivityCountryWeatherVideoBinding(LinearLayout rootView, FrameLayout fragmentLayout,
            ToolbarBinding includeToolbar) {
        this.rootView = rootView;
        this.fragmentLayout = fragmentLayout;
        this.includeToolbar = includeToolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
