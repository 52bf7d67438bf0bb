/*
 * Tests the weather service under Robolectric against one city that setUp builds and registers in
 * the static WeatherData.instances list and in the CityListModule live data. Each test sets a few
 * SettingsStore values or the overlay permission, starts the service through startService, and
 * then polls the main looper with waitForNotification or awaitOngoing. Polling is used because
 * some results arrive only after startCommand has returned. The checks cover the ongoing
 * foreground notification and its buttons, the alert, temperature-change and headline
 * notifications, the overlay pop-ups, the daily push alarm and the stored FCM token. setUp
 * requires the app's city list to be empty, so tearDown destroys any started service and clears
 * the shared static state.
 */
package fenvaro.app.weather.weather10.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.service.agent.AlertAgent;
import app.service.agent.HeadlineAgent;
import app.service.agent.TempChangeAgent;
import app.weather.base.WeatherBase;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.fcm.LocalFirebaseMessagingService;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The weather service with one city in memory: its agents post the ongoing, alert and
 * temperature notifications, show the pop-ups when overlays are allowed and arm the daily push.
 */
@RunWith(RobolectricTestRunner.class)

public class MainWeatherServiceTest {

    /**
     * Put on the city entity and on every hourly, daily and alert row so they all belong to one
     * city; the foreground test uses CITY_ID + 1 for a second city.
     */
    static final int CITY_ID = 4242;

    Application app;
    NotificationManager manager;
    /**
     * Rebuilt by each setUp; tests change its lists before startService so the service reads the
     * changed data.
     */
    WeatherData city;

