/*
 * Keeps one in-memory record per saved city, holding its cached forecasts, alerts, life indexes,
 * cloud maps and feed, and loads, refreshes and stores them. Static methods manage the shared
 * instances list under the class lock. Each change is mirrored to CityEntityDao on the database
 * executor after a short pause. requestData turns bit flags into load tasks on the WeatherApi
 * executor. Each task fills its list from the DAO when null, checks freshness against the city's
 * stored update time, fetches from WeatherRepository when stale, then stores the result and queues
 * a submit task that writes it back. Results reach listeners through notifyDataReady and
 * notifyDataError, which batch flags and deliver them on the main thread, while applyLoadState
 * drives the loadState machine there.
 */
package app.weather.data3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.CloudMapEntity;
import ixsanix.app.weather.base.entities.CurrentWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.LifeIndexEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import app.weather.data.WeatherApi;
import app.weather.sdk.core.common.ExceptionHandler;
import app.weather.data2.WeatherRepository;
import app.weather.db.CityEntityDao;
import app.weather.db.CloudMapDao;
import app.weather.sdk.core.db.dao.CurrentWeatherDao;
import app.weather.sdk.core.db.dao.DailyWeatherDao;
import app.weather.sdk.core.db.dao.HourlyWeatherDao;
import app.weather.sdk.core.db.dao.LifeIndexDao;
import app.weather.sdk.core.db.dao.WeatherAlertDao;
import app.weather.db.WeatherDatabaseHelper;

import app.weather.sdk.core.util.FileUtils;
import app.weather.sdk.core.util.LoadTask;
import app.weather.sdk.core.util.TimeUtils;

import air.quality.sdk.feed.WeatherNotifier;

