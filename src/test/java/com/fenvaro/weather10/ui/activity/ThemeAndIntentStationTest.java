/*
 * Robolectric tests for the theme picker and the intent station. A minimal city (id 9, Lyon) is
 * registered in WeatherData.instances after AppStarted.cityList() and removed before
 * AppStarted.done(). The theme test resets the theme to 0, clicks the dark row in
 * ThemeListFragment, then checks SettingsStore and the checked radio button. The intent station
 * test only creates the activity and then reads the intents it started from the shadow.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import databinding.ThemeSelectBinding;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import fragment.ThemeListFragment;

import ixsanix.app.weather.base.entities.CityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import weather.forecast.trend.alert.R;

/**
 * The theme screen saves the chosen theme as the settings row does; the intent station routes an
 * intent's extras to the program's screens as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndIntentStationTest {
    WeatherData data;

    @Before
    public void setUp() {
        AppStarted.cityList();
        CityEntity city = new CityEntity();
        city.setCityId(9);
        city.setCityName("Lyon");
        city.setTimezoneName("Europe/Paris");
        data = new WeatherData(city);
        WeatherData.instances.add(data);
    }

    @After
    public void tearDown() {
        WeatherData.instances.remove(data);
        AppStarted.done();
    }

    @Test
    public void themeSelectSavesTheChosenTheme() {
        // Starting from 0 ensures that the later value 1 can only come from the click.
        SettingsStore.setTheme(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeSelectActivity.class);
        ThemeSelectActivity activity = Robolectric.buildActivity(ThemeSelectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.w10_Settings_theme_title),
                ((TextView) ((ThemeSelectBinding) activity.binding).toolbar.tvTitle).getText().toString());
        ThemeListFragment fragment = (ThemeListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_layout);
        // A click within 250 ms of an earlier one is ignored.
        BackgroundManager.lastCallTime = 0;
        // With lastCallTime at 0, the gap to now is far over 250 ms, so this click is handled and
        // saves theme 1.
        fragment.getView().findViewById(R.id.settings_theme_dark).performClick();
        assertEquals(1, SettingsStore.getTheme());
        assertEquals(R.id.settings_theme_dark_RadioButton, fragment.themeHolder.themeGroup.getCheckedRadioButtonId());
    }

    @Test
    public void intentStationOpensTheScreensOfTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntentStationNoBackAdActivity.class);
        // launchTo set to LAUNCH_TO_DAILY with cityId 9 is expected to start both the daily screen
        // and the main screen.
        intent.putExtra("launchTo", LauncherActivity.LAUNCH_TO_DAILY);
        intent.putExtra("cityId", 9);
        // Only create() runs, so the station must start its targets and finish during onCreate.
        IntentStationNoBackAdActivity activity = Robolectric.buildActivity(IntentStationNoBackAdActivity.class, intent)
                .create().get();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // Each getNextStartedActivity call removes one recorded intent, so the two calls return
        // two different started intents.
        Intent top = shadow.getNextStartedActivity();
        Intent main = shadow.getNextStartedActivity();
        assertEquals(DailyWeatherActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainWeatherActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives the same city id the station was given.
        assertEquals(9, main.getIntExtra("cityId", -1));
    }
}
