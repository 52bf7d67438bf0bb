package jpweatherres;

import weather.forecast.trend.alert.R;

/**
 * Layouts of the Japan weather views (the app's R.layout).
 */
public final class Layouts {
    public static final int base_cp_other_country_typhoon_layout = R.layout.base_cp_other_country_typhoon_layout;
}
