/*
 * Tests the 5x2 weather widget through Robolectric's ShadowAppWidgetManager, which runs the
 * WidgetStyle5x2Imp provider for a new widget and inflates the views it builds so they can be read
 * and clicked. setUp resets the temperature unit, saved style, city index and theme level and
 * builds one city. setCities then publishes either that city or an empty list. Tests check the
 * widget's texts and the activities its clicks start. They also drive the style list page and the
 * two configuration activities, reading the saved style back through WidgetStyle5x2.getConfig().
 * tearDown clears the static city list so the next setUp's empty check holds.
 */
package ixsanix.lib.appwidget.widgetstyle5x2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.remote_view.ui.configuration._Widget5x2StyleConfigurationActivity;
import fenvaro.app.weather.remote_view.ui.configuration._WidgetAutoConfigurationActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_widget.WidgetActivity;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;

import weather.base.ForecastBase;
import weather.widget.core.ViewRes;
import weather.widget.core.WidgetApp;

import weather.forecast.trend.alert.R;

/**
 * The 5x2 widget placed through Robolectric's AppWidgetManager.
 */
@RunWith(RobolectricTestRunner.class)

public class WidgetStyle5x2ImpTest {

    /**
     * Expected as the cityId extra of the launch intent when the current weather is tapped.
     */
    static final int CITY_ID = 5151;

    Application app;
    ShadowAppWidgetManager widgets;
    WeatherData city;

    @Before
    public void setUp() {
        assertTrue(AppStarted.cityList().isEmpty());
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        SettingsStore.setTempCelsius(true);
        // The style, city index and theme level are held outside the test instance, so they are
        // reset here against values left by the premium and configuration tests.
        WidgetStyle5x2.setStyle(0);
        WidgetStyle5x2.setCityIndex(-1);
        WidgetApp.themeLevel = 0;

        CityEntity entity = new CityEntity();
        entity.setCityId(CITY_ID);
        entity.setCityName("Widgetton");
        entity.setTimezoneName("UTC");
        city = new WeatherData(entity);
        long now = System.currentTimeMillis();
        city.hourlyList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HourlyWeatherEntity hour = new HourlyWeatherEntity();
            hour.setTime(now + i * 3600_000L);
            hour.setWeatherCode(1);
            hour.setWeatherDesc("Sunny");
            hour.setDay(true);
            hour.setTemperature(21);
            hour.setUpdateTime(now);
            city.hourlyList.add(hour);
        }
        city.dailyList = new ArrayList<>();
        // Highs of 20 + i and lows of 10 + i: day 0 gives the 20° and 10° range, and day 1's 11
        // and 21 match the "11°/21°" text.
        for (int i = 0; i < 6; i++) {
            DailyWeatherEntity day = new DailyWeatherEntity();
            day.setId(300 + i);
            day.setTimeMillis(now + i * 86400_000L);
            day.setMaxTemperature(20 + i);
            day.setMinTemperature(10 + i);
            day.setDayWeatherCode(1);
            day.setUpdateTime(now);
            city.dailyList.add(day);
        }
    }

    @After
    public void tearDown() {
        // Only the city list is cleared here; setUp resets the widget settings.
        WeatherData.instances.clear();
        AppStarted.done();
    }

    /**
     * With a city, it is added to the static list and published as a one-element list; without, an
     * empty list is published, which shows the add-a-city view.
     */
    void setCities(boolean withCity) {
        if (withCity) WeatherData.instances.add(city);
        CityListModule.cityListLiveData.setValue(withCity ? Collections.singletonList(city) : new ArrayList<WeatherData>());
    }

    /**
     * The id must name a TextView in the inflated widget; a missing id makes getText throw
     * NullPointerException.
     */
    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anUpdateShowsTheCityAndItsForecast() {
        setCities(true);
        // Allocates a widget id, runs the provider's update for it and keeps the inflated views
        // for getViewFor.
        int id = widgets.createWidget(WidgetStyle5x2Imp.class, R.layout.widget05_metal_style);
        View root = widgets.getViewFor(id);
        assertEquals("Widgetton", text(root, ViewRes.cow_location));
        assertEquals("Sunny", text(root, ViewRes.cow_main_des));
        assertEquals("20°", text(root, ViewRes.cow_max_temp));
        assertEquals("10°", text(root, ViewRes.cow_min_temp));
        assertEquals("11°/21°", text(root, ViewRes.cow_temp_nx));

        // a tap on the current weather opens the intents App's callbacks give for the city
        root.findViewById(ViewRes.cow_div_current).performClick();
        // The click fires the view's pending intent; idling lets the activity start before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CITY_ID, started.getIntExtra("cityId", -1));
    }

    @Test
    public void withoutCitiesTheDefaultViewsAskForOne() {
        setCities(false);
        int id = widgets.createWidget(WidgetStyle5x2Imp.class, R.layout.widget05_metal_style);
        View root = widgets.getViewFor(id);
        // The empty view is looked up through R.id, not ViewRes, and shows the tap-to-add string.
        assertEquals(app.getString(R.string.w10_Manager_tap_to_add), text(root, R.id.cow_message));
        root.findViewById(R.id.cow_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(64, started.getIntExtra("launchTo", 0));
    }

    @Test
    public void aPremiumStyleStaysLocked() {
        setCities(true);
        // Set after setCities but before createWidget, so the first update already sees the
        // premium style.
        WidgetStyle5x2.setStyle(107);
        int id = widgets.createWidget(WidgetStyle5x2Imp.class, R.layout.widget05_metal_style);
        View root = widgets.getViewFor(id);
        // The widget shows a message that starts with the co_black_style string, and the theme
        // level stays 0, so the locked style is not applied.
        assertTrue(text(root, R.id.cow_message).startsWith(app.getString(R.string.co_black_style)));
        assertEquals(0, WidgetApp.getInstance().getThemeLevel());
    }

    @Test
    public void theWidgetPageListsTheStyles() {
        setCities(true);
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.wrv_fragment_theme_RecyclerView);
        assertNotNull(list);
        // The list has one item for each entry in ForecastBase.STYLES.
        assertEquals(ForecastBase.STYLES.length, list.getAdapter().getItemCount());
    }

    @Test
    public void theConfigurationScreenSavesTheChosenStyle() {
        setCities(true);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 12);
        ActivityController<_Widget5x2StyleConfigurationActivity> controller =
                Robolectric.buildActivity(_Widget5x2StyleConfigurationActivity.class, intent).setup();
        _Widget5x2StyleConfigurationActivity activity = controller.get();
        // The style page is the fragment in the configuration screen's container; choosing a style
        // there saves it and ends the activity.
        ForecastBase page = (ForecastBase) activity.getSupportFragmentManager().findFragmentById(R.id.wrv_ac_config_div_fragment);
        page.selectStyle(104);
        assertEquals(104, WidgetStyle5x2.getConfig().style);
        // With one city published, the saved city index is 0.
        assertEquals(0, WidgetStyle5x2.getConfig().cityIndex);
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theAutoConfigurationKeepsTheSavedStyleAndCloses() {
        setCities(true);
        // Saved beforehand; the auto configuration must keep 104 rather than pick its own style.
        WidgetStyle5x2.setStyle(104);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 13);
        _WidgetAutoConfigurationActivity activity =
                Robolectric.buildActivity(_WidgetAutoConfigurationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent has to return the same widget id that the launching intent passed in.
        assertEquals(13, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(104, WidgetStyle5x2.getConfig().style);
    }
}
