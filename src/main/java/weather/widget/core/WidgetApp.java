/*
 * Gives the widget code one entry point into the app. Static accessors return the application
 * context, the executor and the host callbacks. A singleton reads the loaded city list and turns
 * each city's hourly and daily entities into the small CityInfo, HourlyForecast and DailyForecast
 * value types. Lookups by city index return null or an empty list when the index is out of range
 * or the list is not loaded. requestData fetches only stale parts; once a requested part arrives,
 * updateWidgets broadcasts an update to every placed widget of the 5x2 provider.
 */
package weather.widget.core;

import android.content.Context;
import android.content.Intent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.base.WeatherBase;
import app.weather.base.notification.NotificationHelper;
import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.lib.appwidget.widgetstyle5x2.WidgetStyle5x2;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * What the widgets read from the app: the city list, the forecasts (temperatures in Celsius) and
 * the settings, taken from WeatherData, and the host's callbacks that NotificationHelper holds.
 */
public class WidgetApp {

    public static final boolean DEBUG = false;

    /**
     * 0 until a purchase unlocks the themes; the stand-in for billing never sets it.
     */
    public static int themeLevel = 0;

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final WidgetApp instance = new WidgetApp();

    public static WidgetApp getInstance() {
        return instance;
    }

    /**
     * May be null before the application is set up; updateWidgets and isReady check for that.
     */
    public static Context getContext() {
        return WeatherBase.application;
    }

    public static Executor getExecutor() {
        return WeatherBase.executor;
    }

    public static NotificationHelper.NotificationCallbacks getCallbacks() {
        return NotificationHelper.getInstance().callbacks;
    }

    /**
     * Asks every placed widget of the app to redraw.
     */
    public static void updateWidgets() {
        Context context = getContext();
        if (context == null) return;
        Class<? extends WidgetStyle5x2> provider = WidgetStyle5x2.getProviderClass();
        // Asks the system which widget ids are placed for the provider class that WidgetStyle5x2
        // reports. When there are none, no broadcast is sent.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider));
        if (ids == null || ids.length == 0) return;
        // An explicit ACTION_APPWIDGET_UPDATE broadcast carrying all the ids makes the provider
        // receive an update for each placed widget.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(context, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
    }

    public static class CityInfo {
        public final int id;
        public final String name;
        public final TimeZone timeZone;

        public CityInfo(int id, String name, TimeZone timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }
    }

    public static class HourlyForecast {
        public final double temperature;
        public final String description;
        public final int weatherCode;
        public final boolean isDay;

        public HourlyForecast(double temperature, String description, int weatherCode, boolean isDay) {
            this.temperature = temperature;
            this.description = description;
            this.weatherCode = weatherCode;
            this.isDay = isDay;
        }
    }

    public static class DailyForecast {
        public final long time;
        public final double maxTemp;
        public final double minTemp;
        /**
         * The day's id, which the daily screen opens at.
         */
        public final int dayIndex;
        public final int weatherCode;
        /**
         * Shown beside the rain or snow icon: the day's precipitation probability in percent.
         */
        public final int humidity;

        public DailyForecast(long time, double maxTemp, double minTemp, int dayIndex, int weatherCode, int humidity) {
            this.time = time;
            this.maxTemp = maxTemp;
            this.minTemp = minTemp;
            this.dayIndex = dayIndex;
            this.weatherCode = weatherCode;
            this.humidity = humidity;
        }
    }

    public List<WeatherData> getCities() {
        // The LiveData value is null until the list loads; after that the value itself is
        // returned, not a copy.
        List<WeatherData> cities = CityListModule.getCityListLiveData().getValue();
        return cities == null ? new ArrayList<WeatherData>() : cities;
    }

    /**
     * Ready once the app is set up and its city list is loaded.
     */
    public boolean isReady() {
        return getContext() != null && NotificationHelper.getInstance() != null
                && CityListModule.getCityListLiveData().getValue() != null;
    }

