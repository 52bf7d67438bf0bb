/*
 * Checks which screens LauncherActivity opens for a launchTo bit mask, with cityId 7. launch()
 * creates the launcher, requires that it finishes at once, and hands it to started(), which pops
 * the started intents from ShadowActivity, reverses them into start order and maps them to
 * classes. setUp waits for App's empty saved city list and grants location permission; tests that
 * need a saved city add one with CityListModule.findOrAddCity. Two tests cover the launcher
 * waiting: one for a permission answer, one for the city list to load.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.citylist.CityListModule;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_data_alert.WeatherAlertActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.TodayWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.CityManagementActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_widget.WidgetActivity;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher's routing: the main screen always at the bottom, then one screen per launchTo bit.
 */
@RunWith(RobolectricTestRunner.class)

public class LauncherRoutingTest {

    @Before
    public void setUp() {
        // App's start has published this test's (empty) saved city list.
        assertTrue(AppStarted.cityList().isEmpty());
        // Granting both location permissions keeps the launcher from stopping at the permission
        // request, as aFirstStartAsksForLocationFirst shows it does when they are denied.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Marks the city list stale, so the next setUp waits for that test's own start.
        AppStarted.done();
    }

    private static void addCity(String name) {
        CityEntity city = new CityEntity();
        city.setCityName(name);
        // The name also serves as the location key; findOrAddCity must return the city's data,
        // never null.
        city.setLocationKey(name);
        city.setTimezoneName("Europe/Paris");
        assertNotNull(CityListModule.findOrAddCity(city));
    }

    private static List<Class<?>> launch(int launchTo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        intent.putExtra("launchTo", launchTo);
        intent.putExtra("cityId", 7);
        // Only create() is run: the routing happens there, and the launcher finishes before start.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return started(activity);
    }

    private static List<Class<?>> started(LauncherActivity activity) {
        // The started intents come back newest first; the list is put back in start order.
        ShadowActivity shadow = shadowOf(activity);
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadow.getNextStartedActivity()) != null) {
            // Inserting each intent at index 0 reverses the newest-first order.
            intents.add(0, next);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (Intent intent : intents) {
            classes.add(classOf(intent));
        }
        if (!intents.isEmpty()) {
            // The first screen started, the main screen, must carry the cityId passed to the
            // launcher.
            assertEquals(7, intents.get(0).getIntExtra("cityId", -1));
        }
        return classes;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noBitsOpensTheMainScreen() {
        // With no bits set, only the main screen opens.
        assertEquals(Arrays.<Class<?>>asList(MainWeatherActivity.class), launch(0));
    }

    @Test
    public void eachBitStacksItsScreenInOrder() {
        // A saved city is needed for the bit 64 screen to be included.
        addCity("Oslo");
        // The mask is 126, bits 2 to 64; each bit adds one screen, in ascending bit order, above
        // the main screen.
        assertEquals(Arrays.<Class<?>>asList(MainWeatherActivity.class, HourlyWeatherActivity.class,
                DailyWeatherActivity.class, WeatherAlertActivity.class, WidgetActivity.class,
                TodayWeatherActivity.class, CityManagementActivity.class), launch(2 | 4 | 8 | 16 | 32 | 64));
    }

    @Test
    public void cityManagementNeedsASavedCity() {
        // With no saved city, bit 64 adds nothing.
        assertEquals(Arrays.<Class<?>>asList(MainWeatherActivity.class), launch(64));
    }

    @Test
    public void aFirstStartAsksForLocationFirst() {
        // With location denied, the launcher requests it before routing anywhere.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("cityId", 7);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        assertFalse(activity.isFinishing());
        // The system's permission screen is the only one opened so far.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing else was started: routing waits for the answer.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Denied or not, the launch goes on once the user has answered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        // -1 is PERMISSION_DENIED for both; the launcher finishes anyway and opens the main
        // screen.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.<Class<?>>asList(MainWeatherActivity.class), started(activity));
    }

    @Test
    public void routingWaitsForTheCityListToLoad() {
        // A null list reads as not loaded yet, so the launcher can't tell whether a city is saved.
        CityListModule.getCityListData().setValue(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        intent.putExtra("launchTo", 64);
        intent.putExtra("cityId", 7);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        LauncherActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        // Nothing is started while the list is null.
        assertTrue(started(activity).isEmpty());

        // The saved city appears with the list, as CityListModule.initCityList publishes it.
        addCity("Rome");
        // Runs what adding the city posted to the main looper, delivering the new list to the
        // waiting launcher.
        shadowOf(Looper.getMainLooper()).idle();
        LauncherActivity recreated = controller.get();
        assertTrue(recreated.isFinishing());
        // With a city now saved, bit 64 adds city management above the main screen.
        assertEquals(Arrays.<Class<?>>asList(MainWeatherActivity.class, CityManagementActivity.class), started(recreated));
    }
}
