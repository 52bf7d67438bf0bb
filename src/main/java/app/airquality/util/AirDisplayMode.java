package app.airquality.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.weather.base.WeatherBase;

/**
 * Remembers which AQI view the air-quality page shows: the pie (night mode) or the arc gauge.
 * The choice is kept across starts.
 */
public class AirDisplayMode {
    private static final String PREFS = "air_display_mode";
    private static final String KEY_NIGHT = "night";

    private static Boolean nightMode;

    public static synchronized boolean isNightMode() {
        if (nightMode == null) {
            nightMode = prefs() != null && prefs().getBoolean(KEY_NIGHT, false);
        }
        return nightMode;
    }

    public static synchronized void setNightMode(boolean night) {
        nightMode = night;
        if (prefs() != null) {
            prefs().edit().putBoolean(KEY_NIGHT, night).apply();
        }
    }

    private static SharedPreferences prefs() {
        if (WeatherBase.application == null) {
            return null;
        }
        return WeatherBase.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