    public WeatherData getWeatherData(int index) {
        List<WeatherData> cities = getCities();
        // Out-of-range indexes, negative ones included, give null rather than throwing, e.g. index
        // 3 with three cities.
        return index >= 0 && index < cities.size() ? cities.get(index) : null;
    }

    public CityInfo getCity(int index) {
        WeatherData data = getWeatherData(index);
        if (data == null) return null;
        CityEntity entity = data.getCityEntity();
        return new CityInfo(entity.getCityId(), entity.getCityName(), entity.getTimeZone());
    }

    /**
     * A stored index that no longer names a city becomes the first city; -1 without cities.
     */
    public int resolveCityIndex(int index) {
        // Example with three cities: 2 stays 2, while 5 or -1 becomes 0.
        int count = getCities().size();
        if (count == 0) return -1;
        return index >= 0 && index < count ? index : 0;
    }

    public boolean is24HourFormat() {
        return SettingsStore.is24HourFormat();
    }

    public boolean isCelsius() {
        return SettingsStore.isTempCelsius();
    }

    public String getDateFormat() {
        return SettingsStore.getDate();
    }

    public int getThemeLevel() {
        return themeLevel;
    }

    public List<HourlyForecast> getHourlyForecasts(int index) {
        List<HourlyForecast> list = new ArrayList<>();
        WeatherData data = getWeatherData(index);
        if (data == null) return list;
        // Each entity is copied into a HourlyForecast that keeps only the temperature,
        // description, code and day flag.
        for (HourlyWeatherEntity entity : DateFormats.getHourlyForecasts(data)) {
            list.add(new HourlyForecast(entity.getTemperature(), entity.getWeatherDesc(), entity.getWeatherCode(), entity.isDay()));
        }
        return list;
    }

    public List<DailyForecast> getDailyForecasts(int index) {
        List<DailyForecast> list = new ArrayList<>();
        WeatherData data = getWeatherData(index);
        if (data == null) return list;
        for (DailyWeatherEntity entity : DateFormats.getDailyForecasts(data)) {
            // The time comes from getTimeMillis, and dayIndex comes from getId.
            list.add(new DailyForecast(entity.getTimeMillis(), entity.getMaxTemperature(), entity.getMinTemperature(), entity.getId(), entity.getDayWeatherCode(), entity.getPrecipitationProbability()));
        }
        return list;
    }

    public void requestHourlyForecasts(int cityId) {
        // Passes a flag bit to requestData, which narrows it to the stale part;
        // requestDailyForecasts does the same with 8.
        requestData(cityId, 4);
    }

    public void requestDailyForecasts(int cityId) {
        requestData(cityId, 8);
    }

    /**
     * Fetches the stale part of the city's data; the widgets redraw when it arrives.
     */
    public void requestData(int cityId, final int flags) {
        final WeatherData data = WeatherData.findByCityId(cityId);
        if (data == null) return;
        // collectStaleFlags keeps only the requested bits whose data is stale. With none stale, no
        // listener is added and nothing is fetched.
        final int staleFlags = data.collectStaleFlags(flags);
        if (staleFlags == 0) return;
        // The listener is added before data.requestData, so a result delivered during that call
        // still reaches it. It removes itself on the first ready or error event that shares a bit
        // with staleFlags, and only a ready event redraws. Example: with staleFlags 8,
        // onDataReady(4) is ignored since 4 & 8 is 0, while onDataReady(8) removes the listener
        // and calls updateWidgets.
        data.addListener(new WeatherData.DataListener() {
            @Override
            public void onDataReady(int dataType) {
                if ((dataType & staleFlags) != 0) {
                    data.removeListener(this);
                    updateWidgets();
                }
            }

            @Override
            public void onDataError(int dataType) {
                if ((dataType & staleFlags) != 0) {
                    data.removeListener(this);
                }
            }
        });
        data.requestData(staleFlags);
    }
}
