/*
 * Robolectric test of the first-run location page against a local WeatherServer. Location
 * permissions are granted and the GPS and network providers enabled on the shadow LocationManager
 * before the screen opens, because it is already locating when setup returns. A simulated GPS fix
 * then moves CityListModule's locate state from 1 to 4 and leaves one located city in the city
 * list. The test then steps the main looper in 50 ms slices until the screen starts
 * MainWeatherActivity and finishes. CityListModule.resetAll() runs in both setUp and tearDown so
 * the module's city list and locate state don't carry between tests.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import app.citylist.CityListModule;
import app.weather.data3.WeatherData;

import databinding.LaunchLocationBinding;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import ixsanix.app.weather.base.api.ApiConfig;

import java.time.Duration;
import java.util.List;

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
 * The first-run location page locates the device as it opens, adds the located city through the
 * app's locate flow, and goes on to the main screen once the success animation ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchLocationActivityTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
        AppStarted.cityList();
        // Runs after AppStarted.cityList(), so the list starts empty and the located city is the
        // only entry found later.
        CityListModule.resetAll();
    }

    @After
    public void tearDown() {
        CityListModule.resetAll();
        server.stop();
        ApiConfig.setBaseUrl(null);
        AppStarted.done();
    }

    @Test
    public void locatesTheCityAndOpensTheMainScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and providers must be set before the activity is built; the assertions right
        // after setup already expect locating in progress.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LaunchLocationActivity activity = Robolectric.buildActivity(LaunchLocationActivity.class,
                new Intent(app, LaunchLocationActivity.class)).setup().get();
        LaunchLocationBinding binding = (LaunchLocationBinding) activity.binding;
        // Right after setup the locate state reads 1, together with the co_locating text, a
        // visible loading view and a hidden fail layout.
        assertEquals(1, (int) CityListModule.getLocateStateLiveData().getValue());
        assertEquals(activity.getString(R.string.co_locating), binding.stateTextView.getText().toString());
        assertEquals(View.VISIBLE, binding.loadingView.getVisibility());
        assertEquals(View.GONE, binding.failLayout.getVisibility());

        // A fix near Berlin: the replacement server answers with Berlin.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The shadow manager passes the fix to the listeners the screen registered, which starts
        // the lookup against the test server.
        shadowOf(manager).simulateLocation(fix);

        // Waits up to 1000 passes of 10 ms for state 4, idling the main looper each time so the
        // server's answer can reach the page.
        for (int i = 0; i < 1000 && CityListModule.getLocateStateLiveData().getValue() != 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, (int) CityListModule.getLocateStateLiveData().getValue());
        List<WeatherData> cities = CityListModule.getCityListLiveData().getValue();
        // resetAll emptied the list in setUp, so exactly one city is expected, named Berlin and
        // flagged as located.
        assertEquals(1, cities.size());
        assertEquals("Berlin", cities.get(0).getCityEntity().getCityName());
        assertTrue(cities.get(0).getCityEntity().isLocated());
        assertEquals(activity.getString(R.string.co_locating_success), binding.stateTextView.getText().toString());

        // The success animation loads and plays once; at its end the main screen opens.
        Intent next = null;
        // Up to 300 passes, each sleeping 10 ms and advancing the main looper by 50 ms, which
        // gives the animation up to 15 seconds of looper time. getNextStartedActivity removes the
        // intent it returns, so next keeps the first one found.
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(next);
        assertEquals(MainWeatherActivity.class.getName(), next.getComponent().getClassName());
        // Opening the main screen also finishes the location page.
        assertTrue(activity.isFinishing());
    }
}
