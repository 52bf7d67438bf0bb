/*
 * On each start command, walks every WeatherData instance and requests data for those whose city
 * update time is more than 18 hours old or lies in the future.
 */
package app.service.agent;

import android.content.Intent;
import android.content.res.Configuration;

import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

public class StaleEntryCleanupAgent extends ServiceAgent {
    public StaleEntryCleanupAgent(WeatherServiceBase service) {
        super(service);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        final long now = System.currentTimeMillis();
        for (WeatherData weatherData : WeatherData.getAllInstances()) {
            // This value is negative when the stored update time is ahead of the clock, and that
            // case is treated as stale as well.
            final long lastLocUpdate = now - weatherData.getCityEntity().getLastUpdateTime();
            // outside the last 18 hours: request fresh data
            if (lastLocUpdate < 0 || lastLocUpdate > 18 * 60 * 60 * 1000) {
                int forceStaleFlags = 76;
                // Requests only the subset of mask 76 that collectStaleFlags returns.
                int staleFlags = weatherData.collectStaleFlags(forceStaleFlags);
                weatherData.requestData(staleFlags);
            }
        }
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelNotification() {

    }
}
