package callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fenvaro.weather10.ui.activity.LaunchLocationActivity;

import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import navigation.ActivityNavigator;

/**
 * Waits for the "located" animation of the location page to end, then opens the main screen
 * and closes the page.
 */
public class LocatingAnimationListener extends AnimatorListenerAdapter {
    private final LaunchLocationActivity activity;

    public LocatingAnimationListener(LaunchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ActivityNavigator.start(activity, MainWeatherActivity.class);
        activity.finish();
    }
}
