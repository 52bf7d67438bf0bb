// Stand-in for the maker's ads library, which no registry serves: the banner requests of the
// other version's ad views. Ads never load: every request answers that no ad is available.
package com.fenvaro.promotion.ads.helper;

import android.content.Context;
import android.view.ViewGroup;

import adcallback.AdLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AdsHelper {
    private static AdsHelper instance;

    /** No app-open ad is ever shown. */
    public boolean isShowOpenAd = false;
    /** No ad source is configured. */
    public final List<Object> adSources = new ArrayList<>();
    /** Whether the ad on leaving a screen is turned off; no such ad is ever shown. */
    public boolean disableBackAd = false;

    public static synchronized AdsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdsHelper();
        }
        return instance;
    }

    public void removeAdByType(int type, ViewGroup container) {
        container.removeAllViews();
    }

    public void removeBannerAd(ViewGroup container) {
        container.removeAllViews();
    }

    public void loadBannerAd(Context context, ViewGroup container, String unitId, int index, AdLoadListener listener) {
        listener.onAdFailedToLoad("no ads");
    }

    public static void loadAdFromSources(AdsHelper helper, Context context, ListIterator<?> sources, ViewGroup container,
            int type, String unitId, int index, AdLoadListener listener) {
        listener.onAdFailedToLoad("no ads");
    }
}
