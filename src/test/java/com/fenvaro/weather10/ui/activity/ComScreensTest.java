/*
 * Robolectric tests that register one French city in WeatherData.instances, make it the last city
 * in SettingsStore, then build screens through their intents and check what their bindings show.
 * setUp calls AppStarted.cityList() before adding the city, and tearDown removes the city before
 * calling AppStarted.done(). The open helper runs each activity through setup and then drains the
 * main looper, so work posted during startup has run before the assertions read any view.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import com.fenvaro.common.component.widgets.datasource.DataSourceWithWeatherInfoLayout;

import databinding.ActivityDataSourceChangeBinding;
import databinding.BackgroundAlphaBinding;

import fenvaro.app.weather.weather10.AppStarted;

import helper.BackgroundUtils;

import ixsanix.app.weather.base.entities.CityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weather.forecast.trend.alert.R;

/**
 * Each screen of the com/** tree that is in the build opens by its intent and shows the current
 * city's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ComScreensTest {
    /**
     * Passed both to the city entity and to SettingsStore.setLastCity, so the screens' current
     * city is the one this test added.
     */
    static final int CITY_ID = 9;

    /**
     * Kept so tearDown can remove exactly this instance from the static WeatherData.instances
     * list; without that, the city would stay in the list for later tests in the same process.
     */
    WeatherData data;

    @Before
    public void setUp() {
        AppStarted.cityList();
        CityEntity city = new CityEntity();
        city.setCityId(CITY_ID);
        city.setCityName("Lyon");
        city.setCountryId("FR");
        city.setLocationKey("625");
        city.setLatitude(45.76);
        city.setLongitude(4.84);
        city.setTimezoneName("Europe/Paris");
        data = new WeatherData(city);
        WeatherData.instances.add(data);
        // Makes the added city the current one; the data source screen's title check expects its
        // name, Lyon.
        SettingsStore.setLastCity(CITY_ID);
    }

    @After
    public void tearDown() {
        WeatherData.instances.remove(data);
        AppStarted.done();
    }

    /**
     * setup() runs create, start, resume and post-resume; idling the main looper afterwards runs
     * anything the screen posted during those steps, so callers see the settled views.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void backgroundAlphaShowsTheStoredOpacity() {
        // commit() writes synchronously, so the value is stored before the screen reads it at
        // creation. The stored 45 is expected back three ways: label "45%", view alpha 0.45 and
        // seek bar progress 45.
        SettingsStore.getPreferences().edit().putInt(BackgroundUtils.KEY_ALPHA, 45).commit();
        BackgroundAlphaActivity activity = open(BackgroundAlphaActivity.class, intent(BackgroundAlphaActivity.class));
        BackgroundAlphaBinding binding = (BackgroundAlphaBinding) activity.binding;

        assertEquals("45%", binding.alphaValueText.getText().toString());
        assertEquals(0.45f, binding.scrollShadowBackground.getAlpha(), 1e-6);
        assertEquals(45, binding.alphaSeekBar.getProgress());
        // Moving the seek bar must update the label at once: progress 80 becomes "80%", the same
        // format as the stored value.
        binding.alphaSeekBar.setProgress(80);
        assertEquals("80%", binding.alphaValueText.getText().toString());
    }

    @Test
    public void dataSourceTitlesTheCityAndReportsTheChoice() {
        DataSourceChangeActivity activity = open(DataSourceChangeActivity.class, intent(DataSourceChangeActivity.class));
        ActivityDataSourceChangeBinding binding = (ActivityDataSourceChangeBinding) activity.binding;
        DataSourceWithWeatherInfoLayout layout = binding.datasourceChangeLayout;

        // The title view is cast to TextView; its text comes from the current city set in setUp.
        assertEquals("Lyon", ((TextView) binding.titleBar.tvTitle).getText().toString());
        // The chosen source is marked by the screen's check icon alone.
        assertEquals(layout.defaultColor, layout.selectedColor);
        assertEquals(R.drawable.ic_baseline_check_circle_24,
                shadowOf(layout.binding.sourceItem1.ivCheck.getDrawable()).getCreatedFromResId());
        // Applying tells the screen's caller.
        layout.binding.btnApply.performClick();
        // The apply button's click is expected to set RESULT_OK for the screen that started this
        // one.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
