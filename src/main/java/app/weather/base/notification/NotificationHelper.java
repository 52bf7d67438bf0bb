/*
 * Keeps one process-wide helper, created by init, that turns a CityForecast from the host into an
 * ongoing notification and reacts to that notification's buttons. showNotification records the
 * action string, icon, channel and notification id and then draws. Until it has run, redraw and
 * handleIntent do nothing because the action is still null. Button taps return as intents carrying
 * that action, an op and a city id. handleIntent either moves to the next city or marks the city
 * as refreshing and asks the host for data; onCityDataReady or onCityDataFailed later clear or
 * change that mark and redraw. The refreshing and failed sets and the last-shown fields are shared
 * by these paths and are changed under the helper's monitor.
 */
package app.weather.base.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import app.citylist.SettingsStore;
import app.weather.base.notification.model.AlertItem;
import app.weather.base.notification.model.CityForecast;
import app.weather.base.notification.model.DailyItem;
import app.weather.base.notification.model.HourlyItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import weather.forecast.trend.alert.R;

/**
 * Draws the ongoing weather notification from the forecast the host supplies through
 * {@link NotificationCallbacks}, and handles the intents of the notification's buttons (next
 * city, refresh). The host's intents decide which screen a tap opens.
 */
public class NotificationHelper {

    /**
     * What the host app supplies: the forecast, the user's units and the intents of its screens.
     */
    public interface NotificationCallbacks {

        /**
         * Returning -1 means there is no other city. handleIntent then stores nothing, and build
         * also hides the next-city button when the answer equals the current id.
         */
        int nextLocationId(int currentLocationId);

        /**
         * Called as ("Notification", "Action", "NextCity") or ("Notification", "Action",
         * "Refresh") each time handleIntent acts on a button.
         */
        void logError(String event, String name, String value);

        /**
         * Whether temperatures are shown in Celsius.
         */
        boolean isEnabled();

        /**
         * A SimpleDateFormat pattern, used only for the date column of the daily style lines.
         */
        String getDatePattern();

        /**
         * A null answer makes build return null, so the notification already posted stays
         * unchanged.
         */
        CityForecast getCityWeather(int cityId);

        /**
         * Receives any Throwable raised while building or posting the notification in redraw.
         */
        void logException(Throwable e);

        /**
         * Asks for fresh data of the city; the result arrives through onCityDataReady or
         * onCityDataFailed.
         */
        void clearNotifications(int cityId);

        /**
         * 0 follows the system clock format, 1 is 24-hour, 2 is 12-hour.
         */
        int getUnitMode();

        int getFallbackValue();

        int getMinValue();

        Intent[] getMainActivityIntents(int cityId);

        /**
         * The button PendingIntents start this service class, carrying the action, op and city id
         * extras.
         */
        Class<? extends Service> getServiceClass();

        Intent[] getCityManagementIntents();

        Intent[] getWidgetSettingsIntents();

        Intent[] getVipBuyingPageIntents();

        /**
         * Activities started by a tap on the notification body; a null or empty array leaves the
         * notification without a content intent.
         */
        Intent[] getNotificationIntents(int cityId);

        /**
         * The result is ORed into the built notification's flags; build always passes (0, true).
         */
        int getNotificationFlags(int level, boolean ongoing);
    }

    /**
     * The notification styles: current weather, hourly forecast, daily forecast.
     */
    public static final int[] THEME_NAMES = {
            R.string.w10_CurrentWeather_title,
            R.string.w10_Hourly_HourlyForecast,
            R.string.w10_Daily_DailyForecast
    };

    /**
     * Extras on the button intents. handleIntent reads a missing op as 0, which falls to its
     * default branch and returns false.
     */
    public static final String EXTRA_OP = "notification.op";
    public static final String EXTRA_CITY_ID = "cityId";
    public static final int OP_NEXT_CITY = 1;
    public static final int OP_REFRESH = 2;

    /**
     * Stays null until init runs; every static entry point returns early, or returns false, while
     * it is null.
     */
    private static NotificationHelper instance;

    public final Application application;
    public final boolean isDebug;
    public final NotificationCallbacks callbacks;
    public final SharedPreferences preferences;

    /**
     * After applyTheme this is always 0, 1 or 2, the index into THEME_NAMES; buildDetails treats 1
     * as hourly and 2 as daily.
     */
    private int theme;
    public int themeNameRes;

