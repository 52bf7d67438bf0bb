/*
 * Robolectric tests that change settings through SettingsActivity and its sub-screens, then check
 * SettingsStore and the formatting helpers that produce shown text. setUp writes known values into
 * the static store first, because state carries from one test to the next. Helpers open activities
 * with window focus, lay the whole settings list out tall enough that every section is bound, and
 * pick a radio segment by index. Switches and refreshes are debounced, so settle() advances the
 * looper 600 ms after toggling. The tests cover units, date and time formats, font scale, theme,
 * animation, notifications, the overlay permission flow, the about rows and the coat and umbrella
 * screen.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import app.weather.base.notification.NotificationHelper;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready.SettingsAlwaysReadyActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_notification_theme.NotificationThemeActivity;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import weather.forecast.trend.alert.R;

/**
 * The settings list and its sub-screens: each setting changed through the screen persists and
 * changes what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SettingsScreensTest {

    @Before
    public void setUp() {
        // Called only for its effect; the returned list is not used.
        AppStarted.cityList();
        // SettingsStore keeps its values in statics, so each test starts from known ones.
        SettingsStore.setTempCelsius(true);
        SettingsStore.setTempFormat(0);
        SettingsStore.setDate("yyyy/MM/dd");
        SettingsStore.setTheme(0);
        SettingsStore.setPushAlert(false);
        SettingsStore.setPushTime(null);
        SettingsStore.setNotiTempUp(0);
        SettingsStore.setNotiTempDown(0);
        SettingsStore.setCoatReminderEnabled(true);
        SettingsStore.setUmbrellaConditions(14);
        SettingsStore.setFontScale(0);
        // Overlay permission is granted by default; alertPopupAsksForOverlayPermission withdraws
        // it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        AppStarted.done();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 250 ms debounce of switches and refreshes pass. */
    private static void settle() {
        // 600 ms clears the 250 ms debounce with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(View view) {
        // Resets the throttle so clicks made in quick succession are not dropped.
        BackgroundManager.lastCallTime = 0;
        assertTrue(view.performClick());
    }

    private static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    private static SettingsActivity openSettings() {
        SettingsActivity activity = open(SettingsActivity.class);
        relayout(activity);
        // Six bound children after the tall layout; each test below finds its rows by id inside
        // them.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.ac_settings_rv)).getChildCount());
        return activity;
    }

    /** Lays the whole list out at once, so every section is bound. */
    private static void relayout(SettingsActivity activity) {
        idle();
        RecyclerView list = activity.findViewById(R.id.ac_settings_rv);
        // An exact 20000 px height puts no section off screen, so every row's view exists for
        // findViewById.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** One segment of a radio row: 0 start, 1 centre, 2 end. */
    private static View segment(Activity activity, int rowId, int index) {
        View row = activity.findViewById(rowId);
        // Indexes map in this array's order: 0 to start, 1 to centre, 2 to end.
        int[] ids = {R.id.settings_layout_radio_tv_radio_start, R.id.settings_layout_radio_tv_radio_center, R.id.settings_layout_radio_tv_radio_end};
        return row.findViewById(ids[index]);
    }

    private static String value(Activity activity, int rowId) {
        // Reads the value text of an entrance row, such as "+3° / -5°" or the Off label.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.settings_layout_entrance_tv_value)).getText().toString();
    }

    @Test
    public void unitsChangeTheShownValues() {
        SettingsActivity activity = openSettings();
        assertEquals("20°C", WeatherFormat.formatTemperature(20, true));
        // -3.7 rounds to the nearest whole degree, giving -4.
        assertEquals("-4°C", WeatherFormat.formatTemperature(-3.7, true));
        // Two-option row: F | C, Celsius selected.
        click(segment(activity, R.id.settings_item_radio_temp_unit, 0));
        assertFalse(SettingsStore.isTempCelsius());
        // 20 °C shown in Fahrenheit: 20 × 9/5 + 32 = 68.
        assertEquals("68°F", WeatherFormat.formatTemperature(20, true));

        // The centre segment stores 1 for both wind speed and pressure.
        click(segment(activity, R.id.settings_item_radio_wind_speed_unit, 1));
        assertEquals(1, SettingsStore.getWindSpeedUnit());
        click(segment(activity, R.id.settings_item_radio_pressure_unit, 1));
        assertEquals(1, SettingsStore.getPressureUnit());
    }

    @Test
    public void displayChangesDateAndClock() {
        SettingsActivity activity = openSettings();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // 20 hours after the epoch is 1970-01-01 20:00 in UTC.
        Date evening = new Date(20L * 3600 * 1000);

        // Segment 1 of this row gives 24-hour time; segment 0 stores time format 2 and gives
        // 12-hour "8:00PM".
        click(segment(activity, R.id.settings_item_switch_24hour, 1));
        assertEquals("20:00", DateFormats.createTimeFormat(utc).format(evening));
        click(segment(activity, R.id.settings_item_switch_24hour, 0));
        assertEquals(2, SettingsStore.getTempFormat());
        assertFalse(SettingsStore.is24HourFormat());
        assertEquals("8:00PM", DateFormats.createTimeFormat(utc).format(evening));

        click(segment(activity, R.id.settings_item_radio_date_format, 1));
        assertEquals("dd/MM/yyyy", SettingsStore.getDate());
        // The date format gives day and month only, "01/01", for 1 January.
        assertEquals("01/01", DateFormats.createDateFormat(utc).format(evening));
        // A language with no day suffix shows the bare day number.
        java.util.Locale locale = java.util.Locale.getDefault();
        // try/finally restores the default locale so later tests are not run in Italian.
        java.util.Locale.setDefault(java.util.Locale.ITALIAN);
        try {
            // Italian month name with a bare day number, and the 12-hour time chosen above.
            assertEquals("1 gennaio 08:00PM", DateFormats.formatDateTime(evening.getTime(), utc));
        } finally {
            java.util.Locale.setDefault(locale);
        }

        // Largest font: each screen opened after it shows it; the app's own configuration is left as it was.
        click(segment(activity, R.id.settings_item_switch_font_size, 1));
        // The largest size stores a screen scale above 1.
        float scale = SettingsStore.getScreenScale();
        assertTrue(scale > 1);
        // Each newly opened screen must have scaledDensity equal to density × scale; checking a
        // second open shows the scale is not applied twice.
        for (int i = 0; i < 2; i++) {
            android.util.DisplayMetrics metrics = open(SettingsActivity.class).getResources().getDisplayMetrics();
            assertEquals(metrics.density * scale, metrics.scaledDensity, 1e-3);
        }
        // The application's own resources keep a font scale of 1.
        assertEquals(1f, activity.getApplication().getResources().getConfiguration().fontScale, 1e-6);
    }

    @Test
    public void themeAndAnimation() {
        SettingsActivity activity = openSettings();
        // Dark stores theme 1 and checks its radio button.
        click(activity.findViewById(R.id.settings_theme_dark));
        assertEquals(1, SettingsStore.getTheme());
        assertEquals(R.id.settings_theme_dark_RadioButton, ((RadioGroup) activity.findViewById(R.id.settings_theme_RadioGroup)).getCheckedRadioButtonId());

        boolean animation = SettingsStore.isAnimEnabled();
        SwitchCompat animationSwitch = activity.findViewById(R.id.settings_item_switch_animation).findViewById(R.id.settings_layout_switch_SwitchCompat);
        // The stored value changes only after the debounce, hence settle() before the check.
        animationSwitch.toggle();
        settle();
        assertEquals(!animation, SettingsStore.isAnimEnabled());
    }

    @Test
    public void notificationsAndReminders() {
        SettingsActivity activity = openSettings();
        // Notification is not reset in setUp, so the test only checks that it flipped.
        boolean shown = SettingsStore.isNotiShown();
        SwitchCompat notificationSwitch = activity.findViewById(R.id.settings_item_switch_notification).findViewById(R.id.settings_layout_switch_SwitchCompat);
        notificationSwitch.toggle();
        settle();
        assertEquals(!shown, SettingsStore.isNotiShown());

        // Heat and cold reminder: shown in the row, turned off from its dialog.
        SettingsStore.setNotiTempUp(3);
        SettingsStore.setNotiTempDown(5);
        activity.adapter.notifyDataSetChanged();
        relayout(activity);
        assertEquals("+3° / -5°", value(activity, R.id.settings_item_selector_heat_cold_remind));
        click(activity.findViewById(R.id.settings_item_selector_heat_cold_remind));
        idle();
        // The dialog is a blurred popup window.
        View dontRemind = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_settings_temp_remind_tv_dont_remind);
        assertNotNull(dontRemind);
        // "Don't remind" sets the heat value to 0 and the row to the Off label.
        click(dontRemind);
        assertEquals(0, SettingsStore.getNotiTempUp());
        assertEquals(activity.getString(R.string.w10_common_off), value(activity, R.id.settings_item_selector_heat_cold_remind));

        // The style entry opens the notification theme screen.
        click(activity.findViewById(R.id.settings_item_selector_notification_theme));
        assertEquals(NotificationThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertPopupAsksForOverlayPermission() {
        // Overlay permission is denied before the screen opens.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity activity = openSettings();
        assertFalse(SettingsStore.isPushAlertEnabled());
        // Pop-up window (start) needs the overlay permission: its settings page is opened.
        click(segment(activity, R.id.settings_item_radio_alert_push, 0));
        // The overlay settings page is requested for a result, and the push alert stays off until
        // the user returns.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertFalse(SettingsStore.isPushAlertEnabled());

        // The user allows it and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the alert turns on, because the permission has
        // been granted in the meantime.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SettingsStore.isPushAlertEnabled());

        // Back to notifications, then pop-up again: no permission request this time.
        click(segment(activity, R.id.settings_item_radio_alert_push, 2));
        assertFalse(SettingsStore.isPushAlertEnabled());
        click(segment(activity, R.id.settings_item_radio_alert_push, 0));
        assertTrue(SettingsStore.isPushAlertEnabled());
        // With the permission held, choosing pop-up starts no further request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aboutNamesItsThreeEntries() {
        SettingsActivity activity = openSettings();
        // rows and titles are parallel arrays matched by index.
        int[] rows = {R.id.settings_item_selector_check_for_update, R.id.settings_item_selector_rate_us, R.id.settings_item_selector_privacy};
        int[] titles = {R.string.w10_Settings_CheckForUpdate, R.string.w10_Settings_RateThisApp, R.string.w10_Settings_PrivacyPolicy};
        for (int i = 0; i < rows.length; i++) {
            View row = activity.findViewById(rows[i]);
            assertEquals(activity.getString(titles[i]), ((TextView) row.findViewById(R.id.settings_layout_entrance_tv_title)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.settings_layout_entrance_tv_subtitle).getVisibility());
            // The click helper asserts each row has a working click listener.
            click(row);
        }
    }

    @Test
    public void prepareForTheDay() {
        // Stored values at the sliders' low ends show on opening.
        SettingsStore.setCoatTemperature(SettingsAlwaysReadyActivity.TEMP_C_COAT_MIN);
        SettingsStore.setUmbrellaProbability(0);
        SettingsAlwaysReadyActivity activity = open(SettingsAlwaysReadyActivity.class);
        assertEquals(SettingsAlwaysReadyActivity.TEMP_C_COAT_MIN + "°C", activity.coatCurrentText.getText().toString());
        assertEquals("0%", activity.umbrellaCurrentText.getText().toString());
        assertTrue(SettingsStore.isCoatShown());
        // Turning the coat switch off also hides the coat item.
        activity.coatSwitch.toggle();
        settle();
        assertFalse(SettingsStore.isCoatShown());
        assertEquals(View.GONE, activity.coatItem.getVisibility());

        // Umbrella off clears the three conditions.
        activity.umbrellaSwitch.setChecked(false);
        settle();
        assertEquals(0, SettingsStore.getUmbrellaType());
        activity.snowSwitch.setChecked(true);
        settle();
        assertEquals(4, SettingsStore.getUmbrellaType());
        assertTrue(activity.umbrellaSwitch.isChecked());
    }

    @Test
    public void notificationThemeIsStored() {
        NotificationThemeActivity activity = open(NotificationThemeActivity.class);
        // The theme radio group is the first child of the fragment's root view.
        RadioGroup group = (RadioGroup) ((android.view.ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_notification_theme).getView()).getChildAt(0);
        int before = NotificationHelper.getInstance().getTheme();
        // Picks the other theme so the click is a change: 0 becomes 1 and any other value becomes
        // 0.
        int other = before == 0 ? 1 : 0;
        BackgroundManager.lastCallTime = 0;
        group.getChildAt(other).performClick();
        assertEquals(other, NotificationHelper.getInstance().getTheme());
        // themeNameRes follows the chosen index into getThemeNames().
        assertEquals(NotificationHelper.getInstance().getThemeNames()[other], NotificationHelper.getInstance().themeNameRes);
        // Changing the theme started a service.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertNotNull(service);
    }
}
