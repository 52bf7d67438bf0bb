/*
 * Only constants: each field holds the generated drawable id as it is, with no lookup at run time.
 * The private constructor keeps the class from being instantiated, so these values are read
 * statically.
 */
package app.weather.base;

import weather.forecast.trend.alert.R;

/**
 * Drawables of the base views and the service notifications, under the names the base code uses (the app's R.drawable).
 */
public final class DrawableRes {
    /**
     * The large notification icons come in two forms, cooling and heating, and a caller picks one
     * of the two ids.
     */
    public static final int base_drawable_notification_large_icon_cooling = R.drawable.base_drawable_notification_large_icon_cooling;
    public static final int base_drawable_notification_large_icon_heating = R.drawable.base_drawable_notification_large_icon_heating;
    public static final int base_ic_alert_orange = R.drawable.base_ic_alert_orange;
    public static final int base_ic_notification = R.drawable.base_ic_notification;
    public static final int base_ic_rain_anim = R.drawable.base_ic_rain_anim;
    public static final int base_ic_rain_heavy = R.drawable.base_ic_rain_heavy;
    public static final int base_ic_rain_light = R.drawable.base_ic_rain_light;
    public static final int base_ic_rain_middle = R.drawable.base_ic_rain_middle;
    public static final int base_ic_weather_30_hot = R.drawable.base_ic_weather_30_hot;
    public static final int base_ic_weather_31_cold = R.drawable.base_ic_weather_31_cold;

    private DrawableRes() {
    }
}