    // The last notification shown, so refresh() can draw it again.
    private String action;
    private int smallIcon;
    /**
     * -1 means nothing has been drawn yet. redraw ignores -1, and build sets this only after the
     * host returns a forecast.
     */
    private int shownCityId = -1;
    private String channelId;
    private int notificationId;

    /**
     * A city is in at most one of these two sets, because every path that adds it to one set first
     * removes it from the other. This choice decides the sub text that build shows.
     */
    private final Set<Integer> refreshingCities = new HashSet<>();
    private final Set<Integer> failedCities = new HashSet<>();

    private NotificationHelper(Application application, boolean isDebug, NotificationCallbacks callbacks) {
        this.application = application;
        this.isDebug = isDebug;
        this.callbacks = callbacks;
        this.preferences = application.getSharedPreferences("NotificationHelper", Context.MODE_PRIVATE);
        // The stored value goes through applyTheme, so a bad value saved earlier falls back to 0
        // here.
        applyTheme(preferences.getInt("theme", 0));
    }

    public static void init(Application app, boolean isDebug, NotificationCallbacks callbacks) {
        // A second call replaces the helper; the old one's sets and last-shown fields are dropped,
        // and showNotification must run again before anything is drawn.
        instance = new NotificationHelper(app, isDebug, callbacks);
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    public int[] getThemeNames() {
        return THEME_NAMES;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Stores the style chosen on the notification theme screen; the next drawing uses it.
     */
    public void setTheme(int theme) {
        // The raw value is persisted while the field is clamped, so storing 5 saves 5 but uses
        // theme 0, now and after each restart. Nothing is redrawn here.
        preferences.edit().putInt("theme", theme).apply();
        applyTheme(theme);
    }

    private void applyTheme(int theme) {
        // For example, -1 or 3 both become 0 (current weather); 1 stays 1.
        this.theme = theme >= 0 && theme < THEME_NAMES.length ? theme : 0;
        this.themeNameRes = THEME_NAMES[this.theme];
    }

    /**
     * Handles a tap on one of the notification's buttons. Returns false for any other intent.
     * "Next city" stores the next city as the notification city (read back by the service's
     * getCurrentCityId); "refresh" asks the host for fresh data.
     */
    public static boolean handleIntent(Intent intent) {
        // Reads the static field once, so a concurrent init cannot swap helpers partway through
        // this call.
        NotificationHelper helper = instance;
        // The action must equal the one from the last showNotification; before that call, action
        // is null and equals(null) is false, so every intent is rejected.
        if (helper == null || intent == null || intent.getAction() == null
                || !intent.getAction().equals(helper.action) || !intent.hasExtra(EXTRA_OP)) {
            return false;
        }
        // An intent without a city extra acts on the city shown last.
        int cityId = intent.getIntExtra(EXTRA_CITY_ID, helper.shownCityId);
        switch (intent.getIntExtra(EXTRA_OP, 0)) {
            case OP_NEXT_CITY:
                int next = helper.callbacks.nextLocationId(cityId);
                if (next != -1) {
                    // Stored before redrawing, so the new city is saved even when the host has no
                    // forecast for it and the notification keeps showing the old city.
                    SettingsStore.getPreferences().edit().putInt("notiCity", next).apply();
                    helper.callbacks.logError("Notification", "Action", "NextCity");
                    helper.redraw(next);
                }
                break;
            case OP_REFRESH:
                // Marks the city refreshing before asking the host. A result that arrives quickly,
                // even synchronously inside clearNotifications, then clears the mark instead of
                // being overwritten by it.
                synchronized (helper) {
                    helper.failedCities.remove(cityId);
                    helper.refreshingCities.add(cityId);
                }
                helper.callbacks.logError("Notification", "Action", "Refresh");
                helper.callbacks.clearNotifications(cityId);
                // Draws at once, so the "updating" sub text appears while the request runs.
                helper.redraw(cityId);
                break;
            default:
                return false;
        }
        // True only for the two known ops; a mismatched action, a missing op or an unknown op
        // gives false.
        return true;
    }

    /**
     * Draws the last shown notification again, for example after a city list or settings change.
     */
    public static void refresh() {
        NotificationHelper helper = instance;
        if (helper != null) {
            // Redraws the last-shown city with the current theme; it does nothing before the first
            // successful build, because shownCityId is still -1.
            helper.redraw(helper.shownCityId);
        }
    }

    public static void onCityDataReady(int cityId) {
        NotificationHelper helper = instance;
        if (helper == null) {
            return;
        }
        synchronized (helper) {
            // Clearing both marks lets build fall back to the first alert's title, or to no sub
            // text.
            helper.refreshingCities.remove(cityId);
            helper.failedCities.remove(cityId);
        }
        // Results for cities that are not on screen only update the sets; they appear the next
        // time that city is drawn.
        if (cityId == helper.shownCityId) {
            helper.redraw(cityId);
        }
    }

    public static void onCityDataFailed(int cityId) {
        NotificationHelper helper = instance;
        if (helper == null) {
            return;
        }
        synchronized (helper) {
            helper.refreshingCities.remove(cityId);
            // The failed mark stays until a refresh tap or a later onCityDataReady for this city.
            helper.failedCities.add(cityId);
        }
        if (cityId == helper.shownCityId) {
            helper.redraw(cityId);
        }
    }

    /**
     * Posts the weather notification of the city under notificationId. The action names the
     * intents of the notification's buttons, which come back through handleIntent.
     */
    public static void showNotification(String action, int smallIcon, int cityId, String channelId, int notificationId) {
        NotificationHelper helper = instance;
        if (helper == null) {
            return;
        }
        // The four fields change together under the monitor, so a concurrent build never mixes an
        // old channel with a new id.
        synchronized (helper) {
            helper.action = action;
            helper.smallIcon = smallIcon;
            helper.channelId = channelId;
            helper.notificationId = notificationId;
        }
        helper.redraw(cityId);
    }

    private void redraw(int cityId) {
        // Nothing is posted before showNotification has set an action, or for the no-city id -1.
        if (action == null || cityId == -1) {
            return;
        }
        try {
            Notification notification = build(cityId);
            if (notification == null) {
                return;
            }
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // notify with the same id replaces the notification already posted, rather than
                // adding a second one.
                manager.notify(notificationId, notification);
            }
        } catch (Throwable e) {
            // Catches Errors as well as exceptions, logs them through the host and does not
            // rethrow, so callers such as handleIntent still return normally.
            callbacks.logException(e);
        }
    }

    /**
     * Synchronized because it reads the sets and the fields that the static entry points change
     * under the same monitor.
     */
    private synchronized Notification build(int cityId) {
        CityForecast forecast = callbacks.getCityWeather(cityId);
        if (forecast == null) {
            return null;
        }
        shownCityId = cityId;

        // An empty list gives null, and the title and text below then leave that part out.
        DailyItem today = forecast.daily.isEmpty() ? null : forecast.daily.get(0);
        HourlyItem now = forecast.hourly.isEmpty() ? null : forecast.hourly.get(0);

        String title = forecast.city.name;
        if (today != null) {
            // Example: a city named Oslo with a max of 20.4 and a min of 11.6, in Celsius, gives
            // "Oslo  20° / 12°"; in Fahrenheit 20.4 becomes 68.72, which shows as 69°.
            title += "  " + formatTemperature(today.maxTemperature) + " / " + formatTemperature(today.minTemperature);
        }
        String text = "";
        if (now != null) {
            // The first hourly item is the current hour. Its precipitation always yields text such
            // as "30%", so at least that part is present.
            text = join(now.phrase, now.precipitation + "%", now.wind);
        } else if (today != null) {
            // Used only when there is no hourly data but there is a daily one; with neither, the
            // text stays empty.
            text = join(today.dayPhrase, today.precipitationProbability + "%", null);
        }

        // Ongoing, alerts once so that redraws make no sound again, shows no time stamp, and uses
        // low priority.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(application, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // The sub text is chosen in this order: refreshing, then failed, then the first alert. The
        // alert colour is applied only in the last case.
        if (refreshingCities.contains(cityId)) {
            builder.setSubText(application.getString(R.string.w10_common_updating_weather));
        } else if (failedCities.contains(cityId)) {
            builder.setSubText(application.getString(R.string.w10_common_update_data_failed));
        } else if (!forecast.alerts.isEmpty()) {
            AlertItem alert = forecast.alerts.get(0);
            builder.setSubText(alert.title);
            builder.setColor(alert.color);
        }

        String details = buildDetails(forecast);
        if (details != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(details));
        }

        Intent[] intents = callbacks.getNotificationIntents(cityId);
        if (intents != null && intents.length > 0) {
            // The request code is notificationId and FLAG_UPDATE_CURRENT is set, so each redraw
            // updates the earlier content PendingIntent with the new city's intents.
            builder.setContentIntent(PendingIntent.getActivities(application, notificationId, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int next = callbacks.nextLocationId(cityId);
        // Hidden when there is no next city, or when the list wraps back to this same city, for
        // example when only one city exists.
        if (next != -1 && next != cityId) {
            builder.addAction(0, application.getString(R.string.noti_action_next_city), serviceIntent(OP_NEXT_CITY, cityId));
        }
        builder.addAction(0, application.getString(R.string.noti_action_refresh), serviceIntent(OP_REFRESH, cityId));

        Notification notification = builder.build();
        // The ongoing and no-clear flags are added on top of setOngoing, so the user cannot swipe
        // the notification away; the host's flags are ORed in as well.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR
                | callbacks.getNotificationFlags(0, true);
        return notification;
    }

    /**
     * The expanded text of the chosen style: nothing for current weather, the next hours or the
     * next days otherwise.
     */
    private String buildDetails(CityForecast forecast) {
        // Theme 1 lists hourly items from index 1 up to index 6, skipping the current hour already
        // shown in the text, so there are at most six lines. Theme 2 lists daily items 0 to 4, so
        // at most five lines.
        StringBuilder sb = new StringBuilder();
        if (theme == 1) {
            // Example: a time of 3 PM prints as "15:00" on a 24-hour clock, or as "3 PM" with "h
            // a" in an English locale.
            SimpleDateFormat format = new SimpleDateFormat(is24Hour() ? "HH:mm" : "h a", Locale.getDefault());
            for (int i = 1; i < forecast.hourly.size() && i <= 6; i++) {
                HourlyItem item = forecast.hourly.get(i);
                appendLine(sb, join(format.format(new Date(item.date)), item.phrase, item.precipitation + "%"));
            }
        } else if (theme == 2) {
            SimpleDateFormat format = new SimpleDateFormat(callbacks.getDatePattern(), Locale.getDefault());
            for (int i = 0; i < forecast.daily.size() && i < 5; i++) {
                DailyItem item = forecast.daily.get(i);
                appendLine(sb, join(format.format(new Date(item.date)),
                        formatTemperature(item.maxTemperature) + " / " + formatTemperature(item.minTemperature), item.dayPhrase));
            }
        }
        // Returns null for theme 0, or when the lists give no lines; for example, an hourly list
        // of size 1 adds nothing.
        return sb.length() == 0 ? null : sb.toString();
    }

    private PendingIntent serviceIntent(int op, int cityId) {
        Intent intent = new Intent(application, callbacks.getServiceClass())
                .setAction(action)
                .putExtra(EXTRA_OP, op)
                .putExtra(EXTRA_CITY_ID, cityId);
        // Each op gets its own request code, so both buttons have separate PendingIntents. With
        // notificationId 100, next city uses 101 and refresh uses 102.
        int requestCode = notificationId + op;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From API 26 the tap starts the service as a foreground service, and the platform then
        // requires that service to call startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(application, requestCode, intent, flags);
        }
        return PendingIntent.getService(application, requestCode, intent, flags);
    }

    private boolean is24Hour() {
        // Any value other than 1 or 2, including 0, follows the device's 12- or 24-hour setting.
        switch (callbacks.getUnitMode()) {
            case 1:
                return true;
            case 2:
                return false;
            default:
                return DateFormat.is24HourFormat(application);
        }
    }

    private String formatTemperature(double celsius) {
        // When isEnabled is false, 25°C becomes 77. Math.round rounds halves upward, so -0.5
        // prints as "0°" and 20.5 prints as "21°".
        double value = callbacks.isEnabled() ? celsius : celsius * 9 / 5 + 32;
        return Math.round(value) + "°";
    }

    /**
     * Joins the non-empty parts with two spaces, skipping null and empty parts. For example,
     * ("Sunny", "", "NW 5 km/h") gives "Sunny  NW 5 km/h", and all empty parts give "".
     */
    private static String join(String a, String b, String c) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{a, b, c}) {
            if (s != null && !s.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    private static void appendLine(StringBuilder sb, String line) {
        // Puts a newline only between lines, so the text never starts or ends with one.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(line);
    }
}
