/*
 * Shows a daily summary window for the current city at the HH:mm time stored in SettingsStore.
 * Each start command runs checkDailyPush. It clears the setting if the overlay permission is
 * missing on API 23 and later, and re-arms a one-shot RTC_WAKEUP alarm that starts the service at
 * the next occurrence of that time. Then, unless pushes are suppressed, it compares the current
 * minute with the push time. lastPushTime remembers the last minute examined, so the window opens
 * once per matching minute even when several commands arrive within it; one minute before the push
 * time, the current city's stale data is requested.
 */
package app.service.agent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyPushAgent extends ServiceAgent {

    /**
     * Last HH:mm minute examined by checkDailyPush; null until the first check.
     */
    public String lastPushTime;
    /**
     * Alarm set by the last scheduleDailyPush call; it is cancelled before a new one is set, so
     * this agent keeps one pending alarm.
     */
    public PendingIntent alarmIntent;

    public DailyPushAgent(WeatherServiceBase service) {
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
        checkDailyPush();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void cancelNotification() {

    }

    public final void refreshLocationSettings() {
        final WeatherData weatherData = WeatherData.findByCityId(service.getCurrentCityId());
        if (weatherData == null) {
            return;
        }
        // Requests only the subset of mask 268 that collectStaleFlags returns; a result of 0 skips
        // the request.
        int staleFlags = weatherData.collectStaleFlags(268);
        if (staleFlags != 0) {
            weatherData.requestData(staleFlags);
        }
    }

    public final void sendDailyPush() {
        WeatherData weatherData = WeatherData.findByCityId(service.getCurrentCityId());
        if (weatherData == null) {
            return;
        }
        service.showDailyPushWindow(weatherData);
    }

    public final void checkDailyPush() {
        final String pushTime = SettingsStore.getPushTime();
        // A null or empty push time means the daily push is off.
        if (TextUtils.isEmpty(pushTime)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(service)) {
            // Clearing the push time makes later checks stop at the isEmpty test until the user
            // sets a time again.
            SettingsStore.setPushTime(null);
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        // The alarm is re-armed before the suppression check, so a suppressed run still schedules
        // the next day's push.
        scheduleDailyPush(pushTime);
        if (service.isPushSuppressed()) {
            return;

        }


        String nowTime = sdf.format(new Date());
        // Example: commands at 08:00:05 and 08:00:40 both format to 08:00; the first stores it and
        // may push, and the second is skipped.
        if (!nowTime.equals(lastPushTime)) {
            lastPushTime = nowTime;
            if (nowTime.equals(pushTime)) {
                sendDailyPush();
            }
        }
        // refresh data one minute before the push time
        Date somePeriodLater = new Date(System.currentTimeMillis() + 60 * 1000);
        // Example: at 07:59:30 the shifted time formats to 08:00 and matches a push time of 08:00.
        if (sdf.format(somePeriodLater).equals(pushTime)) {
            refreshLocationSettings();
        }
    }

    /**
     * Appends pushTime to today's date, parses the result in the default time zone, and moves it
     * one day ahead if it has already passed; for example, push time 08:00 checked at 09:15
     * schedules 08:00 tomorrow. A parse failure leaves alarmTime at 0, and nothing is scheduled.
     */
    public final void scheduleDailyPush(String pushTime) {
        SimpleDateFormat alarmSdf = new SimpleDateFormat("yyyy-MM-dd-", Locale.US);
        SimpleDateFormat alarmTimeSdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.US);
        String dateTime = alarmSdf.format(new Date()) + pushTime;
        long alarmTime = 0;
        try {
            alarmTime = alarmTimeSdf.parse(dateTime).getTime();

        } catch (ParseException pe) {
        }
        if (alarmTime == 0) {
            return;
        }
        if (alarmTime < System.currentTimeMillis()) {
            // 24 * 3600 * 1000 is 86,400,000, which fits in an int and is widened when added to
            // the long.
            alarmTime += 24 * 3600 * 1000;
        }

        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
            }
            Intent intent = new Intent(service, service.getClass());
            // Request code 119 with FLAG_UPDATE_CURRENT targets the same PendingIntent each time,
            // and its intent starts the service's own class.
            alarmIntent = PendingIntent.getService(service, 119, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
        }
    }
}
