package air.quality.sdk.feed;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fenvaro.air.bean.MapBounds;
import com.fenvaro.air.db.entity.AirElement;
import com.fenvaro.air.db.entity.LocationFeed;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.airquality.callback.FeedCallback;
import app.airquality.util.AppExecutors;
import ixsanix.app.weather.base.api.ApiConfig;

/**
 * The air-quality feeds of the cities: fetched from the feed service through ApiConfig and kept
 * per city id for the process's lifetime. The daily forecast of each city's last feed is published
 * as LiveData, and so are the stations of the last map area asked for.
 */
public class WeatherNotifier {
    private static final String[] DAILY_NAMES = {"pm25", "pm10", "o3", "uvi"};

    private static volatile WeatherNotifier instance;
    private static Application application;

    private final Map<Integer, LocationFeed> feeds = new HashMap<>();
    private final Map<Integer, String> areaUrls = new HashMap<>();
    private final Map<Integer, MutableLiveData<List<AirElement>>> feedLiveData = new HashMap<>();
    private final Map<Integer, FeedCallback> callbacks = new HashMap<>();
    private final MutableLiveData<MapBounds> mapBoundsLiveData = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
    }

    public static WeatherNotifier getInstance() {
        if (instance == null) {
            synchronized (WeatherNotifier.class) {
                if (instance == null) {
                    instance = new WeatherNotifier();
                }
            }
        }
        return instance;
    }

    public static Context getAppContext() {
        return application;
    }

    /**
     * True when there is no feed, or it was fetched maxAgeMillis or longer ago.
     */
    public static boolean isOutdated(LocationFeed feed, long maxAgeMillis) {
        return feed == null || System.currentTimeMillis() - feed.getUpdateTime() >= maxAgeMillis;
    }

    /**
     * Fetches the feed of the station nearest to the city, on the calling thread. The feed is kept
     * for the city and its daily forecast is published; null when the service gives none.
     */
    public LocationFeed fetchLocationFeed(int cityId, String name, double latitude, double longitude) {
        JsonObject data = read(ApiConfig.getUrlAirFeed(latitude, longitude));
        if (data == null) {
            return null;
        }
        LocationFeed feed = new LocationFeed();
        feed.setUpdateTime(System.currentTimeMillis());
        List<AirElement> elements = new ArrayList<>();
        try {
            feed.setAqi(data.get("aqi").getAsInt());
            JsonObject iaqi = data.getAsJsonObject("iaqi");
            if (iaqi != null) {
                feed.setPm25(pollutant(iaqi, "pm25"));
                feed.setPm10(pollutant(iaqi, "pm10"));
                feed.setSo2(pollutant(iaqi, "so2"));
                feed.setNo2(pollutant(iaqi, "no2"));
                feed.setO3(pollutant(iaqi, "o3"));
                feed.setCo(pollutant(iaqi, "co"));
            }
            JsonObject time = data.getAsJsonObject("time");
            feed.setTime_s(time.get("s").getAsString());
            // "v" is the local time written as if it were UTC; "tz" is the station's offset.
            feed.setTime_v_daily((time.get("v").getAsLong() - offsetSeconds(time.get("tz").getAsString())) * 1000L);
            JsonObject city = data.getAsJsonObject("city");
            if (city != null && city.has("url")) {
                feed.setUrlAreaString(city.get("url").getAsString());
            }
            JsonObject forecast = data.getAsJsonObject("forecast");
            JsonObject daily = forecast == null ? null : forecast.getAsJsonObject("daily");
            for (int type = 1; daily != null && type <= DAILY_NAMES.length; type++) {
                JsonArray days = daily.getAsJsonArray(DAILY_NAMES[type - 1]);
                if (days == null) {
                    continue;
                }
                for (JsonElement element : days) {
                    JsonObject day = element.getAsJsonObject();
                    elements.add(new AirElement(DAILY_NAMES[type - 1], type, day.get("day").getAsString(),
                            day.get("avg").getAsDouble(), day.get("min").getAsDouble(), day.get("max").getAsDouble()));
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        synchronized (this) {
            if (feed.getUrlAreaString() == null) {
                feed.setUrlAreaString(areaUrls.get(cityId));
            }
            feeds.put(cityId, feed);
        }
        feedData(cityId).postValue(elements);
        return feed;
    }

    /**
     * Hands the city's kept feed (null when there is none) to the callback on the main thread. The
     * callback also gets the result of the next refreshFeedFromNetwork for the city.
     */
    public void requestFeed(int cityId, String name, double latitude, double longitude, final FeedCallback callback) {
        final LocationFeed feed;
        synchronized (this) {
            callbacks.put(cityId, callback);
            feed = feeds.get(cityId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFeedReceived(feed);
            }
        });
    }

    /**
     * Fetches the city's feed in the background and reports it to the city's callback: the new
     * feed, or on failure the kept one.
     */
    public void refreshFeedFromNetwork(final int cityId, final String name, final double latitude, final double longitude) {
        AppExecutors.getInstance().networkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final LocationFeed feed = fetchLocationFeed(cityId, name, latitude, longitude);
                final FeedCallback callback;
                final LocationFeed staleFeed;
                synchronized (WeatherNotifier.this) {
                    callback = callbacks.get(cityId);
                    staleFeed = feeds.get(cityId);
                }
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (feed != null) {
                            callback.onFeedReceived(feed);
                        } else {
                            callback.onFeedFailed(staleFeed);
                        }
                    }
                });
            }
        });
    }

    public synchronized LocationFeed getCachedFeed(int cityId, String name, double latitude, double longitude) {
        return feeds.get(cityId);
    }

    /**
     * Remembers the station page of the city; feeds that come without one get it.
     */
    public synchronized void saveAreaUrl(int cityId, String name, String url) {
        if (url == null) {
            return;
        }
        areaUrls.put(cityId, url);
        LocationFeed feed = feeds.get(cityId);
        if (feed != null && feed.getUrlAreaString() == null) {
            feed.setUrlAreaString(url);
        }
    }

    public LiveData<List<AirElement>> getFeedLiveData(int cityId) {
        return feedData(cityId);
    }

    public LiveData<MapBounds> getMapBoundsLiveData() {
        return mapBoundsLiveData;
    }

    /**
     * Fetches the stations inside the area in the background and publishes them.
     */
    public void requestMapBounds(final double south, final double west, final double north, final double east) {
        AppExecutors.getInstance().networkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                JsonArray data = readArray(ApiConfig.getUrlMapBounds(south, west, north, east));
                if (data == null) {
                    return;
                }
                List<MapBounds.Station> stations = new ArrayList<>();
                try {
                    for (JsonElement element : data) {
                        JsonObject station = element.getAsJsonObject();
                        String aqi = station.get("aqi").getAsString();
                        stations.add(new MapBounds.Station(station.getAsJsonObject("station").get("name").getAsString(),
                                station.get("lat").getAsDouble(), station.get("lon").getAsDouble(),
                                aqi.matches("\\d+") ? Integer.parseInt(aqi) : -1));
                    }
                } catch (RuntimeException e) {
                    return;
                }
                mapBoundsLiveData.postValue(new MapBounds(south, west, north, east, stations));
            }
        });
    }

    /**
     * Forgets everything kept for a deleted city.
     */
    public synchronized void removeCity(int cityId) {
        feeds.remove(cityId);
        areaUrls.remove(cityId);
        callbacks.remove(cityId);
        feedLiveData.remove(cityId);
    }

    private synchronized MutableLiveData<List<AirElement>> feedData(int cityId) {
        MutableLiveData<List<AirElement>> liveData = feedLiveData.get(cityId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            feedLiveData.put(cityId, liveData);
        }
        return liveData;
    }

    private static double pollutant(JsonObject iaqi, String name) {
        JsonObject value = iaqi.getAsJsonObject(name);
        return value == null ? LocationFeed.NO_DATA : value.get("v").getAsDouble();
    }

    /**
     * "+08:00", "-03:30" or "Z" to seconds.
     */
    private static long offsetSeconds(String tz) {
        if (tz == null || tz.length() < 6) {
            return 0;
        }
        long seconds = Integer.parseInt(tz.substring(1, 3)) * 3600L + Integer.parseInt(tz.substring(4, 6)) * 60L;
        return tz.charAt(0) == '-' ? -seconds : seconds;
    }

    /**
     * The "data" object of an answer whose "status" is "ok"; null otherwise.
     */
    private static JsonObject read(InputStream stream) {
        JsonElement data = readData(stream);
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
    }

    private static JsonArray readArray(InputStream stream) {
        JsonElement data = readData(stream);
        return data != null && data.isJsonArray() ? data.getAsJsonArray() : null;
    }

    private static JsonElement readData(InputStream stream) {
        if (stream == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(stream, "UTF-8")) {
            JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
            if (!answer.has("status") || !"ok".equals(answer.get("status").getAsString())) {
                return null;
            }
            return answer.get("data");
        } catch (Exception e) {
            return null;
        }
    }
}
