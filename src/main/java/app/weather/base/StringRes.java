/*
 * Gives base code fixed constants for a set of the app's R.string ids, so it can name these
 * strings through this class rather than through the app's R class.
 */
package app.weather.base;

import weather.forecast.trend.alert.R;

/**
 * Strings of the base views, dialogs and the service notifications, under the names the base code uses (the app's R.string).
 */
public final class StringRes {
    /**
     * Each constant copies the id of the app string resource with the same name, so renaming or
     * removing one of those resources stops this class from compiling until the matching constant
     * is changed.
     */
    public static final int app_base_rain_keep_6h = R.string.app_base_rain_keep_6h;
    public static final int app_base_rain_no_rain = R.string.app_base_rain_no_rain;
    public static final int app_base_rain_start_in_6h = R.string.app_base_rain_start_in_6h;
    public static final int app_base_rain_stop_in_6h = R.string.app_base_rain_stop_in_6h;
    public static final int app_base_service_SevereWeatherAlerts = R.string.app_base_service_SevereWeatherAlerts;
    public static final int app_base_service_cooler = R.string.app_base_service_cooler;
    public static final int app_base_service_notification_weather_co = R.string.app_base_service_notification_weather_co;
    public static final int app_base_service_temp_change_noti = R.string.app_base_service_temp_change_noti;
    public static final int app_base_service_warmer = R.string.app_base_service_warmer;
    public static final int app_base_uv_level_msg_ex = R.string.app_base_uv_level_msg_ex;
    public static final int app_base_uv_level_msg_high = R.string.app_base_uv_level_msg_high;
    public static final int app_base_uv_level_msg_low = R.string.app_base_uv_level_msg_low;
    public static final int app_base_uv_level_msg_mid = R.string.app_base_uv_level_msg_mid;
    public static final int app_base_uv_level_msg_very_hight = R.string.app_base_uv_level_msg_very_hight;
    public static final int co_app_name = R.string.co_app_name;
    public static final int co_overview = R.string.co_overview;
    public static final int co_temp_remind = R.string.co_temp_remind;

    /**
     * The class only holds constants, so the private constructor keeps other code from creating
     * instances of it.
     */
    private StringRes() {
    }
}
