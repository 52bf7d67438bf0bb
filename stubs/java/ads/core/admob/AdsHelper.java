// Stand-in for the maker's ads library (ads.*), which no registry serves: native ad slots. Ads
// never load, so no view is returned and the slot stays hidden.
package ads.core.admob;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import ads.core.AdLoadListener;

public class AdsHelper {

    private static final AdsHelper instance = new AdsHelper();

    public static AdsHelper getInstance() {
        return instance;
    }

    public AdView loadAdView(Context context, ViewGroup container, AdLoadListener listener) {
        return null;
    }
}
