// Stand-in for the maker's ads mediation library (ads.kit.*), which no registry serves: called when
// an interstitial ad is closed.
package ads.kit.mediation.manager.control;

public interface AdCallback {

    void onComplete();
}
