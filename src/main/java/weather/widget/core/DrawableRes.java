package weather.widget.core;

import weather.forecast.trend.alert.R;

/**
 * Drawables of the home screen widgets, under the names the widget code uses (the app's R.drawable).
 */
public final class DrawableRes {
    public static final int widget05_digital01_degree = R.drawable.widget05_digital01_degree;
    public static final int widget05_digital01_negative = R.drawable.widget05_digital01_negative;
    public static final int widget05_ic_positioning = R.drawable.widget05_ic_positioning;
    public static final int widget05_ic_temperature_highest = R.drawable.widget05_ic_temperature_highest;
    public static final int widget05_ic_temperature_lowest = R.drawable.widget05_ic_temperature_lowest;
    public static final int widget09_bg2 = R.drawable.widget09_bg2;

    private DrawableRes() {
    }
}
