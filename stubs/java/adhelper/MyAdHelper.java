// Stand-in for the maker's ads library, which no registry serves: no interstitial ad is ever shown.
package adhelper;

public class MyAdHelper {
    public static boolean isShowInsertAd = false;
}
