package cityselect;

import io.reactivex.rxjava3.functions.Consumer;

import log.LogUtils;

/**
 * The list could not be loaded: it stays empty and the failure is logged.
 */
public class CityListOnError implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        LogUtils.log("dev-tag", "city list failed: " + throwable);
    }
}
