// Stand-in for the maker's ads library (app.ads), which no registry serves: the main screen's
// banner. Ads never load, so the container stays empty.
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdsHelper {

    private static final AdsHelper instance = new AdsHelper();

    public static AdsHelper getInstance() {
        return instance;
    }

    public void loadBanner(Context context, ViewGroup container) {
    }
}
