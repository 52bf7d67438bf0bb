/*
 * Warns when tomorrow's forecast temperature differs from today's by at least a user-set
 * threshold. Each start command queues checkTemperatureChange on the service executor. The check
 * needs a positive rise or drop threshold from SettingsStore. Outside test mode it also needs
 * pushes unsuppressed, a day change since the last post and a time of 7 o'clock or later; test
 * mode rechecks every 10 minutes. compareTemperatures takes the larger of the high and low deltas
 * from the first two daily forecasts and scales it for Fahrenheit. postTempNotification then posts
 * it and stores the time that both gates read.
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
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.weather.base.DrawableRes;
import app.weather.base.StringRes;
import app.citylist.SettingsStore;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import app.weather.data3.WeatherData;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TempChangeAgent extends ServiceAgent {

    /**
     * Serves both as the notification id and as the PendingIntent request code, so each new
     * reminder replaces the previous one.
     */
    public static final int TEMP_NOTIFICATION_ID = 1250951212;

    public TempChangeAgent(WeatherServiceBase service) {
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

    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // Runs the check on the service executor instead of the thread delivering the start
        // command.
        service.executor.execute(new Runnable() {
            @Override
            public void run() {
                triggerTempCheck(TempChangeAgent.this);
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TEMP_NOTIFICATION_ID);
        }
    }

    public static void triggerTempCheck(TempChangeAgent agent) {
        agent.checkTemperatureChange();
    }

    public final void checkTemperatureChange() {
        // Push suppression ends the check unless test mode is on.
        if (service.isPushSuppressed() && !service.isTestMode()) return;

        final NotificationManager mNM = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM == null) {
            return;
        }
        int tempUp = SettingsStore.getNotiTempUp();
        int tempDown = SettingsStore.getNotiTempDown();
        // A threshold of 0 or below disables that direction, and with both disabled nothing is
        // checked; for example, up 3 and down 0 checks only rises.
        if (tempUp <= 0 && tempDown <= 0) {
            return;
        }
        if (!service.isTestMode()) {
            // at most once a day, not before 7 o'clock
            long lastCheckTempTime = SettingsStore.getNotiTempTime();
            // daysBetween uses the device's default time zone and compares against the time of the
            // last posted temperature reminder.
            int betweenDay = DateFormats.daysBetween(System.currentTimeMillis(), lastCheckTempTime, TimeZone.getDefault());
            if (betweenDay == 0) {
                return;
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour < 7) {
                return;
            }
        }
        else {
            long lastCheckTempTime = SettingsStore.getNotiTempTime();
            int betweenMinutes = DateFormats.minutesBetween(System.currentTimeMillis(), lastCheckTempTime);
            // Test mode runs the comparison when the last post is 10 or more minutes old or lies
            // in the future; for example, 4 minutes after a post it returns without comparing.
            if (betweenMinutes >= 10 || betweenMinutes < 0) {
                final WeatherData weatherData = WeatherData.findByCityId(service.getCurrentCityId());
                if (weatherData == null) {
                    return;
                }
                compareTemperatures(weatherData, tempUp, tempDown);
            }
            // Returns here, so test mode does not fall through to the daily path below.
            return;
        }
        final WeatherData weatherData = WeatherData.findByCityId(service.getCurrentCityId());
        if (weatherData == null) {
            return;
        }
        compareTemperatures(weatherData, tempUp, tempDown);

    }

    /**
     * Posts the reminder on its own high-importance channel, with a hot or cold small icon and a
     * heating or cooling layered large icon drawn into a 100×100 bitmap; a tap opens the city
     * intent.
     */
    public final void postTempNotification(int cityId, String name, String tempInfo, boolean isHigher) {
        NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "W02_TEMP_REMIND_CHANNEL_ID";
            NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, service.getResources().getString(StringRes.co_temp_remind), NotificationManager.IMPORTANCE_HIGH));
            }
        }

        int iconId = isHigher ? DrawableRes.base_ic_weather_30_hot : DrawableRes.base_ic_weather_31_cold;
        // The cast requires both resources to be layer-list drawables; any other drawable type
        // throws ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) service.getResources().getDrawable(isHigher ? DrawableRes.base_drawable_notification_large_icon_heating : DrawableRes.base_drawable_notification_large_icon_cooling);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        final Notification noti = new NotificationCompat.Builder(service, "W02_TEMP_REMIND_CHANNEL_ID").setSmallIcon(iconId)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setContentTitle(name)
                .setContentText(tempInfo)
                .setSubText(service.getString(StringRes.app_base_service_temp_change_noti))
                .build();
        Intent router = service.createCityIntent(cityId);
        noti.contentIntent = PendingIntent.getActivity(service, TEMP_NOTIFICATION_ID, router, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(TEMP_NOTIFICATION_ID, noti);
        // Stored after notify; the early return when no NotificationManager is available leaves
        // both gates unchanged.
        SettingsStore.setNotiTempTime(System.currentTimeMillis());
    }

    public final void compareTemperatures(final WeatherData weatherData, int tempUp, int tempDown) {
        final ArrayList<DailyWeatherEntity> dailyForecasts = DateFormats.getDailyForecasts(weatherData);
        // Today and tomorrow are both needed; with fewer than two entries nothing is posted.
        if (dailyForecasts.size() < 2) {
            return;
        }
        final boolean isTempInC = SettingsStore.isTempCelsius();
        final DailyWeatherEntity todayForecast = dailyForecasts.get(0);
        final DailyWeatherEntity tomorrowForecast = dailyForecasts.get(1);
        double diffHighT = tomorrowForecast.getMaxTemperature() - todayForecast.getMaxTemperature();
        double diffLowT = tomorrowForecast.getMinTemperature() - todayForecast.getMinTemperature();
        // use the larger of the two changes
        double diffT = diffHighT;
        // On a tie the low-temperature change wins; for example, highs +2 and lows −5 give diffT
        // −5.
        if (Math.abs(diffHighT) <= Math.abs(diffLowT)) {
            diffT = diffLowT;
        }
        if (!isTempInC) {
            // Forecast values are treated as Celsius, and a difference needs only the 1.8 factor
            // without the +32 offset; for example, a change of 5 becomes 9.
            diffT *= 1.8;
        }
        final boolean isHigher = diffT > 0;
        if (diffT == 0) {
            return;
        }
        // Notifies when diffT >= tempUp or diffT <= -tempDown, for a threshold above 0. Example:
        // with tempDown 4, a change of -9 notifies and -3 does not.
        if (!(tempUp > 0 && diffT >= tempUp) && !(tempDown > 0 && diffT <= -tempDown)) {
            return;
        }
        // The title pairs the city name with today's formatted range; tempInfo is then reused for
        // the change text.
        String tempInfo = WeatherFormat.formatDailyTemperatureRange(todayForecast, true);
        String title = weatherData.getCityEntity().getCityName() + " " + tempInfo;
        if (isHigher) {
            // For example, diffT 4.5 in Celsius gives the warmer label followed by " 4.50℃ ".
            tempInfo = "" + service.getString(StringRes.app_base_service_warmer) + String.format(Locale.US, " %.2f", diffT) + (isTempInC ? "℃" : "℉") + " ";
        }
        else {
            // A drop keeps its sign when formatted; for example, −6 gives the cooler label
            // followed by " -6.00℃ ".
            tempInfo = "" + service.getString(StringRes.app_base_service_cooler) + String.format(Locale.US, " %.2f", diffT) + (isTempInC ? "℃" : "℉") + " ";
        }
        final int cityId = weatherData.getCityEntity().getCityId();
        postTempNotification(cityId, title, tempInfo, isHigher);

    }
}
