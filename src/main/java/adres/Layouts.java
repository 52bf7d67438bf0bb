package adres;

import weather.forecast.trend.alert.R;

/**
 * Layouts of the ad views (the app's R.layout).
 */
public final class Layouts {
    public static final int layout_toolbar_gift_app_item = R.layout.layout_toolbar_gift_app_item;
}
