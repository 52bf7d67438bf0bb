package jpweatherres;

import weather.forecast.trend.alert.R;

/**
 * Colors of the Japan weather views (the app's R.color).
 */
public final class Colors {
    public static final int base_jp_detail_loading_color = R.color.base_jp_detail_loading_color;
}
