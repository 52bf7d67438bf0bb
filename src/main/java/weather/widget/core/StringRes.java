/*
 * Re-exports the app's widget string ids so the widget code need not import R. Each value equals
 * its R.string field.
 */
package weather.widget.core;

import weather.forecast.trend.alert.R;

/**
 * Strings of the home screen widgets, under the names the widget code uses (the app's R.string).
 */
public final class StringRes {
    /**
     * The style names here are the same R.string ids that ForecastBase lists in STYLE_NAMES, so
     * both show the same label for a style.
     */
    public static final int co_black_style = R.string.co_black_style;
    public static final int co_earth_style = R.string.co_earth_style;
    public static final int co_green_city_style = R.string.co_green_city_style;
    public static final int co_illustration_style = R.string.co_illustration_style;
    public static final int co_japanese_style = R.string.co_japanese_style;
    public static final int co_stamp_style = R.string.co_stamp_style;
    public static final int co_summer_style = R.string.co_summer_style;
    public static final int co_technological_style = R.string.co_technological_style;
    public static final int co_today = R.string.co_today;
    public static final int co_warm_cabin_style = R.string.co_warm_cabin_style;

    private StringRes() {
    }
}
