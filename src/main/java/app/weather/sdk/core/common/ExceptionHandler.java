package app.weather.sdk.core.common;

import app.weather.data.WeatherApi;

/**
 * Reports an exception of the data layer to the app's event listener (crash reporting), if one
 * is set.
 */
public class ExceptionHandler {

    public static void report(Throwable e) {
        if (e == null) {
            return;
        }
        WeatherApi.EventDispatcher.dispatchError(e);
    }
}
