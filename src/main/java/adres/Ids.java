package adres;

import weather.forecast.trend.alert.R;

/**
 * Ids of the ad views (the app's R.id).
 */
public final class Ids {
    public static final int iv_gift_cover = R.id.iv_gift_cover;
}