import com.fenvaro.air.db.entity.LocationFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class WeatherData {

    /**
     * City records in display order; the static synchronized methods read and change this list
     * under the class lock, and sortInstances keeps located cities first.
     */
    public static final List<WeatherData> instances = new ArrayList<>();

    /**
     * Mutable entity whose update times and name are set here in memory and then passed whole to
     * the CityEntityDao save calls, so the in-memory values lead the stored ones until a submit
     * task succeeds.
     */
    public final CityEntity cityEntity;

    /**
     * Cached data per kind. Null means the list has not yet been read from the database, which
     * each load task does before checking freshness; an empty list is not read again.
     */
    public List<HourlyWeatherEntity> hourlyList;
    public List<DailyWeatherEntity> dailyList;
    public List<DailyWeatherHeadLineEntity> headLineList;
    public List<WeatherAlertEntity> alertList;
    public List<CurrentWeatherEntity> currentList;
    public List<LifeIndexEntity> lifeIndexList;
    public List<CloudMapEntity> cloudMapList;
    /**
     * Set only by feedTask from a fetch and never read from the database, so it stays null until
     * the first successful fetch.
     */
    public LocationFeed locationFeed;

    /**
     * Guarded by its own monitor. Because it is a set, adding the same listener twice keeps one
     * entry and it is notified once.
     */
    public final HashSet<DataListener> listeners = new HashSet<>();

    /**
     * Guards pendingDataFlags and pendingErrorFlags, which background threads OR into while a
     * notifier drains them.
     */
    public final Object stateLock = new Object();
    /**
     * Held by the one thread that is inside the 300 ms batching window of notifyDataReady; other
     * callers only add their flags and return.
     */
    public final ReentrantLock dataLock = new ReentrantLock();
    public int pendingDataFlags = 0;
    /**
     * Separate from dataLock, so batching errors never holds up batching ready flags.
     */
    public final ReentrantLock errorLock = new ReentrantLock();
    public int pendingErrorFlags = 0;
    /**
     * Scheduled by applyLoadState to return loadState to 0 after a start, success or error; each
     * reschedule first removes the old post, so only the latest timer fires.
     */
    public final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            applyLoadState(0);
        }
    };
    /**
     * Main-looper handler used for the reset timers and for running listener callbacks on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only by applyLoadState on the main thread; its transitions among 0 to 4 are traced
     * there.
     */
    public final MutableLiveData<Integer> loadState = new MutableLiveData<>();
    /**
     * The state exposed by getLoadStateLiveData; only hourlyTask and delayedResetTask write it,
     * through postValue, so any thread may do so.
     */
    public final MutableLiveData<Integer> loadStateLiveData = new MutableLiveData<>();

    public WeatherData(CityEntity entity) {
        cityEntity = entity;
        // LiveData.setValue may only run on the main thread, so other threads use postValue, which
        // applies the initial 0 later.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            loadState.postValue(0);
        } else {
            loadState.setValue(0);
        }
    }

    /**
     * Sleeps 8 ms before each database write on the WeatherDatabaseHelper executor; an interrupt
     * ends the sleep early and is swallowed without restoring the interrupt flag.
     */
    public static void pause() {
        try {
            Thread.sleep(8L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Rebuilds instances from the stored cities, reading only the hourly, daily and headline
     * lists. The other lists stay null, and their load tasks read them from the database on first
     * request. The callback is posted to the main thread even when the city query threw, in which
     * case instances is left empty.
     */
    public static synchronized void loadCities(ReadyCallback callback) {
        // On the main thread the work is handed to the WeatherApi executor and this call returns
        // at once, releasing the class lock; the re-run takes the lock again on the worker thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            WeatherApi.getExecutor().execute(() -> loadCities(callback));
            return;
        }
        // Cleared before the query, so a failed or empty load leaves no old records behind.
        instances.clear();
        List<CityEntity> cities = null;
        try {
            cities = CityEntityDao.loadCityEntities();
        } catch (Throwable e) {
            ExceptionHandler.report(e);
        }
        if (cities != null) {
            for (CityEntity city : cities) {
                WeatherData instance = new WeatherData(city);
                instance.hourlyList = HourlyWeatherDao.loadHourlyWeathers(city.getCityId());
                instance.dailyList = DailyWeatherDao.loadDailyWeathers(city.getCityId());
                instance.headLineList = DailyWeatherDao.loadDailyHeadLines(city.getCityId());
                instances.add(instance);
            }
            // Stored sort values may arrive in any order, so the list is sorted once after all
            // cities are added.
            sortInstances();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }

    public static synchronized int getInstanceCount() {
        return instances.size();
    }

    /**
     * Returns the record for a city, saving a new copy of it when needed, and requests the data
     * kinds whose flags are OR'd together. For example, dataTypes 4, 8 and 0x40 give flags 0x4C,
     * which starts the hourly, daily and alert tasks. Returns null when the save fails, and
     * nothing is added in that case.
     */
    public static synchronized WeatherData getOrCreateInstance(CityEntity entity,
                                                               boolean located, int... dataTypes) {
        int flags = 0;
        if (dataTypes != null && dataTypes.length > 0) {
            for (int type : dataTypes) {
                flags |= type;
            }
        }
        // For a located city, the first located record is reused when both its location key and
        // its city name match. Any exception from the comparison, such as one from a null key, is
        // ignored and a new record is made.
        if (located) {
            for (WeatherData data : instances) {
                CityEntity cityEntity = data.cityEntity;
                if (!cityEntity.isLocated()) {
                    continue;
                }
                try {
                    if (cityEntity.getLocationKey().equals(entity.getLocationKey())
                            && cityEntity.getCityName().equals(entity.getCityName())) {
                        data.requestData(flags);
                        return data;
                    }
                } catch (Exception e) {
                }
                // Only the first located city is compared.
                break;
            }
        }
        // The entity is copied and reset to sort 0, unselected, with the located flag from the
        // argument, so the caller's object is left unchanged.
        CityEntity city = new CityEntity(entity);
        city.setSort(0);
        city.setSelected(false);
        city.setLocated(located);
        boolean result;
        try {
            result = CityEntityDao.saveCityEntity(city);
        } catch (Throwable e) {
            ExceptionHandler.report(e);
            result = false;
        }
        final WeatherData instance = new WeatherData(city);
        if (result) {
            // A new located city replaces every located record. They are dropped from memory here,
            // and the database delete runs later, keeping only the new city's id.
            if (located) {
                for (int i = 0; i < instances.size(); i++) {
                    WeatherData data = instances.get(i);
                    if (data.cityEntity.isLocated()) {
                        // The index steps back after a removal so the element shifted into slot i
                        // is not skipped.
                        instances.remove(data);
                        i--;
                    }
                }
                WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                        CityEntityDao.deleteLocatedCitiesExcept(instance.cityEntity.getCityId());
                    }
                });
            }
            instances.add(instance);
            sortInstances();
            instance.requestData(flags);
            return instance;
        }
        return null;
    }

    /**
     * Linear search that returns the first record with the id, or null.
     */
    public static synchronized WeatherData findByCityId(int cityId) {
        for (WeatherData data : instances) {
            if (data.cityEntity.getCityId() == cityId) {
                return data;
            }
        }
        return null;
    }

    /**
     * A snapshot copy, so callers can iterate while other threads change instances.
     */
    public static synchronized List<WeatherData> getAllInstances() {
        return new ArrayList<>(instances);
    }

    /**
     * Sorts, then hands the city entities in that order to updateCitySort on the database
     * executor. The snapshot is built under the class lock, so later changes to instances do not
     * affect the write.
     */
    public static synchronized void broadcastCityList() {
        sortInstances();
        final List<CityEntity> cities = new ArrayList<>();
        for (int i = 0; i < instances.size(); i++) {
            cities.add(instances.get(i).cityEntity);
        }
        WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pause();
                CityEntityDao.updateCitySort(cities);
            }
        });
    }

    /**
     * A null or empty name is ignored. The in-memory name changes at once and the stored name is
     * written later; the write is queued even when no record has the id.
     */
    public static synchronized void updateCityName(final int cityId, final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        WeatherData data = findByCityId(cityId);
        if (data != null) {
            data.getCityEntity().setCityName(name);
        }
        WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pause();
                CityEntityDao.updateCityLocalizedName(cityId, name);
            }
        });
    }

    /**
     * Returns whether a record was removed. For an unknown id, findByCityId gives null, remove
     * returns false, and the database delete is still queued.
     */
    public static synchronized boolean removeCity(final int cityId) {
        WeatherData data = findByCityId(cityId);
        boolean result = instances.remove(data);
        WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pause();
                CityEntityDao.deleteCityData(cityId);
            }
        });
        return result;
    }

    /**
     * Located cities come first, then ascending stored sort. For example, a located city with sort
     * 5 precedes an unlocated one with sort 0. Lists with fewer than two elements are left as they
     * are.
     */
    public static synchronized void sortInstances() {
        if (instances.size() < 2) {
            return;
        }
        Collections.sort(instances, new Comparator<WeatherData>() {
            @Override
            public int compare(WeatherData d1, WeatherData d2) {
                if (d1.cityEntity.isLocated() != d2.cityEntity.isLocated()) {
                    return d1.cityEntity.isLocated() ? -1 : 1;
                }
                return d1.cityEntity.getSort() - d2.cityEntity.getSort();
            }
        });
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Both methods receive a bit set of data kinds, possibly several OR'd together by the batching
     * in notifyDataReady and notifyDataError, and are called on the main thread.
     */
    public interface DataListener {
        void onDataReady(int dataType);

        void onDataError(int dataType);
    }

    public CityEntity getCityEntity() {
        return cityEntity;
    }

    /**
     * Changes only the in-memory sort; broadcastCityList later writes the order to the database.
     */
    public void updateCitySort(int sort) {
        cityEntity.setSort(sort);
    }

    public void addListener(DataListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DataListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Marks every alert with the id as read, in memory and then in the database. The copied list
     * holds the same entity objects, so the flag also shows in alertList and in lists already
     * returned by getAlerts. Each match gets its own queued write, and nothing happens when no
     * alert matches.
     */
    public void markAlertRead(final int alertId) {
        if (alertList == null || alertList.isEmpty()) {
            return;
        }
        List<WeatherAlertEntity> newList = new ArrayList<>(alertList);
        for (final WeatherAlertEntity alert : newList) {
            if (alert.getId() == alertId) {
                alert.setRead(true);
                WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                        WeatherAlertDao.markAlertRead(alert.getCityId(), alert.getId());
                    }
                });
            }
        }
    }

    /**
     * Same flow as markAlertRead, for the silenced flag.
     */
    public void markAlertSilenced(final int alertId) {
        if (alertList == null || alertList.isEmpty()) {
            return;
        }
        List<WeatherAlertEntity> newList = new ArrayList<>(alertList);
        for (final WeatherAlertEntity alert : newList) {
            if (alert.getId() == alertId) {
                alert.setSilenced(true);
                WeatherDatabaseHelper.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        pause();
                        WeatherAlertDao.markAlertSilenced(alert.getCityId(), alert.getId());
                    }
                });
            }
        }
    }

    public LiveData<Integer> getLoadStateLiveData() {
        return loadStateLiveData;
    }

    public LocationFeed getLocationFeed() {
        return locationFeed;
    }

    /**
     * Each getter returns a new list, empty when the cache is null or empty, so callers may change
     * it without touching the cache; the entities inside are shared.
     */
    public List<HourlyWeatherEntity> getHourlyWeathers() {
        if (hourlyList == null || hourlyList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(hourlyList);
    }

    public List<DailyWeatherEntity> getDailyWeathers() {
        if (dailyList == null || dailyList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(dailyList);
    }

    public List<DailyWeatherHeadLineEntity> getHeadLines() {
        if (headLineList == null || headLineList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(headLineList);
    }

    public List<WeatherAlertEntity> getAlerts() {
        if (alertList == null || alertList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(alertList);
    }

    public List<LifeIndexEntity> getLifeIndexes() {
        if (lifeIndexList == null || lifeIndexList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(lifeIndexList);
    }

    @Deprecated
    public List<CloudMapEntity> getCloudMaps() {
        if (cloudMapList == null || cloudMapList.isEmpty()) {
            return new ArrayList<>(0);
        }
        return new ArrayList<>(cloudMapList);
    }

    /**
     * Starts one background task per set bit: 4 hourly, 8 daily, 0x40 alert, 0x10 current, 0x80
     * life index, 0x20 cloud map and 0x100 feed. Other bits are ignored. State 1 is applied only
     * when at least one task started, so flags 0 change nothing.
     */
    public void requestData(int flags) {
        boolean load = false;
        if ((flags & 4) != 0) {
            WeatherApi.getExecutor().execute(hourlyTask);
            load = true;
        }
        if ((flags & 8) != 0) {
            WeatherApi.getExecutor().execute(dailyTask);
            load = true;
        }
        if ((flags & 0x40) != 0) {
            WeatherApi.getExecutor().execute(alertTask);
            load = true;
        }
        if ((flags & 0x10) != 0) {
            WeatherApi.getExecutor().execute(currentTask);
            load = true;
        }
        if ((flags & 0x80) != 0) {
            WeatherApi.getExecutor().execute(lifeTask);
            load = true;
        }
        if ((flags & 0x20) != 0) {
            WeatherApi.getExecutor().execute(cloudTask);
            load = true;
        }
        if ((flags & 0x100) != 0) {
            WeatherApi.getExecutor().execute(feedTask);
            load = true;
        }
        if (load) {
            applyLoadState(1);
        }
    }

    /**
     * Returns the requested bits whose freshness check fails. For example, flags 0x14 with hourly
     * data current and current weather stale give 0x10.
     */
    public int collectStaleFlags(int flags) {
        int failed = 0;
        if ((flags & 4) != 0 && !isHourlyUpToDate()) {
            failed = failed | 4;
        }
        if ((flags & 8) != 0 && !isDailyUpToDate()) {
            failed = failed | 8;
        }
        if ((flags & 0x40) != 0 && !isAlertUpToDate()) {
            failed = failed | 0x40;
        }
        if ((flags & 0x10) != 0 && !isCurrentUpToDate()) {
            failed = failed | 0x10;
        }
        if ((flags & 0x80) != 0 && !isLifeIndexUpToDate()) {
            failed = failed | 0x80;
        }
        if ((flags & 0x20) != 0 && !isCloudMapUpToDate()) {
            failed = failed | 0x20;
        }
        if ((flags & 0x100) != 0 && !isFeedUpToDate()) {
            failed = failed | 0x100;
        }
        return failed;
    }

    /**
     * A missing or empty list, or an update time in the future, counts as stale. Otherwise the
     * TimeUtils result is used directly, and data updated under 900000 ms (15 minutes) ago counts
     * as current either way.
     */
    public final boolean isHourlyUpToDate() {
        if (hourlyList == null || hourlyList.isEmpty()) {
            return false;
        }
        final long currentTime = System.currentTimeMillis();
        if (cityEntity.getHourlyWeatherUpdateTime() > currentTime) {
            return false;
        }
        boolean upToDate = TimeUtils.isOutdatedIn(cityEntity.getHourlyWeatherUpdateTime(), currentTime,
                cityEntity.getTimeZone(), 2);
        final long waitingTime = 900000L;
        final boolean inSmallIntervalFromUpdate = currentTime - cityEntity.getHourlyWeatherUpdateTime() < waitingTime;
        return upToDate || inSmallIntervalFromUpdate;
    }

    public final boolean isDailyUpToDate() {
        if (dailyList == null || dailyList.isEmpty()) {
            return false;
        }
        final long currentTime = System.currentTimeMillis();
        if (cityEntity.getDailyWeatherUpdateTime() > currentTime) {
            return false;
        }
        // Both instants move back by the same 27000000 ms (7.5 hours). Their gap stays the same,
        // but the calendar days they fall on in the city's time zone can change.
        final boolean upToDate = TimeUtils.isOutdatedDaily(
                cityEntity.getDailyWeatherUpdateTime() - 27000000L,
                currentTime - 27000000L,
                cityEntity.getTimeZone());
        // Grace period of 25200000 ms (7 hours) after the last update, during which the daily data
        // counts as current.
        final long waitingTime = 25200000L;
        final boolean inSmallIntervalFromUpdate = currentTime - cityEntity.getDailyWeatherUpdateTime() < waitingTime;
        return upToDate || inSmallIntervalFromUpdate;
    }

    /**
     * Unlike hourly data, an empty list is accepted here, and only null forces a load. The
     * TimeUtils call gets 12 for an empty list and 3 otherwise.
     */
    public final boolean isAlertUpToDate() {
        if (alertList == null) {
            return false;
        }
        final long alertTime = cityEntity.getAlertUpdateTime();
        final long currentTime = System.currentTimeMillis();
        if (alertTime > currentTime) {
            return false;
        }
        final boolean upToDate;
        if (alertList.isEmpty()) {
            upToDate = TimeUtils.isOutdatedIn(alertTime, currentTime,
                    cityEntity.getTimeZone(), 12);
        } else {
            upToDate = TimeUtils.isOutdatedIn(alertTime, currentTime,
                    cityEntity.getTimeZone(), 3);
        }
        // Data updated under 3600000 ms (1 hour) ago counts as current, whatever the TimeUtils
        // result.
        final long waitingTime = 3600000L;
        final boolean inSmallIntervalFromUpdate = System.currentTimeMillis() - cityEntity.getAlertUpdateTime() < waitingTime;
        return upToDate || inSmallIntervalFromUpdate;
    }

    /**
     * No grace period applies: with a non-empty list and a past update time, the TimeUtils result
     * alone decides.
     */
    public final boolean isCurrentUpToDate() {
        if (currentList == null || currentList.isEmpty()) {
            return false;
        }
        final long updateTime = cityEntity.getCurrentWeatherUpdateTime();
        final long now = System.currentTimeMillis();
        if (updateTime > now) {
            return false;
        } else {
            return TimeUtils.isOutdatedIn(updateTime, now, cityEntity.getTimeZone(), 12);
        }
    }

    /**
     * An empty list counts as loaded, as with alerts, while a future update time counts as stale.
     */
    public final boolean isCloudMapUpToDate() {
        if (cloudMapList == null) {
            return false;
        }
        final long cloudFileTime = cityEntity.getCloudMapUpdateTime();
        if (cloudFileTime > System.currentTimeMillis()) {
            return false;
        } else {
            return TimeUtils.isOutdatedIn(cloudFileTime, System.currentTimeMillis(), cityEntity.getTimeZone(), 8);
        }
    }

    /**
     * Uses the by-type check with 9 and has no grace period.
     */
    public final boolean isLifeIndexUpToDate() {
        if (lifeIndexList == null || lifeIndexList.isEmpty()) {
            return false;
        }
        if (cityEntity.getLifeIndexUpdateTime() > System.currentTimeMillis()) {
            return false;
        }
        return TimeUtils.isOutdatedByType(cityEntity.getLifeIndexUpdateTime(), System.currentTimeMillis(),
                cityEntity.getTimeZone(), 9);
    }

    /**
     * Like the other checks, true means the feed is still current: it is under 14400000 ms (4 h)
     * old.
     */
    public final boolean isFeedUpToDate() {
        if (locationFeed == null) {
            return false;
        }
        return !WeatherNotifier.isOutdated(locationFeed, 14400000L);
    }

    /**
     * Returns the exposed state to 0. hourlyTask removes this post when it starts and posts it
     * 2600 ms after it finishes, so overlapping runs end with a single reset.
     */
    public final Runnable delayedResetTask = new Runnable() {
        @Override
        public void run() {
            loadStateLiveData.postValue(0);
        }
    };
    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the hourly list and posts states to loadStateLiveData: 1 at the start, then 4 when the
     * cache is current, 3 when the fetch fails, or 2 after a new list is stored. load is
     * synchronized on the task object, so two runs for the same city never overlap. The 500 ms
     * sleep delays every outcome, so state 1 holds for at least that long.
     */
    public final Runnable hourlyTask = new LoadTask() {
        @Override
        public synchronized void load() {
            delayHandler.removeCallbacks(delayedResetTask);
            loadStateLiveData.postValue(1);
            if (hourlyList == null) {
                hourlyList = HourlyWeatherDao.loadHourlyWeathers(cityEntity.getCityId());
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            if (isHourlyUpToDate()) {
                notifyDataReady(4);
                loadStateLiveData.postValue(4);
            } else {
                List<HourlyWeatherEntity> newList = WeatherRepository.getHourlyWeather(cityEntity.getCityId(),
                        cityEntity.getLocationKey());
                if (newList == null) {
                    notifyDataError(4);
                    loadStateLiveData.postValue(3);
                } else {
                    // A cached entry whose time is exactly 3600000 ms before the first new entry
                    // is kept. For example, a cached 10:00 entry and a new first entry of 11:00
                    // put a copy of the 10:00 entry at index 0.
                    HourlyWeatherEntity firstNewEntity = newList.get(0);
                    HourlyWeatherEntity cachedFirstEntity = null;
                    if (hourlyList != null) {
                        for (HourlyWeatherEntity entity : hourlyList) {
                            if (entity.getTime() + 3600000L == firstNewEntity.getTime()) {
                                cachedFirstEntity = entity;
                                // This changes the entity in the old list before the copy is
                                // taken, so the copy carries the new update time.
                                cachedFirstEntity.setUpdateTime(firstNewEntity.getUpdateTime());
                                break;
                            }
                        }
                    }
                    hourlyList = newList;
                    if (cachedFirstEntity != null) {
                        HourlyWeatherEntity newEntity = new HourlyWeatherEntity(cachedFirstEntity);
                        hourlyList.add(0, newEntity);
                    }
                    // newList and hourlyList are the same list, so after the insertion get(0) is
                    // the copy. Its update time was set to the new first entry's, so the stored
                    // time is the same either way.
                    cityEntity.setHourlyWeatherUpdateTime(newList.get(0).getUpdateTime());
                    notifyDataReady(4);
                    loadStateLiveData.postValue(2);
                    // Listeners are notified before the write is queued, so they see the new list
                    // even if the later save fails.
                    WeatherDatabaseHelper.getExecutor().execute(hourlySubmitTask);
                }
            }
            delayHandler.postDelayed(delayedResetTask, 2600L);
        }
    };
    /**
     * Writes a snapshot of hourlyList, then writes the city's hourly update time only if the rows
     * were saved; nothing is written for a null or empty list.
     */
    public final Runnable hourlySubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (hourlyList == null) {
                return;
            }
            final List<HourlyWeatherEntity> weatherEntities = new ArrayList<>(hourlyList);
            if (weatherEntities.isEmpty()) {
                return;
            }
            pause();
            boolean res = HourlyWeatherDao.saveHourlyWeathers(weatherEntities);
            if (res) {
                CityEntityDao.saveLastUpdateHourlyWeatherTime(cityEntity);
            }
        }
    };
    /**
     * Like hourlyTask, but without loadStateLiveData updates or the 500 ms delay; headlines and
     * daily entries are read and replaced together.
     */
    public final Runnable dailyTask = new LoadTask() {
        @Override
        public synchronized void load() {
            if (dailyList == null) {
                dailyList = DailyWeatherDao.loadDailyWeathers(cityEntity.getCityId());
            }
            if (headLineList == null) {
                headLineList = DailyWeatherDao.loadDailyHeadLines(cityEntity.getCityId());
            }
            if (isDailyUpToDate()) {
                notifyDataReady(8);
            } else {
                Object[] result = WeatherRepository.getDailyWeatherBundle(cityEntity.getCityId(),
                        cityEntity.getLocationKey());
                if (result == null) {
                    notifyDataError(8);
                } else {
                    // The bundle holds headlines at index 0 and daily entries at index 1, and the
                    // daily update time is taken from the first headline.
                    List<DailyWeatherHeadLineEntity> newHeadLineList = (List<DailyWeatherHeadLineEntity>) result[0];
                    List<DailyWeatherEntity> newDailyList = (List<DailyWeatherEntity>) result[1];
                    headLineList = newHeadLineList;
                    dailyList = newDailyList;
                    cityEntity.setDailyWeatherUpdateTime(headLineList.get(0).getUpdateTime());
                    notifyDataReady(8);
                    WeatherDatabaseHelper.getExecutor().execute(dailySubmitTask);
                }
            }
        }
    };
    /**
     * Both lists must be non-empty, since they are saved in one call.
     */
    public final Runnable dailySubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (dailyList == null || headLineList == null) {
                return;
            }
            final List<DailyWeatherEntity> entities = new ArrayList<>(dailyList);
            final List<DailyWeatherHeadLineEntity> headLineEntities = new ArrayList<>(headLineList);
            if (entities.isEmpty() || headLineEntities.isEmpty()) {
                return;
            }
            pause();
            boolean res = DailyWeatherDao.saveDailyWeathers(headLineEntities, entities);
            if (res) {
                CityEntityDao.saveLastUpdateDailyWeatherTime(cityEntity);
            }
        }
    };
    /**
     * Refreshes alerts. An empty result is stored and counts as loaded.
     */
    public final Runnable alertTask = new LoadTask() {
        @Override
        public synchronized void load() {
            if (alertList == null) {
                alertList = WeatherAlertDao.loadAlerts(cityEntity.getCityId());
            }
            if (isAlertUpToDate()) {
                notifyDataReady(0x40);
            } else {
                List<WeatherAlertEntity> newAlertList = WeatherRepository.getWeatherAlerts(cityEntity.getCityId(),
                        cityEntity.getLocationKey());
                if (newAlertList == null) {
                    notifyDataError(0x40);
                } else {
                    // Keep the read and silenced state of alerts that are already known.
                    if (alertList != null) {
                        // Each new alert takes the flags of every old alert with the same source
                        // id or equal non-null text; with several matches, the last one in
                        // alertList wins.
                        for (WeatherAlertEntity entity : newAlertList) {
                            for (WeatherAlertEntity oldEntity : alertList) {
                                if (entity.getSourceId() == oldEntity.getSourceId()
                                        || (entity.getText() != null && entity.getText().equals(oldEntity.getText()))) {
                                    entity.setSilenced(oldEntity.isSilenced());
                                    entity.setRead(oldEntity.isRead());
                                }
                            }
                        }
                    }
                    // Sort alert.
                    Collections.sort(newAlertList, new Comparator<WeatherAlertEntity>() {
                        @Override
                        public int compare(WeatherAlertEntity o1, WeatherAlertEntity o2) {
                            // Ascending priority, so the alert with the lowest priority value
                            // comes first and supplies the update time below.
                            return o1.getPriority() - o2.getPriority();
                        }
                    });
                    alertList = newAlertList;
                    // An empty result has no entity time, so the current clock is used, which
                    // makes the empty list count as current for the next hour.
                    if (alertList.isEmpty()) {
                        cityEntity.setAlertUpdateTime(System.currentTimeMillis());
                    } else {
                        cityEntity.setAlertUpdateTime(alertList.get(0).getUpdateTime());
                    }
                    notifyDataReady(0x40);
                    WeatherDatabaseHelper.getExecutor().execute(alertSubmitTask);
                }
            }
        }
    };
    /**
     * Unlike most submit tasks, an empty list is also passed to saveAlerts with the city id.
     */
    public final Runnable alertSubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (alertList == null) {
                return;
            }
            final List<WeatherAlertEntity> entities = new ArrayList<>(alertList);
            pause();
            boolean res = WeatherAlertDao.saveAlerts(cityEntity.getCityId(), entities);
            if (res) {
                CityEntityDao.saveLastUpdateAlertInfoTime(cityEntity);
            }
        }
    };
    /**
     * An empty response counts as an error here, whereas hourly data fails only on null; the
     * update time comes from the first entry.
     */
    public final Runnable currentTask = new LoadTask() {
        @Override
        public synchronized void load() {
            if (currentList == null) {
                currentList = CurrentWeatherDao.loadCurrentWeathers(cityEntity.getCityId());
            }
            if (isCurrentUpToDate()) {
                notifyDataReady(0x10);
            } else {
                List<CurrentWeatherEntity> newCurrentList = WeatherRepository.getCurrentWeather(cityEntity.getCityId(),
                        cityEntity.getLocationKey());
                if (newCurrentList == null || newCurrentList.isEmpty()) {
                    notifyDataError(0x10);
                } else {
                    currentList = newCurrentList;
                    cityEntity.setCurrentWeatherUpdateTime(currentList.get(0).getUpdateTime());
                    notifyDataReady(0x10);
                    WeatherDatabaseHelper.getExecutor().execute(currentSubmitTask);
                }
            }
        }
    };
    public final Runnable currentSubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (currentList == null) {
                return;
            }
            final List<CurrentWeatherEntity> entities = new ArrayList<>(currentList);
            if (entities.isEmpty()) {
                return;
            }
            pause();
            boolean res = CurrentWeatherDao.saveCurrentWeathers(entities);
            if (res) {
                CityEntityDao.saveLastUpdateCurrentWeatherTime(cityEntity);
            }
        }
    };
    /**
     * Same flow as currentTask, for life indexes.
     */
    public final Runnable lifeTask = new LoadTask() {
        @Override
        public synchronized void load() {
            if (lifeIndexList == null) {
                lifeIndexList = LifeIndexDao.loadLifeIndexes(cityEntity.getCityId());
            }
            if (isLifeIndexUpToDate()) {
                notifyDataReady(0x80);
            } else {
                List<LifeIndexEntity> newLifeIndexList = WeatherRepository.getLifeIndices(cityEntity.getCityId(),
                        cityEntity.getLocationKey());
                if (newLifeIndexList == null || newLifeIndexList.isEmpty()) {
                    notifyDataError(0x80);
                } else {
                    lifeIndexList = newLifeIndexList;
                    cityEntity.setLifeIndexUpdateTime(lifeIndexList.get(0).getUpdateTime());
                    notifyDataReady(0x80);
                    WeatherDatabaseHelper.getExecutor().execute(lifeSubmitTask);
                }
            }
        }
    };
    public final Runnable lifeSubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (lifeIndexList == null) {
                return;
            }
            final List<LifeIndexEntity> entities = new ArrayList<>(lifeIndexList);
            if (entities.isEmpty()) {
                return;
            }
            pause();
            boolean res = LifeIndexDao.saveLifeIndexes(entities);
            if (res) {
                CityEntityDao.saveLastUpdateLifeIndexInfoTime(cityEntity);
            }
        }
    };
    /**
     * Every map image must download before the new list is accepted; a single failed download
     * fails the whole batch and keeps the old list and its files.
     */
    public final Runnable cloudTask = new LoadTask() {
        @Override
        public synchronized void load() {
            if (cloudMapList == null) {
                cloudMapList = CloudMapDao.loadCloudMaps(cityEntity.getCityId());
            }
            if (isCloudMapUpToDate()) {
                notifyDataReady(0x20);
            } else {
                List<CloudMapEntity> entities = WeatherRepository.getCloudMaps(cityEntity.getCityId(),
                        cityEntity.getLatitude(), cityEntity.getLocationKey());
                if (entities == null) {
                    notifyDataError(0x20);
                } else {
                    boolean valid = true;
                    // Download every map image to the cache and keep its local path.
                    final long TOKEN = System.currentTimeMillis();
                    for (int i = 0; i < entities.size(); i++) {
                        CloudMapEntity entity = entities.get(i);
                        String url = entity.getCloudMapUrl();
                        // Files go under the app cache dir as cme_<cityId>_<batch time>_<index>.
                        // The batch time makes names differ between runs, so new files never
                        // overwrite those still referenced by cloudMapList.
                        String path = WeatherApi.application.getCacheDir().getPath() +
                                "/weather_cloud_map/cme_" + cityEntity.getCityId() + "_" + TOKEN + "_" + i;
                        String tab = "download cloud map, cityId=" + cityEntity.getCityId();
                        boolean downloaded = FileUtils.downloadFile(url, path, tab);
                        if (!downloaded) {
                            valid = false;
                            // Entries 0 to i-1 were downloaded in this run and already have their
                            // paths set, so their files are deleted before the batch is abandoned.
                            for (int j = 0; j < i; j++) {
                                FileUtils.deleteFile(entities.get(j).getCacheFilePath());
                            }
                            break;
                        } else {
                            entity.setCacheFilePath(path);
                        }
                    }
                    if (valid) {
                        // Delete the files of the previous cloud maps.
                        if (cloudMapList != null) {
                            for (CloudMapEntity entity : cloudMapList) {
                                FileUtils.deleteFile(entity.getCacheFilePath());
                            }
                        }
                        cloudMapList = entities;
                        // An empty list gets the current time, as with alerts.
                        if (cloudMapList.isEmpty()) {
                            cityEntity.setCloudMapUpdateTime(System.currentTimeMillis());
                        } else {
                            cityEntity.setCloudMapUpdateTime(cloudMapList.get(0).getUpdateTime());
                        }
                        notifyDataReady(0x20);
                        WeatherDatabaseHelper.getExecutor().execute(cloudSubmitTask);
                    } else {
                        notifyDataError(0x20);
                    }
                }
            }
        }
    };
    /**
     * Saves even an empty list for the city, like alertSubmitTask.
     */
    public final Runnable cloudSubmitTask = new Runnable() {
        @Override
        public synchronized void run() {
            if (cloudMapList == null) {
                return;
            }
            final List<CloudMapEntity> entities = new ArrayList<>(cloudMapList);
            pause();
            boolean res = CloudMapDao.saveCloudMaps(cityEntity.getCityId(), entities);
            if (res) {
                CityEntityDao.saveLastUpdateCloudMapTime(cityEntity);
            }
        }
    };
    /**
     * Not synchronized, and nothing is saved; the feed lives only in memory and is fetched by city
     * id, name and coordinates.
     */
    public final Runnable feedTask = new LoadTask() {
        @Override
        public void load() {
            if (isFeedUpToDate()) {
                notifyDataReady(0x100);
            } else {
                LocationFeed newFeed = WeatherNotifier.getInstance().fetchLocationFeed(
                        cityEntity.getCityId(),
                        cityEntity.getCityName(),
                        cityEntity.getLatitude(),
                        cityEntity.getLongitude()
                );
                if (newFeed == null) {
                    notifyDataError(0x100);
                } else {
                    locationFeed = newFeed;
                    notifyDataReady(0x100);
                }
            }
        }
    };

    /*
     * The state is changed on the main thread; calls from other threads are posted there.
     * */

    public final void applyLoadState(final int s) {
        // LiveData.setValue needs the main thread, so calls from other threads re-post themselves
        // there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyLoadState(s);
                }
            });
            return;
        }
        Integer oldState = loadState.getValue();
        if (oldState == null) {
            oldState = 0;
        }
        // Repeated states are dropped, which also keeps their reset timers from restarting.
        if (oldState == s) {
            return;
        }
        // Transitions: 1 is accepted from any other state and resets to 0 after 10400 ms. 2 is
        // accepted from any state, 3 only from 1 and 4 only from 0, and each of these resets after
        // 2600 ms. For example, requestData moves 0 to 1, then an error gives 3 and a return to 0
        // after 2600 ms. Other values are ignored.
        switch (s) {
            case 0:
                loadState.setValue(0);
                break;
            case 1:
                mainHandler.removeCallbacks(resetTask);
                loadState.setValue(1);
                mainHandler.removeCallbacks(resetTask);
                mainHandler.postDelayed(resetTask, 10400L);
                break;
            case 3:
                if (oldState != 1) {
                    break;
                }
                loadState.setValue(3);
                mainHandler.removeCallbacks(resetTask);
                mainHandler.postDelayed(resetTask, 2600L);
                break;
            case 2:
                loadState.setValue(2);
                mainHandler.removeCallbacks(resetTask);
                mainHandler.postDelayed(resetTask, 2600L);
                break;
            case 4:
                if (oldState != 0) {
                    break;
                }
                loadState.setValue(4);
                mainHandler.removeCallbacks(resetTask);
                mainHandler.postDelayed(resetTask, 2600L);
                break;
        }
    }

    /**
     * Batches ready flags. The first caller to get dataLock sleeps 300 ms, then drains every flag
     * added meanwhile and posts one main-thread delivery. For example, hourly (4) and daily (8)
     * finishing within that window reach listeners as one call with 0xC. Callers that find the
     * lock held only add their bits and return without waiting.
     */
    public final void notifyDataReady(final int dataFlag) {
        synchronized (stateLock) {
            pendingDataFlags |= dataFlag;
        }
        if (dataLock.tryLock()) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Draining under stateLock keeps a concurrent OR from being lost between the read and
            // the reset to 0; bits added after this point wait for a later call.
            synchronized (stateLock) {
                final int postDataFlag = pendingDataFlags;
                pendingDataFlags = 0;
                if (postDataFlag > 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<DataListener> activeListeners;
                            synchronized (listeners) {
                                // Listeners are copied, so a callback may add or remove listeners
                                // without breaking the loop.
                                activeListeners = new ArrayList<>(listeners);
                            }
                            for (DataListener listener : activeListeners) {
                                listener.onDataReady(postDataFlag);
                            }
                            // Moves loadState to 2 after all listeners have run.
                            applyLoadState(2);
                        }
                    });
                }
                dataLock.unlock();
            }
        }
    }

    /**
     * Mirrors notifyDataReady with errorLock and pendingErrorFlags and ends in state 3, which
     * applyLoadState accepts only from state 1.
     */
    public final void notifyDataError(final int errorFlag) {
        synchronized (stateLock) {
            pendingErrorFlags |= errorFlag;
        }
        if (errorLock.tryLock()) {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (stateLock) {
                final int postErrorFlag = pendingErrorFlags;
                pendingErrorFlags = 0;
                if (postErrorFlag > 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<DataListener> activeListeners;
                            synchronized (listeners) {
                                activeListeners = new ArrayList<>(listeners);
                            }
                            for (DataListener listener : activeListeners) {
                                listener.onDataError(postErrorFlag);
                            }
                            applyLoadState(3);
                        }
                    });
                }
                errorLock.unlock();
            }
        }
    }
}
