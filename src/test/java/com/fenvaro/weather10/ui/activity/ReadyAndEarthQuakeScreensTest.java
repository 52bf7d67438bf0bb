/*
 * Robolectric tests for the advice screen and the earthquake screen. Both use one French city
 * registered in WeatherData.instances and set as the last city, with ApiConfig pointed at a local
 * WeatherServer. The advice test feeds a one-day forecast and the coat and umbrella settings, then
 * checks which advice cards show and what they say. The earthquake test waits for the map's
 * markers, then fetches the quakes directly through EarthQuake.fetchNearby and compares them
 * marker by marker. tearDown undoes setUp: it removes the city, calls AppStarted.done(), stops the
 * server and clears the base URL.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import databinding.ActivityEarthQuakeBinding;
import databinding.EarthQuakeMapBinding;
import databinding.ReadyDetailBinding;

import earthquake.EarthQuake;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready.SettingsAlwaysReadyActivity;

import fenvaro.lib.weather.ui_helper.google_map._GmsMapView;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherServer;

import weather.forecast.trend.alert.R;

/**
 * The advice screen and the earthquake screen open by their intents and show the current city's
 * data: the day's advice from its forecast and settings, the quakes from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadyAndEarthQuakeScreensTest {
    static final int CITY_ID = 9;

    WeatherData data;
    WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // The server is running and ApiConfig points at it before AppStarted.cityList() and before
        // any screen is built.
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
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
        SettingsStore.setLastCity(CITY_ID);
    }

    @After
    public void tearDown() {
        WeatherData.instances.remove(data);
        AppStarted.done();
        server.stop();
        ApiConfig.setBaseUrl(null);
    }

    /**
     * Builds the screen from a bare intent, runs it through setup, then idles the main looper so
     * its startup work has finished.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void readyDetailShowsTheCoatAndUmbrellaAdviceOfToday() {
        DailyWeatherEntity today = new DailyWeatherEntity();
        today.setCityId(CITY_ID);
        // The entry is stamped with the current time so it counts as today's forecast.
        today.setTimeMillis(System.currentTimeMillis());
        // With Celsius on and a coat temperature of 10, the low of 4.2 is at or below the
        // threshold, so the coat card shows; its text gives the low as 4°C.
        today.setMinTemperature(4.2);
        today.setMaxTemperature(9);
        today.setDayRainProbability(40);
        today.setNightRainProbability(70);
        today.setDaySnowProbability(10);
        data.dailyList = Collections.singletonList(today);
        SettingsStore.setTempCelsius(true);
        SettingsStore.setCoatReminderEnabled(true);
        SettingsStore.setCoatTemperature(10);
        // Two condition flags combined, value 6. With a threshold of 50, the night rain chance of
        // 70 qualifies, while the day rain chance of 40 and the snow chance of 10 do not, so the
        // card reports 70%.
        SettingsStore.setUmbrellaConditions(2 | 4);
        SettingsStore.setUmbrellaProbability(50);

        ReadyDetailActivity activity = open(ReadyDetailActivity.class);
        ReadyDetailBinding binding = (ReadyDetailBinding) activity.binding;

        assertFalse(activity.isFinishing());
        // No sunscreen card is expected for this forecast.
        assertEquals(View.GONE, binding.includeSunscreen.getRoot().getVisibility());
        assertEquals(View.VISIBLE, binding.includeCoat.getRoot().getVisibility());
        assertEquals(activity.getString(R.string.co_need_coat), binding.includeCoat.tvTitle.getText().toString());
        assertEquals("Today's low is 4°C, at or below your 10°C.", binding.includeCoat.tvContent.getText().toString());
        assertEquals(R.drawable.ic_main_top_holder_coat_tip,
                shadowOf(binding.includeCoat.ivIcon.getDrawable()).getCreatedFromResId());
        // Rain reaches 50 % by night; snow (10 %) does not.
        assertEquals(View.VISIBLE, binding.includeUmbrella.getRoot().getVisibility());
        assertEquals(activity.getString(R.string.co_need_umbrella), binding.includeUmbrella.tvTitle.getText().toString());
        assertEquals("Rain probability: 70%", binding.includeUmbrella.tvContent.getText().toString());
        assertEquals(R.drawable.ic_main_top_holder_umbrella_tip,
                shadowOf(binding.includeUmbrella.ivIcon.getDrawable()).getCreatedFromResId());

        // Clicking the title row opens the always-ready settings screen.
        binding.llTitle.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsAlwaysReadyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void earthQuakeMarksTheQuakesNearTheCity() throws InterruptedException {
        EarthQuakeDetailActivity activity = open(EarthQuakeDetailActivity.class);
        _GmsMapView map = EarthQuakeMapBinding.bind(
                ((ActivityEarthQuakeBinding) activity.binding).earthLayout.getChildAt(0)).mapView;
        // Waits until there are at least two markers, the city plus one quake, polling up to 1000
        // times with 10 ms sleeps and main-looper idles.
        for (int i = 0; i < 1000 && map.markers.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Uses the city's own coordinates, so this direct fetch asks the server for the same
        // nearby quakes the screen requested.
        List<EarthQuake> quakes = EarthQuake.fetchNearby(45.76, 4.84);
        assertNotNull(quakes);
        assertTrue(quakes.size() >= 6);
        // The camera is centred on the city's latitude and longitude.
        assertEquals(45.76, map.cameraLatitude, 1e-9);
        assertEquals(4.84, map.cameraLongitude, 1e-9);
        // Marker 0 is the city; the quake markers follow in the order of the fetched list.
        assertEquals("Lyon", map.markers.get(0).title);
        assertEquals(1 + quakes.size(), map.markers.size());
        for (int i = 0; i < quakes.size(); i++) {
            EarthQuake quake = quakes.get(i);
            _GmsMapView.Marker marker = map.markers.get(i + 1);
            assertTrue(quake.time <= System.currentTimeMillis());
            assertEquals(quake.latitude, marker.latitude, 1e-9);
            assertEquals(quake.longitude, marker.longitude, 1e-9);
            // Each title starts with the magnitude to one decimal in the default locale, a middle
            // dot and a space, for example "M4.5 · ".
            assertTrue(marker.title, marker.title.startsWith(String.format(Locale.getDefault(), "M%.1f · ", quake.magnitude)));
            // The circle radius is twice the magnitude in dp; a magnitude of 4.5 gives 9 dp.
            assertEquals(2f * (float) quake.magnitude, marker.radiusDp, 1e-6);
        }
    }
}