    @Before
    public void setUp() {
        // Fails at once if an earlier test left cities in the app-wide list, since the static
        // lists outlive a single test.
        assertTrue(AppStarted.cityList().isEmpty());
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Baseline for the settings that tests change: ongoing notification on, alert pop-up off,
        // reminder times at 0, no daily push time and no overlay permission. Each test then turns
        // on only what it checks.
        SettingsStore.setNotiShown(true);
        SettingsStore.setPushAlert(false);
        SettingsStore.setPushAlertTime(0);
        SettingsStore.setNotiTempTime(0);
        SettingsStore.setPushTime(null);
        ShadowSettings.setCanDrawOverlays(false);

        CityEntity entity = new CityEntity();
        entity.setCityId(CITY_ID);
        entity.setCityName("Testville");
        entity.setTimezoneName("UTC");
        entity.setLastUpdateTime(System.currentTimeMillis());
        city = new WeatherData(entity);

        // Twelve sunny hours at 21 degrees, one hour apart from now, so whichever current hour the
        // service picks reads "Sunny".
        long now = System.currentTimeMillis();
        city.hourlyList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HourlyWeatherEntity hour = new HourlyWeatherEntity();
            hour.setCityId(CITY_ID);
            hour.setTime(now + i * 3600_000L);
            hour.setWeatherCode(1);
            hour.setWeatherDesc("Sunny");
            hour.setDay(true);
            hour.setTemperature(21);
            hour.setHumidity(40);
            hour.setUpdateTime(now);
            city.hourlyList.add(hour);
        }
        city.dailyList = new ArrayList<>();
        // Day 0's 20 and 10 are the high and low in the ongoing title; the highs rise from 20 to
        // 30, and that difference of 10 is the "10.00" the reminder test looks for.
        for (int i = 0; i < 5; i++) {
            DailyWeatherEntity day = new DailyWeatherEntity();
            day.setId(100 + i);
            day.setCityId(CITY_ID);
            day.setTimeMillis(now + i * 86400_000L);
            // tomorrow is ten degrees warmer than today
            day.setMaxTemperature(i == 0 ? 20 : 30);
            day.setMinTemperature(i == 0 ? 10 : 18);
            day.setDayWeatherCode(1);
            day.setUpdateTime(now);
            city.dailyList.add(day);
        }
        WeatherAlertEntity alert = new WeatherAlertEntity();
        alert.setId(7);
        alert.setCityId(CITY_ID);
        alert.setTitle("Storm warning");
        alert.setSummary("Heavy storm tonight");
        alert.setColor("#FF8800");
        // Starts an hour before now and ends six hours after, so the alert is in force when the
        // service starts.
        alert.setStartTime(now - 3600_000L);
        alert.setEndTime(now + 6 * 3600_000L);
        city.alertList = new ArrayList<>();
        city.alertList.add(alert);
        // The city goes into both the static list and the observed live data; the foreground test
        // repeats both steps when it adds Otherton.
        WeatherData.instances.add(city);
        CityListModule.cityListLiveData.setValue(WeatherData.getAllInstances());
    }

    @After
    public void tearDown() {
        // A live service would keep observing the static city list in later tests.
        if (controller != null) {
            controller.destroy();
        }
        // Empties the static list so the next setUp's empty check passes; debugMode is reset
        // because only some tests turn it on.
        WeatherData.instances.clear();
        AppStarted.done();
        WeatherBase.debugMode = false;
    }

    /**
     * Runs the main looper and waits for the service executor until the notification is posted.
     */
    Notification waitForNotification(int id) throws InterruptedException {
        // Up to 100 rounds with a 20 ms sleep, about two seconds, then null;
        // aSideSetToOffPostsNoReminder relies on that null.
        for (int i = 0; i < 100; i++) {
            // Idling runs callbacks posted to the main thread; the sleep gives background work
            // time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(manager).getNotification(id);
            if (notification != null) return notification;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Set by startService and destroyed in tearDown; it stays null in tests that never start the
     * service, such as the FCM token test.
     */
    ServiceController<MainWeatherService> controller;

    ServiceController<MainWeatherService> startService() {
        // Delivers start id 1; the foreground test replays its button intents with ids 2 and 3.
        controller = Robolectric.buildService(MainWeatherService.class).create().startCommand(0, 1);
        return controller;
    }

    /** Runs the main looper until the ongoing notification's field reads as expected. */
    Notification awaitOngoing(int id, String extra, String expected) throws InterruptedException {
        Notification notification = null;
        // Up to 250 rounds of 20 ms, about five seconds; a prefix match lets the field carry more
        // text after the expected part. On timeout, the asserts report the last value seen.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(manager).getNotification(id);
            CharSequence value = notification == null ? null : notification.extras.getCharSequence(extra);
            if (value != null && value.toString().startsWith(expected)) return notification;
            Thread.sleep(20);
        }
        assertNotNull(notification);
        assertEquals(expected, String.valueOf(notification.extras.getCharSequence(extra)));
        return notification;
    }

    @Test
    public void theOngoingNotificationShowsTheCityAndHandlesItsButtons() throws Exception {
        // Celsius gives the "20° / 10°" form in the expected title.
        SettingsStore.setTempCelsius(true);
        CityEntity otherEntity = new CityEntity();
        otherEntity.setCityId(CITY_ID + 1);
        otherEntity.setCityName("Otherton");
        otherEntity.setTimezoneName("UTC");
        WeatherData other = new WeatherData(otherEntity);
        other.hourlyList = city.hourlyList;
        other.dailyList = city.dailyList;
        WeatherData.instances.add(other);
        CityListModule.cityListLiveData.setValue(WeatherData.getAllInstances());
        // Pins the notification city to Testville in the preferences, so the title starts there
        // and the next action has to move it to Otherton.
        SettingsStore.getPreferences().edit().putInt("notiCity", CITY_ID).apply();

        startService();
        // The foreground notification must already exist when startCommand returns, carry the
        // ongoing flag and use a channel registered with the manager.
        Notification foreground = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals("W02_NOTIFICATION_WEATHER_CHANNEL_ID", foreground.getChannelId());
        assertTrue((foreground.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(manager.getNotificationChannel("W02_NOTIFICATION_WEATHER_CHANNEL_ID"));

        // App's callbacks give the city's forecast: today's high and low, the hour's weather.
        int id = shadowOf(controller.get()).getLastForegroundNotificationId();
        // The expected title has two spaces between the name and the temperatures.
        Notification shown = awaitOngoing(id, Notification.EXTRA_TITLE, "Testville  20° / 10°");
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Sunny"));
        // Next city, then refresh.
        assertEquals(2, shown.actions.length);
        // The intents behind the two buttons are replayed below as start commands.
        Intent next = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        Intent refresh = shadowOf(shown.actions[1].actionIntent).getSavedIntent();

        // Refresh asks for new data; the server cannot be reached, so the update fails.
        controller.withIntent(refresh).startCommand(0, 2);
        String updating = app.getString(weather.forecast.trend.alert.R.string.w10_common_updating_weather);
        String failed = app.getString(weather.forecast.trend.alert.R.string.w10_common_update_data_failed);
        Notification refreshing = shadowOf(manager).getNotification(id);
        CharSequence sub = refreshing.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        // Right after the command the subtitle may already have moved from updating to failed, so
        // either passes here; the wait below then demands failed.
        assertTrue(updating.equals(String.valueOf(sub)) || failed.equals(String.valueOf(sub)));
        awaitOngoing(id, Notification.EXTRA_SUB_TEXT, failed);

        controller.withIntent(next).startCommand(0, 3);
        awaitOngoing(id, Notification.EXTRA_TITLE, "Otherton");
        // The next action also saves the new city as the notification city.
        assertEquals(CITY_ID + 1, SettingsStore.getNotiCity());
    }

    @Test
    public void anAlertOfTheCityPostsTheAlertNotification() throws Exception {
        startService();
        Notification notification = waitForNotification(AlertAgent.NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Storm warning", shadowOf(notification).getContentTitle().toString());
        assertEquals("Heavy storm tonight", shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(8, intent.getIntExtra("launchTo", 0));
        assertEquals(CITY_ID, intent.getIntExtra("cityId", 0));
        // notifications only: no pop-up
        assertNull(ShadowDialog.getLatestDialog());
        // The push-alert time, reset to 0 in setUp, must change within about one second of
        // polling.
        for (int i = 0; i < 50 && SettingsStore.getPushAlertTime() == 0; i++) Thread.sleep(20);
        assertTrue(SettingsStore.getPushAlertTime() > 0);
    }

    @Test
    public void withOverlaysAllowedTheAlertAlsoOpensThePopUp() throws Exception {
        SettingsStore.setPushAlert(true);
        ShadowSettings.setCanDrawOverlays(true);
        startService();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // A service has no activity window, so the pop-up must use the application overlay window
        // type that the overlay permission allows.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        assertNotNull(waitForNotification(AlertAgent.NOTIFICATION_ID));
        // Besides showing the pop-up, the service marks the alert as silenced.
        assertTrue(city.getAlerts().get(0).isSilenced());
    }

    @Test
    public void aBigTemperatureChangePostsTheReminder() throws Exception {
        WeatherBase.debugMode = true;
        SettingsStore.setTempCelsius(true);
        // Both thresholds are 3 degrees, and the rise in the highs is 10, so the reminder is due.
        SettingsStore.setNotiTempUp(3);
        SettingsStore.setNotiTempDown(3);
        startService();
        Notification notification = waitForNotification(TempChangeAgent.TEMP_NOTIFICATION_ID);
        assertNotNull(notification);
        assertTrue(shadowOf(notification).getContentTitle().toString().startsWith("Testville"));
        assertTrue(shadowOf(notification).getContentText().toString().contains("10.00"));
    }

    @Test
    public void aSideSetToOffPostsNoReminder() throws Exception {
        WeatherBase.debugMode = true;
        SettingsStore.setTempCelsius(true);
        // Only drops are watched, and tomorrow is warmer.
        SettingsStore.setNotiTempUp(0);
        SettingsStore.setNotiTempDown(3);
        startService();
        // Passing here takes the full two-second polling time, because the helper returns null
        // only after its last round.
        assertNull(waitForNotification(TempChangeAgent.TEMP_NOTIFICATION_ID));
    }

    @Test
    public void theHeadlineOfTheDayIsPosted() throws Exception {
        WeatherBase.debugMode = true;
        SettingsStore.setHeadlineNotiEnabled(true);
        DailyWeatherHeadLineEntity headline = new DailyWeatherHeadLineEntity();
        headline.setCityId(CITY_ID);
        headline.setHeadlineText("Sunny and warmer tomorrow");
        city.headLineList = new ArrayList<>();
        city.headLineList.add(headline);
        startService();
        Notification notification = waitForNotification(HeadlineAgent.HEADLINE_NOTIFICATION_ID);
        assertNotNull(notification);
        assertEquals("Testville", shadowOf(notification).getContentTitle().toString());
        assertEquals("Sunny and warmer tomorrow", shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The headline's content intent names its entrance and the city.
        assertEquals("Headline", intent.getStringExtra("entrance"));
        assertEquals(CITY_ID, intent.getIntExtra("cityId", 0));
    }

    @Test
    public void theDailyPushAlarmIsSetForTheChosenTime() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingsStore.setPushTime("08:00");
        startService();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // Both sides format in the default time zone; the trigger must be the next 08:00 after
        // now.
        assertEquals("08:00", format.format(new Date(alarm.getTriggerAtMs())));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainWeatherService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theAlarmAtThePushTimeShowsTheDailyPush() {
        ShadowSettings.setCanDrawOverlays(true);
        // The push time is the current minute, and the alert is removed, so the pop-up asserted
        // below comes from the daily push.
        SettingsStore.setPushTime(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        // no alert pop-up in the way
        city.alertList.clear();
        startService();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
    }

    @Test
    public void newFcmTokenIsStored() {
        Robolectric.setupService(LocalFirebaseMessagingService.class).onNewToken("token-1");
        // The token is read back from the raw preference key.
        assertEquals("token-1", SettingsStore.getPreferences().getString("firebase.fcm.token", null));
    }
}
