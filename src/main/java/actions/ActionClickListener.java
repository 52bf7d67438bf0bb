package actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready.SettingsAlwaysReadyActivity;

/**
 * Opens the screen that belongs to an action code when the view is clicked.
 */
public class ActionClickListener implements View.OnClickListener {
    /** The "prepare for the day" settings, as the tip icons of the main screen open them. */
    public static final int ACTION_READY_SETTINGS = 6;

    public final Activity activity;
    public final int action;

    public ActionClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == ACTION_READY_SETTINGS) {
            activity.startActivityForResult(new Intent(activity, SettingsAlwaysReadyActivity.class), 0);
        }
    }
}
