/*
 * Keeps one LocationListener2 registered on each WeatherData in the city list while the agent is
 * started, and forwards per-city readiness or failure to NotificationHelper. onStart observes the
 * city-list LiveData without a lifecycle owner. Each change reconciles the list with
 * locationListeners, adding and removing listeners, then calls NotificationHelper.refresh. onStop
 * removes the observer and every listener. onDestroy, and start commands that
 * NotificationHelper.handleIntent does not handle, also trigger a refresh.
 */
package app.service.agent;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.lifecycle.Observer;

import app.citylist.CityListModule;
import app.weather.base.notification.NotificationHelper;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LocationAgent extends ServiceAgent {

    /**
     * Maps each watched WeatherData to its listener so the same listener object can be removed
     * later; lookups rely on WeatherData's equals and hashCode.
     */
    public final HashMap<WeatherData, LocationListener2> locationListeners = new HashMap<>();

    public LocationAgent(WeatherServiceBase service) {
        super(service);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStart() {
        CityListModule.getCityListLiveData().observeForever(locationsObserver);
    }

    @Override
    public void onStop() {
        CityListModule.getCityListLiveData().removeObserver(locationsObserver);

        // Each listener is detached from its WeatherData before the map is cleared; otherwise it
        // would keep receiving callbacks after stop.
        for (WeatherData location : new HashSet<>(locationListeners.keySet())) {
            location.removeListener(locationListeners.get(location));

        }
        locationListeners.clear();
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        if (!NotificationHelper.handleIntent(intent)){
            stopLocationService();
        }
    }

    @Override
    public void onDestroy() {
        stopLocationService();
    }

    @Override
    public void cancelNotification() {
    }

    // keeps one listener per city in the list
    public final Observer<List<WeatherData>> locationsObserver = new Observer<List<WeatherData>>() {
        @Override
        public void onChanged(List<WeatherData> locations) {
            // Iterating over a copy of the keys allows removal from the map inside the loop;
            // cities no longer in the list lose their listener.
            for (WeatherData oldLoc : new HashSet<>(locationListeners.keySet())) {
                if (!locations.contains(oldLoc)) {
                    oldLoc.removeListener(locationListeners.get(oldLoc));
                    locationListeners.remove(oldLoc);
                }
            }
            for (WeatherData newLoc : locations) {
                // containsKey keeps a city that stays in the list from getting a second listener,
                // and a city listed twice gets only one.
                if (!locationListeners.containsKey(newLoc)) {
                    LocationListener2 listener2 = new LocationListener2(newLoc);
                    newLoc.addListener(listener2);
                    locationListeners.put(newLoc, listener2);
                }
            }
            refreshLocationListeners();
        }
    };

    private void refreshLocationListeners() {
        stopLocationService();
    }

    public final void stopLocationService() {
        NotificationHelper.refresh();
    }

    public static class LocationListener2 implements WeatherData.DataListener {

        public final WeatherData location;

        public LocationListener2(WeatherData location) {
            this.location = location;
        }

        @Override
        public void onDataReady(int flags) {
            // Reacts to bit 4 or bit 8, but reports readiness only once collectStaleFlags over
            // mask 12 returns 0; for example, flags 4 arriving while that call still returns 8
            // waits for a later update.
            if ((flags & 4) != 0 || (flags & 8) != 0) {
                final int stillStale = location.collectStaleFlags(12);
                if (stillStale == 0) {
                    NotificationHelper.onCityDataReady(location.getCityEntity().getCityId());
                }
            }
        }

        @Override
        public void onDataError(int dataTypeFlags) {
            // An error on bit 4 or bit 8 is reported as a failure for the city immediately.
            if ((dataTypeFlags & 4) != 0 || (dataTypeFlags & 8) != 0) {
                NotificationHelper.onCityDataFailed(location.getCityEntity().getCityId());
            }
        }
    }
}
