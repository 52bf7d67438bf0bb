/*
 * Decides whether to surface the first weather alert of the service's current city as an overlay
 * window and a notification. checkAlerts runs on each start command, and again whenever the
 * tracked city's WeatherData reports bit 0x40 to the listener. It moves that listener when the
 * current city changes, then passes the alert through a series of gates: push suppression, a
 * throttle against the last alert time kept in SettingsStore, and the alert's expired or silenced
 * state; test mode skips all of these. The overlay is shown on the calling thread, while
 * postAlertNotification runs on the service executor and records the time that the throttle reads
 * on the next check.
 */
package app.service.agent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import app.weather.base.DrawableRes;
import app.weather.base.StringRes;
import app.citylist.SettingsStore;
import app.weather.format.DateFormats;
import app.weather.data3.WeatherData;

import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

import java.util.List;

public class AlertAgent extends ServiceAgent {

    /**
     * Serves both as the notification id and as the PendingIntent request code, so a new alert
     * replaces the earlier notification and its tap intent; cancelNotification removes it by the
     * same id.
     */
    public static final int NOTIFICATION_ID = 331625163;

    /**
     * WeatherData of the city whose alerts are watched; it is null until checkAlerts finds one,
     * and it is replaced when the service's current city id changes.
     */
    public WeatherData location;
    public final WeatherData.DataListener locationListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int flags) {
            // Only updates carrying bit 0x40 re-run the check; other data updates for the same
            // city are ignored.
            if ((flags & 0x40) != 0) {
                checkAlerts();
            }
        }

        @Override
        public void onDataError(int dataTypeFlags) {

        }
    };

    public AlertAgent(WeatherServiceBase service) {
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
        // Detaches the listener so the city's data stops calling back into this agent after stop;
        // the location reference itself is kept.
        if (location != null) {
            location.removeListener(locationListener);
        }
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        checkAlerts();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    public final void checkAlerts() {
        // Push suppression ends the check unless test mode is on; test mode also bypasses the
        // throttle and the expired or silenced test below.
        if (service.isPushSuppressed() && !service.isTestMode()) return;

        final int cityId = service.getCurrentCityId();
        // re-attach the listener when the current city changed
        if (location == null || location.getCityEntity().getCityId() != cityId) {
            // The listener is removed from the previous city before the new lookup, so the old
            // instance stops triggering checks.
            if (location != null) {
                location.removeListener(locationListener);
            }
            location = WeatherData.findByCityId(cityId);
            if (location != null) {
                location.addListener(locationListener);
            }
        }
        // No WeatherData exists for the current city id, so there is nothing to check; the next
        // start command retries the lookup.
        if (location == null) {
            return;
        }
        if (!service.isTestMode()) {
            long lastCheckAlertTime = SettingsStore.getPushAlertTime();
            final long now_time = System.currentTimeMillis();
            int betweenHour = DateFormats.hoursBetween(now_time, lastCheckAlertTime, location.getCityEntity().getTimeZone());
            // hoursBetween is computed in the city's time zone against the time stored after the
            // last posted alert; a result of 0 or 1 skips the check, while any other value, such
            // as 2 or a negative one, lets it continue.
            if (betweenHour == 0 || betweenHour == 1) {
                return;
            }
        }
        final List<WeatherAlertEntity> entities = location.getAlerts();
        if (entities.isEmpty() || entities.size() == 0) {
            return;
        }

        // Only the first alert in the list is considered in this pass.
        final WeatherAlertEntity alert = entities.get(0);
        if (!service.isTestMode()) {
            if ((alert.isExpired() || alert.isSilenced())) {
                return;
            }
        }

        if (SettingsStore.isPushAlertEnabled()) {
            // On API 23 and later the overlay needs the draw-over-apps permission; if it is
            // missing, the overlay preference is switched off instead of showing the window, and
            // the notification below is still posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(service)) {
                SettingsStore.setPushAlert(false);
            } else {
                showOverlay(alert);
            }
        }
        // The notification is built and posted on the service executor rather than on the calling
        // thread; the alert is captured as a final local.
        service.executor.execute(new Runnable() {
            @Override
            public void run() {
                postAlertNotification(alert);
            }
        });

    }

    public final void showOverlay(WeatherAlertEntity alert) {
        service.showAlertWindow(location, alert);
    }

    public final void postAlertNotification(WeatherAlertEntity alert) {
        NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // On API 26 and later notifications need a channel; it is created with the localized name
        // when getNotificationChannel does not find it, and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "W02_WEATHER_ALERT_CHANNEL_ID";
            NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, service.getResources().getString(StringRes.app_base_service_SevereWeatherAlerts), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        Drawable icon = service.getDrawable(DrawableRes.base_ic_alert_orange);

        Bitmap bitmap = null;
        if (icon != null) {
            // If Color.parseColor rejects the alert's color, the exception is swallowed before the
            // bitmap is created, so bitmap stays null and the notification goes out without a
            // large icon.
            try {
                // tint the icon with the alert's color
                icon.setColorFilter(new PorterDuffColorFilter(Color.parseColor (alert.getColor()), PorterDuff.Mode.SRC_IN));
                // The tinted drawable is drawn into a fixed 100×100 ARGB bitmap that becomes the
                // large icon.
                bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            } catch (Exception ignore) {}

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "W02_WEATHER_ALERT_CHANNEL_ID").setSmallIcon(DrawableRes.base_ic_alert_orange)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentTitle(alert.getTitle())
                .setContentText(alert.getSummary());
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        final Notification notification = builder
                .build();
        Intent router = service.createAlertIntent(alert.getCityId(), alert.getId());
        // FLAG_UPDATE_CURRENT with the shared request code makes the tap intent carry the newest
        // alert's city and id.
        notification.contentIntent = PendingIntent.getActivity(service, NOTIFICATION_ID, router, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, notification);
        // Written only after notify, so the early return when no NotificationManager is available
        // leaves the throttle time untouched.
        SettingsStore.setPushAlertTime(System.currentTimeMillis());
    }
}
