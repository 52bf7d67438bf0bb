package app.weather.base;

import weather.forecast.trend.alert.R;

/**
 * Colour swatches of the UV levels, set as view backgrounds, under the names the base code uses (the app's R.color).
 */
public final class Drawables {
    public static final int uv_level_0 = R.color.uv_level_0;
    public static final int uv_level_1 = R.color.uv_level_1;
    public static final int uv_level_3 = R.color.uv_level_3;
    public static final int uv_level_4 = R.color.uv_level_4;
    public static final int uv_level_5 = R.color.uv_level_5;

    private Drawables() {
    }
}
