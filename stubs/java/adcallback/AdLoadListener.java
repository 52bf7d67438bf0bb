// Stand-in for the maker's ads library, which no registry serves: the answer to an ad request.
package adcallback;

public interface AdLoadListener {
    void onAdLoaded(Object ad);

    void onAdFailedToLoad(String message);

    void onAdClicked();

    boolean shouldShowAd();
}
