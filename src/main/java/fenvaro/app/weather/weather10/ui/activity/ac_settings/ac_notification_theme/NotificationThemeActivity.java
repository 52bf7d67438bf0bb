/*
 * Shows the notification theme settings screen. It sets the layout, puts BackgroundManager's
 * blurred background on the root view, wires the toolbar back arrow to onBackPressed and sets the
 * title.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_notification_theme;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class NotificationThemeActivity extends WeatherActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_theme);
        findViewById(R.id.activity_root).setBackgroundResource(BackgroundManager.blurBackground);
        // The root view draws the background itself, so the window background is cleared.
        getWindow().setBackgroundDrawable(null);
        ((AppCompatImageView) findViewById(R.id.toolbar_normal_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((AppCompatTextView) findViewById(R.id.toolbar_normal_tv_title)).setText(
                R.string.w10_Settings_notification_weather
        );
    }
}
