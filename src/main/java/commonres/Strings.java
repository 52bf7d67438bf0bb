package commonres;

import weather.forecast.trend.alert.R;

/**
 * Common messages of the views (the app's R.string).
 */
public final class Strings {
    public static final int fenvaro_fail_to_load = R.string.fenvaro_fail_to_load;
    public static final int co_try_again = R.string.co_try_again;
}
