/*
 * Posts the current city's first daily headline as a notification. onStartCommand points the data
 * listener at the current city's WeatherData. When that data reports bit 8, the headline setting
 * is on and pushes are not suppressed, postHeadline hands a HeadlineNotifier to the service
 * executor. The notifier checks the text with SettingsStore.isHeadlineChanged, notifies, stores
 * the text through setOldHeadline and logs the push. Test mode posts directly from onStartCommand
 * and skips the change check.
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
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.weather.base.DrawableRes;
import app.weather.base.StringRes;
import app.weather.base.WeatherBase;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

import java.util.List;

public class HeadlineAgent extends ServiceAgent {

    /**
     * Serves both as the notification id and as the PendingIntent request code, so a newer
     * headline replaces the earlier notification.
     */
    public static final int HEADLINE_NOTIFICATION_ID = -1117992236;

    /**
     * City currently listened to; it is swapped in onStartCommand and read by postHeadline when
     * creating the notifier.
     */
    public WeatherData location;
    public final WeatherData.DataListener locationListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int flags) {
            if (location == null) {
                return;
            }
            // Only updates carrying bit 8 lead to a headline; other data updates are ignored.
            if ((flags & 8) != 0) {
                if (SettingsStore.isHeadlineNotiEnabled()) {
                    if (!service.isPushSuppressed()) {
                        triggerHeadline(HeadlineAgent.this);
                    }
                }
            }
        }

        @Override
        public void onDataError(int dataTypeFlags) {

        }
    };

    public HeadlineAgent(WeatherServiceBase service) {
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
        if (location != null) {
            location.removeListener(locationListener);
        }
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        final WeatherData oldLocation = location;
        location = WeatherData.findByCityId(service.getCurrentCityId());
        // Compares by reference: the listener is moved only when findByCityId returns a different
        // instance, so repeated commands for the same city do not add it again.
        if (location != oldLocation) {
            if (oldLocation != null) {
                oldLocation.removeListener(locationListener);
            }
            if (location != null) {
                location.addListener(locationListener);
            }
        }
        // Test mode posts right away instead of waiting for a data update; location must be
        // non-null because the notifier dereferences it.
        if (service.isTestMode() && location != null && SettingsStore.isHeadlineNotiEnabled()) {
            postHeadline();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(HEADLINE_NOTIFICATION_ID);
        }
    }

    public static void triggerHeadline(HeadlineAgent agent) {
        agent.postHeadline();
    }

    public final void postHeadline() {
        // The notifier captures the current location reference, so a later city switch does not
        // change what an already queued task reads.
        service.executor.execute(new HeadlineNotifier(service, location));

    }

    public static int getHeadlineNotificationId() {
        return HEADLINE_NOTIFICATION_ID;
    }

    /**
     * Runnable executed on the service executor; it holds its own service and location references
     * instead of reading the agent's fields.
     */
    public static class HeadlineNotifier implements Runnable {
        public WeatherData location;
        public WeatherServiceBase service;

        public HeadlineNotifier(WeatherServiceBase service, WeatherData location) {
            this.location = location;
            this.service = service;
        }

        @Override
        public void run() {
            final List<DailyWeatherHeadLineEntity> headlineModules = location.getHeadLines();
            // An empty headline list posts nothing; otherwise only the first entry is used.
            if (headlineModules.isEmpty()) {
                return;
            }
            final DailyWeatherHeadLineEntity headlineModule = headlineModules.get(0);
            String headline = headlineModule.getHeadlineText();
            if (!TextUtils.isEmpty(headline)) {
                // Outside test mode, posting depends on SettingsStore.isHeadlineChanged, and
                // setOldHeadline below records each posted text.
                if (SettingsStore.isHeadlineChanged(headline) || service.isTestMode()) {
                    showHeadlineNotification(location.getCityEntity().getCityId(), location.getCityEntity().getCityName(), headline);
                }
            }
        }

        public final void showHeadlineNotification(int cityId, String name, String headline) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            // On API 26 and later the headline channel is created when it is not found, and reused
            // afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "W02_NOTIFICATION_HEADLINE_CHANNEL_ID";
                NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
                if (notificationChannel == null) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, service.getString(StringRes.co_overview), NotificationManager.IMPORTANCE_HIGH));
                }
            }

            final Notification noti = new NotificationCompat.Builder(service, "W02_NOTIFICATION_HEADLINE_CHANNEL_ID").setSmallIcon(DrawableRes.base_ic_notification)
                    .setShowWhen(true)
                    .setAutoCancel(true)
                    .setContentTitle(name)
                    .setContentText(headline)
                    .build();
            Intent router = service.createCityIntent(cityId);
            // Adds an "entrance" extra with the value "Headline" to the city intent delivered to
            // the activity.
            router.putExtra("entrance", "Headline");
            noti.contentIntent = PendingIntent.getActivity(service, HeadlineAgent.getHeadlineNotificationId(), router, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(HeadlineAgent.getHeadlineNotificationId(), noti);
            // Stored only after notify, so the early return when no NotificationManager is
            // available leaves the stored headline unchanged.
            SettingsStore.setOldHeadline(headline);
            WeatherBase.SystemInfo.logAttribute("Headline", "Push", "PushNotification");
        }
    }
}
