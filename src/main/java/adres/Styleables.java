/*
 * Re-exports the banner ad view's attribute set and its indices from the app's generated R. Each
 * index is a position within that array, not an attribute id.
 */
package adres;

import weather.forecast.trend.alert.R;

/**
 * Attributes of the banner ad view (the app's R.styleable).
 */
public final class Styleables {
    public static final int[] SmallHorizonBannerAdView = R.styleable.SmallHorizonBannerAdView;
    public static final int SmallHorizonBannerAdView_is_auto_load = R.styleable.SmallHorizonBannerAdView_is_auto_load;
    public static final int SmallHorizonBannerAdView_is_auto_destroy = R.styleable.SmallHorizonBannerAdView_is_auto_destroy;
    public static final int SmallHorizonBannerAdView_is_show_collapsible = R.styleable.SmallHorizonBannerAdView_is_show_collapsible;
}
