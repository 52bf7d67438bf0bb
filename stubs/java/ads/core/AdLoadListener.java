// Stand-in for the maker's ads library (ads.*), which no registry serves: the result of an ad
// load. Ads never load in the stand-in.
package ads.core;

import com.google.android.gms.ads.LoadAdError;

public interface AdLoadListener {

    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError error);

    default void onAdOpened() {
    }
}
