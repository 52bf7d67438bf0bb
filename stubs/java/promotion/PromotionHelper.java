// Stand-in for the maker's promotion library (promotion.*), which no registry serves: the promoted
// app shown as the toolbar's gift. The stand-in serves no promotions, so there is never a gift.
package promotion;

import android.app.Activity;

import promotion.tool.apps.core.AppInfo;

public class PromotionHelper {
    /** The app promoted first; null while no promotion is served. */
    public static AppInfo firstGift;

    /** Opens the promoted app's page; with no gift there is nothing to open. */
    public static void openGift(Activity activity, AppInfo gift) {
    }
}
