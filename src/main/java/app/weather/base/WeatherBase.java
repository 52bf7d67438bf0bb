/*
 * Sets up the weather app's shared services at startup and gives the notification layer its data
 * and settings. init stores the Application and applies debug settings. Only in the app's main
 * process does it go on to set up Crashlytics, the weather API, the city list and notifications,
 * and then route API events into SystemInfo. HostCallbacks answers notification requests by
 * reading WeatherData instances and SettingsStore and turning entities into notification model
 * objects. SystemInfo logs device settings as analytics attributes and forwards exceptions to
 * Crashlytics. Its logging passes the static application field, which init sets, so init must run
 * first.
 */
package app.weather.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.util.Pair;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import app.weather.format.DateFormats;
import app.weather.format.LocaleLanguageProvider;
import app.weather.format.WeatherFormat;
import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.base.notification.NotificationHelper;
import app.weather.base.notification.model.AlertItem;
import app.weather.base.notification.model.CityForecast;
import app.weather.base.notification.model.CityInfo;
import app.weather.base.notification.model.DailyItem;
import app.weather.base.notification.model.HourlyItem;
import app.weather.data.WeatherApi;
import app.weather.data3.WeatherData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import air.quality.sdk.feed.WeatherNotifier;

import common.app.lib.util.EventLogger;
import common.app.lib.util.process.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WeatherBase {

    /**
     * A cached pool creates threads on demand and reuses idle ones. The factory names each thread
     * with the "WeatherAppBase" tag.
     */
    public static final Executor executor;
    public static float scale = 1;
    public static Application application;
    public static boolean debugMode = false;
    /**
     * Appended after a dot to city names in notifications when debugMode is on.
     */
    public static String debugSuffix = "new_weather";

    static {
        executor = Executors.newCachedThreadPool(new WeatherApi.NamedThreadFactory("WeatherAppBase"));
    }

    public static void init(Application app, boolean isDebugOrTest, HostCallbacks callbacks) {
        WeatherBase.application = app;

        // The debug API config and the flag are set before the process check, so they apply in
        // every process of the app, not only the main one.
        if (isDebugOrTest) {
            ApiConfig.setDebugMode("YOUR_DEBUG_KEY");
            WeatherBase.debugMode = true;
        }

        String currentProcessName = ProcessUtils.getProcessName(app);
        // Secondary processes stop here: they keep only the application reference and debug
        // settings, and skip Crashlytics, the API, the city list and notification setup.
        if (!Objects.equals(currentProcessName, app.getPackageName())) {
            return;
        }

        // Crash collection is turned off for debug and test builds and on otherwise.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isDebugOrTest);

        WeatherApi.localeResolver = new LocaleLanguageProvider();
        WeatherApi.setApplication(app);
        CityListModule.initCityList();

        WeatherNotifier.init(app);
        NotificationHelper.init(app, isDebugOrTest, callbacks);

        // Routes the weather API's events, attribute events and errors to the matching SystemInfo
        // helpers. This keeps API telemetry on the same analytics and crash paths as the rest of
        // the app.
        WeatherApi.setEventListener(new WeatherApi.EventListener() {
            @Override
            public void onEvent(String event, String message) {
                SystemInfo.logMessage(event, message);
            }

            @Override
            public void onEventWithParams(String event, String name, String value) {
                SystemInfo.logAttribute(event, name, value);
            }

            @Override
            public void onError(Throwable error) {
                SystemInfo.reportCrash(error);
            }
        });
    }

    public abstract static class HostCallbacks implements NotificationHelper.NotificationCallbacks {

        @Override
        public int nextLocationId(int currentLocationId) {
            List<WeatherData> weatherDatas = WeatherData.getAllInstances();
            if (weatherDatas.isEmpty()) {
                return -1;
            } else if (weatherDatas.size() == 1) {
                return weatherDatas.get(0).getCityEntity().getCityId();
            } else {
                for (int i = 0; i < weatherDatas.size(); i++) {
                    WeatherData d = weatherDatas.get(i);
                    if (d.getCityEntity().getCityId() == currentLocationId) {
                        if ((i + 1) < weatherDatas.size()) {
                            return weatherDatas.get(i + 1).getCityEntity().getCityId();
                        } else {
                            return weatherDatas.get(0).getCityEntity().getCityId();
                        }
                    }
                }
                return weatherDatas.get(0).getCityEntity().getCityId();
            }
        }

        @Override
        public void logError(String event, String name, String value) {
            SystemInfo.logAttribute(event, name, value);
        }

        @Override
        public boolean isEnabled() {
            // Returns the Celsius temperature setting as the enabled flag.
            return SettingsStore.isTempCelsius();
        }

        @Override
        public String getDatePattern() {
            String pattern = SettingsStore.getDate();
            // Strips the year along with its adjacent slash. "yyyy/MM/dd" becomes "MM/dd" and
            // "dd/MM/yyyy" becomes "dd/MM". A year joined by any other separator, such as
            // "yyyy-MM-dd", stays unchanged.
            return pattern.replace("yyyy/", "").replace("/yyyy", "");
        }

        @Override
        public CityForecast getCityWeather(int cityId) {
            WeatherData weatherData = WeatherData.findByCityId(cityId);
            if (weatherData == null) {
                return null;
            }

            CityEntity cityEntity = weatherData.getCityEntity();
            CityInfo cityInfo;
            if (debugMode) {
                // In debug mode the name gets the suffix, for example "Paris" becomes
                // "Paris.new_weather".
                cityInfo = new CityInfo(cityEntity.getCityId(), cityEntity.getCityName() + "." + debugSuffix, cityEntity.getLocationKey());
            } else {
                cityInfo = new CityInfo(cityEntity.getCityId(), cityEntity.getCityName(), cityEntity.getLocationKey());
            }

            // The list is raw, so each element is cast to DailyWeatherEntity below. Any other
            // element type would throw ClassCastException.
            List dailyEntities = DateFormats.getDailyForecasts(weatherData);
            List<DailyItem> dailyItems = new ArrayList<>();
            for (int i = 0; i < dailyEntities.size(); i++) {
                DailyWeatherEntity entity = (DailyWeatherEntity) dailyEntities.get(i);
                dailyItems.add(new DailyItem(
                        entity.getTimeMillis(), entity.getDayWeatherCode(), entity.getNightWeatherCode(), entity.getDayDescription(), entity.getNightDescription(),
                        entity.getMaxTemperature(), entity.getMinTemperature(), entity.getPrecipitationProbability(), WeatherFormat.getDailyPrecipitationProbability(entity),
                        entity.getSunrise(), entity.getSunset(), entity.getUvIndex()));
            }

            // At most the first 13 hourly entries are used
            ArrayList<HourlyWeatherEntity> hourlyEntities = DateFormats.getHourlyForecasts(weatherData);
            ArrayList<HourlyItem> hourlyItems = new ArrayList<>();
            // The i <= 12 bound keeps indices 0 through 12. The size check stops early when fewer
            // hours are available.
            for (int i = 0; i <= 12 && i < hourlyEntities.size(); i++) {
                HourlyWeatherEntity entity = hourlyEntities.get(i);
                hourlyItems.add(new HourlyItem(
                        entity.getTime(), entity.getWeatherCode(), entity.getWeatherDesc(), entity.getPrecipitationProbability(),
                        entity.getHumidity(), entity.getCloudCover(), WeatherFormat.getHourlyPrecipitationProbability(entity),
                        entity.getWindDirection() + " " + WeatherFormat.formatWindSpeed(entity.getWindSpeed(), false),
                        entity.getUvIndex()));
            }

            List<WeatherAlertEntity> alerts = weatherData.getAlerts();
            ArrayList<AlertItem> items = new ArrayList<>();
            for (WeatherAlertEntity entity : alerts) {
                // Color.parseColor throws IllegalArgumentException on a color string it cannot
                // parse, which would abort the whole forecast build.
                items.add(new AlertItem(entity.getId(), entity.getTitle(), Color.parseColor(entity.getColor()), entity.getPostedBy(),
                        entity.getStartTime(), entity.getEndTime(), entity.getSummary(), entity.getCategory()));
            }
            return new CityForecast(cityInfo, dailyItems, hourlyItems, items);
        }

        @Override
        public void logException(Throwable e) {
            SystemInfo.reportCrash(e);
        }

        @Override
        public void clearNotifications(int cityId) {
            // Asks the city's WeatherData for a data request with code 76 when the city is known;
            // an unknown cityId does nothing.
            WeatherData data = WeatherData.findByCityId(cityId);
            if (data != null) {
                data.requestData(76);
            }
        }

        @Override
        public int getUnitMode() {
            // Only settings 1 and 2 pass through unchanged. Every other value, including 0, maps
            // to 0.
            switch (SettingsStore.getTempFormat()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        }

        @Override
        public int getFallbackValue() {
            return 0;
        }

        @Override
        public int getMinValue() {
            return 1;
        }
    }

    public static class SystemInfo {

        public static int screenSizeCache;

        /**
         * Logs the device's language, country, font scale, dark mode and RTL layout as analytics
         * attributes.
         */
        public static void reportSystemSettings() {
            Configuration config = Resources.getSystem().getConfiguration();

            Locale locale = Locale.getDefault();
            logAttribute("SystemLocale", "Language", locale.getLanguage());
            logAttribute("SystemLocale", "Country", locale.getCountry());

            float fontScale = config.fontScale;
            // Locale.US keeps the decimal point fixed, so a scale of 1.15 logs as "1.2" on every
            // device.
            String fontSizeStr = String.format(Locale.US, "%.1f", fontScale);
            int screenSize = getScreenSize(application);
            // The screen size in the attribute name is capped at 10. A 6-inch phone logs under
            // "FontSize6" and a 12-inch tablet under "FontSize10".
            logAttribute("SystemFontSize", "FontSize" + (screenSize > 10 ? 10 : screenSize), fontSizeStr);

            logAttribute("SystemUiMode", "DarkMode", "" + isDarkMode());
            logAttribute("SystemUiMode", "RtlMode", "" + (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
        }

        // Screen diagonal in inches, computed once and cached
        public static int getScreenSize(Context context) {
            // Zero means not yet computed. A result that truncates to 0, under one inch, is never
            // cached and is recomputed on each call.
            if (screenSizeCache != 0) return screenSizeCache;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point outSize = new Point();
            Display defaultDisplay = wm.getDefaultDisplay();
            defaultDisplay.getRealSize(outSize);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Pixel counts divided by dpi give inches per side. For 1080x2400 at 400 dpi: 2.7² +
            // 6² = 43.29, the square root is about 6.58, and the cast truncates it to 6.
            double x0 = Math.pow(outSize.x / displayMetrics.xdpi, 2);
            double x1 = Math.pow(outSize.y / displayMetrics.ydpi, 2);
            screenSizeCache = (int) Math.sqrt(x0 + x1);
            return screenSizeCache;
        }

        public static boolean isDarkMode() {
            // Reads the system-wide configuration rather than the app's own resources, so it
            // reports the device's night mode setting.
            return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }

        public static void logMessage(String event, String message) {
        }

        public static void logAttribute(String event, String name, String value) {
            // Passes the static application, which is null until init has run.
            EventLogger.logEvent(application, event, new Pair<>(name, value));
        }

        public static void reportCrash(Throwable e) {
            // Records the throwable as a non-fatal exception. Both the API error listener and
            // HostCallbacks.logException end up here.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
