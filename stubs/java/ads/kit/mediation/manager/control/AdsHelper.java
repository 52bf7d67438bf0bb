// Stand-in for the maker's ads mediation library (ads.kit.*), which no registry serves: banner,
// native and interstitial ads. Ads never load: no view is returned and no interstitial is shown.
package ads.kit.mediation.manager.control;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class AdsHelper {

    private static final AdsHelper instance = new AdsHelper();

    public static AdsHelper getInstance() {
        return instance;
    }

    public AdView showBannerAd(Context context, ViewGroup parent) {
        return null;
    }

    public AdView showNativeAd(Context context, ViewGroup parent) {
        return null;
    }

    /**
     * Returns whether an interstitial was shown (the callback then runs when it closes); never.
     */
    public boolean showInterstitialAd(AdCallback callback) {
        return false;
    }
}
