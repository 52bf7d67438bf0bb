package jpweatherres;

import weather.forecast.trend.alert.R;

/**
 * View ids of the Japan weather views (the app's R.id).
 */
public final class Ids {
    public static final int div_typhoon_root = R.id.div_typhoon_root;
    public static final int loading_progress = R.id.loading_progress;
}
