/*
 * Drives the city list and the device-location flow as static shared state, and publishes both
 * through LiveData. startLocate creates a location provider and, when relocation is due, starts it
 * with locationListener. A reported position goes to startUpdateLocation, which runs a
 * LocatedCityTask whose locateTaskListener inserts or renames the located city, republishes the
 * list and sets the final locate state. A name from the provider waits in currentCityName and is
 * applied either at once or when the task finishes. States 3 and 4 fall back to idle after 3.5
 * seconds, and startLocate only acts while the state is idle.
 */
package app.citylist;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import ixsanix.app.weather.base.entities.CityEntity;

import androidx.lifecycle.MutableLiveData;

import air.quality.sdk.feed.WeatherNotifier;

import app.weather.data3.WeatherData;
import app.weather.format.LocatedCityTask;
import app.weather.location.FuseLocationUtil;
import app.weather.location.LocationProviderBase;

import java.util.List;

// Locate states: 0 idle, 1 locating, 2 updating, 3 currently failed, 4 currently successful.
public class CityListModule {
    /**
     * Holds the name reported by the provider's onName; startLocate clears it when locating
     * begins, so a name from an earlier run is not applied to the new result.
     */
    public static String currentCityName;

    public static final MutableLiveData<List<WeatherData>> cityListLiveData = new MutableLiveData<>();

    public static final MutableLiveData<Integer> locateStateLiveData = new MutableLiveData<>();

    /**
     * Returns the state to idle; updateLocateState schedules it for states 3 and 4 and removes any
     * pending copy on every state change.
     */
    public static final Runnable resetLocateStateRunnable = new Runnable() {
        @Override
        public void run() {
            setLocateState(0);
        }
    };

    /**
     * Bound to the main looper, so the delayed reset runs on the main thread, where
     * LiveData.setValue must be called.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A failure or a name stops the provider, while a position is handed to startUpdateLocation
     * without stopping it.
     */
    public static final LocationProviderBase.ProviderCallback locationListener = new LocationProviderBase.ProviderCallback() {
        @Override
        public void onFailure() {
            stopLocationProvider();
            setLocateState(3);
        }

        @Override
        public void onLocation(Location location) {
            handleLocation(location);
        }

        @Override
        public void onName(String name) {
            stopLocationProvider();
            onLocateCityName(name);
        }
    };

    public static LocationProviderBase locationProvider = null;

    public static LocatedCityTask locateTask = null;

    /**
     * Each callback first drops the finished task, so that onLocateCityName sees locateTask as
     * null and applies later names directly.
     */
    public static final LocatedCityTask.LocateCallback locateTaskListener = new LocatedCityTask.LocateCallback() {
        @Override
        public void onCancelled() {
            cancelLocate();
            setLocateState(3);
        }

        @Override
        public void onNoChange() {
            cancelLocate();
            // The located city is kept as it is; a provider name that arrived while the task ran
            // is applied now.
            if (!TextUtils.isEmpty(getCurrentCityName())) {
                setCurrentCity(getCurrentCityName());
            }
            setLocateState(4);
        }

        @Override
        public void onCityLocated(CityEntity cityEntity) {
            cancelLocate();
            // A provider name received while the task ran replaces the name in the task's result
            // before the city is stored.
            if (!TextUtils.isEmpty(getCurrentCityName())) {
                cityEntity.setCityName(getCurrentCityName());
            }
            WeatherData inserted = WeatherData.getOrCreateInstance(cityEntity, true, 4, 8);
            // A null instance from getOrCreateInstance counts as a failed locate, and the list is
            // not republished.
            if (inserted == null) {
                setLocateState(3);
                return;
            }
            refreshCityList();
            setLocateState(4);
        }
    };

    public static MutableLiveData<List<WeatherData>> getCityListData() {
        return cityListLiveData;
    }

    public static void setLocateState(int locateState) {
        updateLocateState(locateState);
    }

    public static void handleLocation(Location location) {
        startUpdateLocation(location);
    }

    public static void stopLocationProvider() {
        releaseLocationProvider();
    }

    public static void cancelLocate() {
        cancelLocateTask();
    }

    public static String getCurrentCityName() {
        return currentCityName;
    }

    public static void setCurrentCity(String cityName) {
        updateSavedCityName(cityName);
    }

    public static void refreshCityList() {
        notifyCityListChanged();
    }

    public static WeatherData findOrAddCity(CityEntity cityEntity) {
        // The list is republished only when a non-null instance comes back.
        WeatherData wd = WeatherData.getOrCreateInstance(cityEntity, false);
        if (wd != null) {
            notifyCityListChanged();
        }
        return wd;
    }

    // Update the name of the located city.
    public static void updateSavedCityName(String cityName) {
        // Only the first located city is considered: the loop stops there whether or not the name
        // differed, and the list is republished only after an actual rename.
        for (WeatherData wd : WeatherData.getAllInstances()) {
            if (wd.getCityEntity().isLocated()) {
                if (!wd.getCityEntity().getCityName().equals(cityName)) {
                    WeatherData.updateCityName(wd.getCityEntity().getCityId(), cityName);
                    notifyCityListChanged();
                }
                break;
            }
        }
    }

