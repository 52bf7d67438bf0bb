/*
 * Builds the RemoteViews that replace a widget's normal content, and wires taps on widget views to
 * PendingIntents. Every message view starts from buildMessageViews, which fills the one text view
 * and hides the progress bar. The builders for no city, no data, a locked style, a missing theme
 * pack and a running download each add their own text and tap. Activity taps take Intent arrays
 * from the host's NotificationCallbacks, while location and download taps are broadcasts to the
 * given provider class. The nested WeatherIcons maps weather codes to drawable ids or to image
 * names of the theme packs.
 */
package weather.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.RemoteViews;

import ixsanix.lib.appwidget.widgetstyle5x2.WidgetStyle5x2;

import weather.resource.WeatherResources;

import java.util.Arrays;

import weather.forecast.trend.alert.R;

/**
 * The widgets' shared views (no city, no data, locked or downloading theme) and their taps. Taps
 * open the screens the host's callbacks name.
 */
public class WidgetViews {

    /**
     * FLAG_UPDATE_CURRENT lets a rebuilt PendingIntent with the same request code carry the new
     * extras. FLAG_IMMUTABLE stops the system from filling in the intent, and recent Android
     * versions require one of the mutability flags.
     */
    public static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    public static RemoteViews buildMessageViews(String message) {
        Context context = WidgetApp.getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cow_widget_message);
        views.setTextViewText(R.id.cow_message, message);
        views.setViewVisibility(R.id.cow_progress, View.GONE);
        return views;
    }

    /**
     * No city yet: a tap opens the city list.
     */
    public static RemoteViews buildDefaultViews() {
        Context context = WidgetApp.getContext();
        RemoteViews views = buildMessageViews(context.getString(R.string.w10_Manager_tap_to_add));
        // The callbacks come from NotificationHelper, which isReady checks, so before the app is
        // ready the message shows without a tap.
        if (WidgetApp.getInstance().isReady()) {
            // Request codes 1, 2 and 3 of the three message builders keep their PendingIntents
            // distinct, since the system treats matching intents with one request code as the same
            // PendingIntent.
            setActivitiesClick(views, R.id.cow_all, 1, WidgetApp.getCallbacks().getCityManagementIntents());
        }
        return views;
    }

    /**
     * The forecast is still being fetched: a tap opens the app.
     */
    public static RemoteViews buildNoDataViews() {
        Context context = WidgetApp.getContext();
        RemoteViews views = buildMessageViews(context.getString(R.string.w10_common_updating_weather));
        setActivitiesClick(views, R.id.cow_all, 2, WidgetApp.getCallbacks().getMainActivityIntents(-1));
        return views;
    }

    /**
     * A style that needs the premium level: a tap opens the widget page.
     */
    public static RemoteViews buildLockedViews(int nameRes) {
        Context context = WidgetApp.getContext();
        RemoteViews views = buildMessageViews(context.getString(nameRes) + "\n" + context.getString(R.string.cow_theme_locked));
        setActivitiesClick(views, R.id.cow_all, 3, WidgetApp.getCallbacks().getWidgetSettingsIntents());
        return views;
    }

    /**
     * A theme pack that is not downloaded: a tap asks the provider to fetch it.
     */
    public static RemoteViews buildDownloadViews(Class<?> provider, int nameRes, String theme, String md5, long size) {
        Context context = WidgetApp.getContext();
        RemoteViews views = buildMessageViews(context.getString(nameRes) + "\n" + context.getString(R.string.fenvaro_download));
        Intent intent = new Intent(getDownloadAction(provider)).setClass(context, provider)
                .putExtra("nameOfCowtheme", theme)
                .putExtra("md5OfCowtheme", md5)
                .putExtra("sizeOfCowtheme", size);
        // Using the theme's hash as the request code gives each theme pack its own broadcast with
        // its own extras.
        views.setOnClickPendingIntent(R.id.cow_all, PendingIntent.getBroadcast(context, theme.hashCode(), intent, FLAGS));
        return views;
    }

    public static RemoteViews buildProgressViews(Class<?> provider, int nameRes, String theme, String md5, long size, int progress) {
        Context context = WidgetApp.getContext();
        RemoteViews views = buildMessageViews(context.getString(nameRes) + "\n" + context.getString(R.string.co_please_wait_download));
        views.setViewVisibility(R.id.cow_progress, View.VISIBLE);
        // Progress is measured out of 100, so progress is expected in the range 0 to 100; the
        // false turns off indeterminate mode.
        views.setProgressBar(R.id.cow_progress, 100, progress, false);
        return views;
    }

    public static String getDownloadAction(Class<?> provider) {
        // Example: package p and a provider class named Foo give
        // p.widget.Foo.action.ACTION_DOWNLOAD_THEME, the action that buildDownloadViews sends to
        // that provider.
        return WidgetApp.getContext().getPackageName() + ".widget." + provider.getSimpleName() + ".action.ACTION_DOWNLOAD_THEME";
    }

    /**
     * The city after the widget's current one, wrapping round; -1 without cities.
     */
    public static int nextCityIndex(Class<?> provider) {
        int count = WidgetApp.getInstance().getCities().size();
        if (count == 0) return -1;
        int index = WidgetStyle5x2.getConfig().cityIndex;
        // A negative stored index starts at 0; otherwise the next index wraps. With three cities,
        // 1 gives 2 and 2 gives 0, and a stale 5 also gives 0.
        return index < 0 ? 0 : (index + 1) % count;
    }

    public static void setLocationClick(RemoteViews views, int viewId, String action, Class<?> provider) {
        Context context = WidgetApp.getContext();
        Intent intent = new Intent(action).setClass(context, provider);
        // The view id is the request code, so each view keeps its own broadcast.
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, viewId, intent, FLAGS));
    }

    public static void setCityClick(RemoteViews views, int viewId, int cityId) {
        // Hashing the view id with the city id gives each view and city pair its own request code,
        // so one tap's intent does not replace another's.
        setActivitiesClick(views, viewId, Arrays.hashCode(new int[]{viewId, cityId}), WidgetApp.getCallbacks().getMainActivityIntents(cityId));
    }

    /**
     * Opens the system's alarm clock.
     */
    public static void setClockClick(RemoteViews views, int viewId) {
        Context context = WidgetApp.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from outside any activity.
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, viewId, intent, FLAGS));
    }

    /**
     * Opens the daily forecast of the city at the given day (the day's id).
     */
    public static void setDayClick(RemoteViews views, int viewId, int cityId, int dayIndex) {
        Intent[] intents = WidgetApp.getCallbacks().getMainActivityIntents(cityId);
        // The extras go on the last intent, the one that ends up on top. The array returned by the
        // callbacks is changed in place.
        intents[intents.length - 1].putExtra("launchTo", 4).putExtra("dailyId", dayIndex);
        // Including the day in the request code keeps one PendingIntent per day, so each day's
        // extras survive.
        setActivitiesClick(views, viewId, Arrays.hashCode(new int[]{viewId, cityId, dayIndex}), intents);
    }

    public static void setActivitiesClick(RemoteViews views, int viewId, int requestCode, Intent[] intents) {
        Context context = WidgetApp.getContext();
        // The array must hold at least one intent. The first one starts the task from outside an
        // activity, hence FLAG_ACTIVITY_NEW_TASK.
        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivities(context, requestCode, intents, FLAGS));
    }

    /**
     * Icons and images per weather code (1 to 44). The built-in metal style uses the app's
     * drawables; the downloadable styles name images of their theme pack.
     */
    public static class WeatherIcons {

        /**
         * Indexed by digit value, so metalDigit maps '7' to widget05_digital01_7; characters
         * outside '0' to '9' fall out of range and throw.
         */
        public static final int[] METAL_DIGITS = {
                R.drawable.widget05_digital01_0, R.drawable.widget05_digital01_1, R.drawable.widget05_digital01_2,
                R.drawable.widget05_digital01_3, R.drawable.widget05_digital01_4, R.drawable.widget05_digital01_5,
                R.drawable.widget05_digital01_6, R.drawable.widget05_digital01_7, R.drawable.widget05_digital01_8,
                R.drawable.widget05_digital01_9
        };

        public static boolean isSnow(int code) {
            switch (code) {
                case 19: case 20: case 21: case 22: case 23: case 29: case 43: case 44:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * The kind of weather a code shows: sunny, cloudy, fog, rain, storm, snow or windy.
         */
        public static String kind(int code) {
            // Snow codes, plus 24 and 25, are checked first. Codes that match no case, including
            // ones outside 1 to 44, count as sunny.
            if (isSnow(code) || code == 24 || code == 25) return "snow";
            switch (code) {
                case 6: case 7: case 8: case 38:
                    return "cloudy";
                case 11:
                    return "fog";
                case 12: case 13: case 14: case 18: case 26: case 39: case 40:
                    return "rain";
                case 15: case 16: case 17: case 41: case 42:
                    return "storm";
                case 32:
                    return "windy";
                default:
                    return "sunny";
            }
        }

        public static String icon(String prefix, int code, boolean isDay) {
            // Codes below 10 get a leading zero: code 5 at night gives prefix_ic_weather_05_night,
            // and code 12 by day gives prefix_ic_weather_12.
            return prefix + "_ic_weather_" + (code < 10 ? "0" : "") + code + (isDay ? "" : "_night");
        }

        public static String image(String prefix, String part, int code, boolean isDay) {
            // Example: image("widget02", "bg", 13, true) gives widget02_bg_rain_day, since kind
            // maps 13 to rain.
            return prefix + "_" + part + "_" + kind(code) + (isDay ? "_day" : "_night");
        }

        public static int metalIcon(int code, boolean isDay) {
            // Takes the drawable id from WeatherResources by code alone.
            return WeatherResources.getWeatherIcon(code);
        }

        public static int metalDigit(char c) {
            return METAL_DIGITS[c - '0'];
        }

        public static String techIcon(int code, boolean isDay) {
            return icon("widget08", code, isDay);
        }

        public static String techDigit(char c) {
            // The character is appended as is, so '7' gives widget08_digital01_7.
            return "widget08_digital01_" + c;
        }

        public static String summerIcon(int code, boolean isDay) {
            return icon("widget02", code, isDay);
        }

        public static String summerBackground(int code, boolean isDay) {
            return image("widget02", "bg", code, isDay);
        }

        public static String warmCabinIcon(int code, boolean isDay) {
            return icon("widget06", code, isDay);
        }

        public static String warmCabinForeground(int code, boolean isDay) {
            return image("widget06", "fg", code, isDay);
        }

        public static String greenCityIcon(int code, boolean isDay) {
            return icon("widget07", code, isDay);
        }

        public static String greenCityBackground(int code, boolean isDay) {
            return image("widget07", "bg", code, isDay);
        }

        public static String greenCityForeground(int code, boolean isDay) {
            return image("widget07", "fg", code, isDay);
        }

        public static String illustrationIcon(int code, boolean isDay) {
            return icon("widget09", code, isDay);
        }

        public static String illustrationForeground(int code, boolean isDay) {
            return image("widget09", "fg", code, isDay);
        }

        public static String wafuuIcon(int code, boolean isDay) {
            return icon("widget10", code, isDay);
        }

        public static String wafuuForeground(int code, boolean isDay) {
            return image("widget10", "fg", code, isDay);
        }

        public static String blackIcon(int code, boolean isDay) {
            return icon("widget11", code, isDay);
        }

        public static String blackDigit(char c) {
            return "widget11_digital01_" + c;
        }

        public static String earthBackground(int code, boolean isDay) {
            return image("widget12", "bg", code, isDay);
        }

        public static String stampIcon(int code, boolean isDay) {
            return icon("widget13", code, isDay);
        }

        public static String stampForeground(int code, boolean isDay) {
            return image("widget13", "fg", code, isDay);
        }
    }
}
