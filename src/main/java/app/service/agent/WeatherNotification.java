/*
 * Keeps the weather service in the foreground with an ongoing notification, and rebuilds that
 * notification when the current city's weather data, the night mode or a start command changes.
 * Each refresh request goes through scheduleUpdate, which posts one updateTask on the main thread.
 * That task moves the work to service.executor, where createNotification matches the foreground
 * state to the stored setting, rebinds the listener to the current city and hands the city id to
 * NotificationHelper. The foreground flag is read and written only inside synchronized methods,
 * because both the main thread and the executor call them.
 */
package app.service.agent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.citylist.SettingsStore;
import app.weather.base.DrawableRes;
import app.weather.base.StringRes;
import app.weather.data3.WeatherData;
import app.weather.base.notification.NotificationHelper;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

public class WeatherNotification extends ServiceAgent {
    /**
     * Set once in the constructor and used in three places: the foreground notification id, the
     * PendingIntent request code and the id passed to NotificationHelper.
     */
    private final int notificationId;
    /**
     * Weather data of the city the listener is attached to. It is null until a refresh finds one
     * and is swapped when the service's current city id changes.
     */
    private WeatherData city;
    private boolean foreground = false;
    /**
     * Holds only the night-mode bits of the configuration, so other configuration changes do not
     * cause a refresh.
     */
    private int uiMode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeatherData.DataListener cityListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int field) {
            // Refreshes only when the field mask has at least one of bits 4, 8 or 0x40 set. For
            // example, 0x48 matches, but 0x10 alone does not.
            if ((field & 4) != 0
                    || (field & 8) != 0
                    || (field & 0x40) != 0) {
                scheduleUpdate();
            }
        }

        @Override
        public void onDataError(int field) {

        }
    };

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // The handler only merges requests on the main thread; the notification itself is
            // built on the executor.
            service.executor.execute(new Runnable() {
                @Override
                public void run() {
                    createNotification();
                }
            });
        }
    };

    public WeatherNotification(WeatherServiceBase base) {
        super(base);
        int versionCode = 0;
        try {
            // Any failure here, including a missing package, leaves versionCode at 0.
            versionCode = base.getPackageManager().getPackageInfo(base.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            // 取不到版本号时使用0
        }
        // Adding the version code gives each installed version its own id.
        notificationId = 431175536 + versionCode;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newMode != uiMode) {
            uiMode = newMode;
            scheduleUpdate();
        }
    }

    @Override
    public void onStart() {
        startForegroundNotification();
        // Recorded here so that the first onConfigurationChanged has a value to compare against.
        uiMode = service.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public void onStop() {
        // Detaches on the executor, the same thread where createNotification swaps city, rather
        // than on the main thread.
        service.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (city != null) {
                    city.removeListener(cityListener);
                }
            }
        });
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        scheduleUpdate();
    }

    @Override
    public void onDestroy() {
        // Removes only a pending post; a task already handed to the executor still runs.
        handler.removeCallbacks(updateTask);
    }


    public final void scheduleUpdate() {
        // Removing before posting collapses a burst of requests, such as three data callbacks in a
        // row, into one rebuild.
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    private int requestCount = 0;

    private void createNotification() {
        ++requestCount;
        // Stops when the user setting hides the notification, or when the foreground start could
        // not get a NotificationManager.
        if (!updateForeground()) {
            return;
        }

        int cityId = service.getCurrentCityId();
        // Rebinds the listener when the service has switched cities, so updates for the old city
        // stop causing refreshes.
        if (city == null || city.getCityEntity().getCityId() != cityId) {
            if (city != null) {
                city.removeListener(cityListener);
            }
            city = WeatherData.findByCityId(cityId);
            if (city != null) {
                city.addListener(cityListener);
            }
        }
        if (city == null) {
            return;
        }
        int theCityId = city.getCityEntity().getCityId();

        String businessNotificationIntentAction = service.getString(StringRes.co_app_name);
        int notiSmallIcon = DrawableRes.base_ic_notification;

        NotificationHelper.showNotification(
                businessNotificationIntentAction,
                notiSmallIcon,
                theCityId,
                "W02_NOTIFICATION_WEATHER_CHANNEL_ID",
                notificationId);
    }

    public synchronized boolean updateForeground() {
        // On Android O and later, the foreground notification is raised first whenever it is
        // missing. This happens before the setting is read; if the setting is off, the
        // notification is removed again in the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !foreground) {
            startForegroundNotification();
        }

        boolean showNotification = SettingsStore.isNotiShown();
        if (this.foreground != showNotification) {
            if (showNotification) {
                startForegroundNotification();
            } else {
                stopForegroundNotification();
            }
        }
        return this.foreground;
    }

    public synchronized void startForegroundNotification() {
        // A null manager returns without setting foreground, so updateForeground then returns
        // false and no notification is shown.
        final NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when absent, with low importance; an existing channel is
            // left as it is.
            if (notificationManager.getNotificationChannel("W02_NOTIFICATION_WEATHER_CHANNEL_ID") == null) {
                NotificationChannel channel = new NotificationChannel(
                        "W02_NOTIFICATION_WEATHER_CHANNEL_ID",
                        service.getResources().getString(StringRes.app_base_service_notification_weather_co),
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
        }
        Notification notification = new NotificationCompat.Builder(service, "W02_NOTIFICATION_WEATHER_CHANNEL_ID")
                .setSmallIcon(DrawableRes.base_ic_notification)
                .setShowWhen(false)
                .setContentTitle("Weather")
                .setContentText("....")
                .build();
        // The ongoing and no-clear flags keep the placeholder from being swiped away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        Intent appIntent = service.createCityIntent(-1).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        // FLAG_IMMUTABLE is required for PendingIntents on apps targeting Android 12 and later.
        notification.contentIntent = PendingIntent.getActivity(service, notificationId, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        service.startForeground(notificationId, notification);
        foreground = true;
    }

    public synchronized void stopForegroundNotification() {
        service.stopForeground(true);
        foreground = false;
    }

    @Override
    public void cancelNotification() {
    }
}