    public static LocationProviderBase createLocationProvider() {
        return new FuseLocationUtil();
    }

    public static boolean deleteCity(int cityId) {
        // On a successful removal the list is republished and WeatherNotifier drops the city too;
        // a failed removal changes nothing here.
        boolean succeeded = WeatherData.removeCity(cityId);
        if (succeeded) {
            notifyCityListChanged();
            WeatherNotifier.getInstance().removeCity(cityId);
        }
        return succeeded;
    }

    public static LiveData<Integer> getLocateStateLiveData() {
        return locateStateLiveData;
    }

    public static LiveData<List<WeatherData>> getCityListLiveData() {
        return cityListLiveData;
    }

    public static void initCityList() {
        // The locate state is reset to idle, and the full list is published once WeatherData
        // finishes loading; until then cityListLiveData holds no value, which shouldRelocate
        // treats like an empty list.
        updateLocateState(0);
        WeatherData.loadCities(new WeatherData.ReadyCallback() {
            @Override
            public void onReady() {
                CityListModule.getCityListData().setValue(WeatherData.getAllInstances());
            }
        });
    }

    // A located city is not relocated within an hour of the last successful locate.
    public static boolean shouldRelocate() {
        // An unloaded or empty list, or one without a located city, always needs locating.
        List<WeatherData> cities = cityListLiveData.getValue();
        if (cities == null || cities.isEmpty()) {
            return true;
        }

        boolean locatable = false;
        for (WeatherData wd : cities) {
            if (wd.getCityEntity().isLocated()) {
                locatable = true;
                break;
            }
        }

        if (!locatable) {
            return true;
        }

        // A time that was never stored reads as 0, which makes diff huge, and diff <= 0 covers a
        // clock set back. Example: a locate 30 minutes ago gives 1,800,000 ms, below 3,600,000, so
        // the result is false.
        long diff = System.currentTimeMillis() - SettingsStore.getLocateTime();
        return diff <= 0 || diff >= 60 * 60 * 1000;
    }

    public static void notifyCityListChanged() {
        cityListLiveData.setValue(WeatherData.getAllInstances());
    }

    public static void updateLocateState(int locateState) {
        // Any pending reset is removed first, so only the latest 3 or 4 schedules the return to
        // idle 3.5 seconds later; state 4 also records the time that shouldRelocate compares
        // against.
        locateStateLiveData.setValue(locateState);
        mainHandler.removeCallbacks(resetLocateStateRunnable);
        switch (locateState) {
            case 3:
                mainHandler.postDelayed(resetLocateStateRunnable, 3500);
                break;
            case 4:
                SettingsStore.setLocateTime(System.currentTimeMillis());
                mainHandler.postDelayed(resetLocateStateRunnable, 3500);
                break;
        }
    }

    public static void resetCityList() {
        WeatherData.broadcastCityList();
        notifyCityListChanged();
    }

    public synchronized static void startLocate(boolean forceRelocate) {
        // A missing state is set to idle so that the comparison below does not unbox null.
        if (locateStateLiveData.getValue() == null) {
            updateLocateState(0);
        }

        // Locating starts only from idle, so calls made during states 1 to 4 are ignored; the
        // provider is replaced even when shouldRelocate then declines.
        if (locateStateLiveData.getValue() == 0) {
            if (locationProvider != null) {
                locationProvider.stop();
            }
            locationProvider = createLocationProvider();

            if (forceRelocate || shouldRelocate()) {
                currentCityName = null;
                updateLocateState(1);
                locationProvider.startLocating(locationListener);
            }
        }
    }

    public synchronized static void startUpdateLocation(Location location) {
        // Marks state 2 and passes the first located city's entity, or null if there is none, to a
        // new task; any earlier task is cancelled before it is replaced.
        updateLocateState(2);

        CityEntity cityEntity = null;
        List<WeatherData> cities = WeatherData.getAllInstances();
        for (WeatherData city : cities) {
            if (city.getCityEntity().isLocated()) {
                cityEntity = city.getCityEntity();
                break;
            }
        }

        if (locateTask != null) {
            locateTask.cancel();
        }

        locateTask = new LocatedCityTask(cityEntity, location, locateTaskListener);
        locateTask.start();
    }

    public synchronized static void resetAll() {
        // Stops the provider and the task, then returns to idle, which also removes any pending
        // reset.
        releaseLocationProvider();
        cancelLocateTask();
        updateLocateState(0);
    }

    public synchronized static void releaseLocationProvider() {
        if (locationProvider != null) {
            locationProvider.stop();
            locationProvider = null;
        }
    }

    public synchronized static void cancelLocateTask() {
        if (locateTask != null) {
            locateTask.cancel();
            locateTask = null;
        }
    }

    public static void onLocateCityName(String cityName) {
        // With no task running, the name is applied to the saved located city right away;
        // otherwise it waits here for locateTaskListener.
        currentCityName = cityName;

        if(!TextUtils.isEmpty(currentCityName) && locateTask == null)
        {
            updateSavedCityName(currentCityName);
        }
    }

}
