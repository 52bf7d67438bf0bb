/*
 * Robolectric tests of city management, city search and locating, with a local WeatherServer
 * started for each test and ApiConfig pointed at its base URL. Helpers add cities, reset the click
 * throttle before each click and lay out RecyclerViews so their view holders exist. Background
 * results are awaited by polling with looper idles. Most checks compare the in-memory list from
 * CityListModule's LiveData with the rows read back from the database after the database executor
 * has caught up. The tests cover reorder, delete, the ten-city limit, search with and without
 * results, and locate with and without a fix, including replacement of the located city.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.citylist.CityListModule;
import app.weather.base.WeatherBase;
import app.ui.citymanage.CityTouchCallback;
import app.weather.data3.WeatherData;
import app.weather.db.CityEntityDao;
import app.weather.db.WeatherDatabaseHelper;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.ac_search.SearchCityActivity;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.WeatherServer;

import weather.forecast.trend.alert.R;

/**
 * City management, city search and "find my location" against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CityManagementTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(0);
        // App requests go to the local server from here on; tearDown sets the base URL back to
        // null.
        ApiConfig.setBaseUrl(server.getBaseUrl());
        // App loads the (empty) saved list at start; the static list of an earlier test is gone
        // once that load has run.
        assertTrue(AppStarted.cityList().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfig.setBaseUrl(null);
        AppStarted.done();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and idling the main looper each time, so about 10 s
     * at most, then asserts. A timeout fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling delivers results that background threads posted to the main looper; without
            // it LiveData and toasts would never change during the wait.
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(View view) {
        // Clicks less than 250 ms apart are dropped by the app's throttle.
        BackgroundManager.lastCallTime = 0;
        // Asserting the return value also fails the test if the view has no click listener.
        assertTrue(view.performClick());
    }

    private static CityEntity city(String name, String key) {
        CityEntity city = new CityEntity();
        city.setCityName(name);
        city.setLocationKey(key);
        city.setTimezoneName("Europe/Paris");
        return city;
    }

    /**
     * Keys are "9" plus the index, so "Oslo","Rome","Kyiv" get 90, 91 and 92, and ten cities get
     * 90 to 99, unique within one call.
     */
    private static void addCities(String... names) {
        for (int i = 0; i < names.length; i++) {
            assertNotNull(CityListModule.findOrAddCity(city(names[i], "9" + i)));
        }
    }

    private static List<String> names(List<WeatherData> cities) {
        List<String> names = new ArrayList<>();
        for (WeatherData data : cities) {
            names.add(data.getCityEntity().getCityName());
        }
        return names;
    }

    private static List<String> adapterNames(CityManagementActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.cityAdapter.getItemCount(); i++) {
            names.add(activity.cityAdapter.getCity(i).getCityEntity().getCityName());
        }
        return names;
    }

    /**
     * Queues a countdown on the database executor and fails if it has not run within 5 s. Only
     * then are the stored rows read, so the read comes after the writes queued before it.
     */
    private static List<String> savedNames() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        WeatherDatabaseHelper.getExecutor().execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        List<String> saved = new ArrayList<>();
        // Names come back in the order loadCityEntities returns them, which the tests compare
        // against the displayed order.
        for (CityEntity entity : CityEntityDao.loadCityEntities()) {
            saved.add(entity.getCityName());
        }
        return saved;
    }

    private static CityManagementActivity open() {
        // Gives the window focus as a real launch would, then idles so posted work has run before
        // the activity is returned.
        ActivityController<CityManagementActivity> controller = Robolectric.buildActivity(CityManagementActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /**
     * A RecyclerView with no layout pass has no view holders, so findViewHolderForAdapterPosition
     * would return null. An exact 1080x4000 px pass binds every row these tests use.
     */
    private static View row(CityManagementActivity activity, int position) {
        RecyclerView list = activity.cityListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reorderPersists() throws InterruptedException {
        addCities("Oslo", "Rome", "Kyiv");
        CityManagementActivity activity = open();
        assertEquals(List.of("Oslo", "Rome", "Kyiv"), adapterNames(activity));
        // Drag and delete are exercised only after entering edit mode, which editMode then
        // confirms.
        click(activity.editButton);
        idle();
        assertTrue(activity.editMode);

        // A drag of Kyiv to the top, as ItemTouchHelper reports it.
        RecyclerView list = activity.cityListView;
        // Called only for its layout side effect, so the holders for positions 0 and 2 exist.
        row(activity, 0);
        RecyclerView.ViewHolder kyiv = list.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        // onMove followed by clearView mirrors what ItemTouchHelper calls during a drag and on
        // release. The order is then checked both in LiveData and in the database.
        CityTouchCallback callback = new CityTouchCallback();
        assertTrue(callback.onMove(list, kyiv, top));
        callback.clearView(list, kyiv);

        assertEquals(List.of("Kyiv", "Oslo", "Rome"), names(CityListModule.getCityListLiveData().getValue()));
        assertEquals(List.of("Kyiv", "Oslo", "Rome"), savedNames());
    }

    @Test
    public void deleteRemovesTheCity() throws InterruptedException {
        addCities("Oslo", "Rome");
        CityManagementActivity activity = open();
        click(activity.editButton);
        idle();
        // Row 1 is Rome; its delete icon exists only in edit mode.
        click(row(activity, 1).findViewById(R.id.item_rv_management_city_iv_delete));
        // The module delete runs 500 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(List.of("Oslo"), names(CityListModule.getCityListLiveData().getValue()));
        assertEquals(List.of("Oslo"), savedNames());
    }

    @Test
    public void tenCitiesIsTheLimit() {
        // Ten cities, keys 90 to 99, reach the limit.
        addCities("A", "B", "C", "D", "E", "F", "G", "H", "I", "J");
        CityManagementActivity activity = open();
        assertEquals(10, activity.normalCityCount);
        click(activity.searchDivider);
        // At the limit the search entry shows a toast and starts no activity.
        assertEquals(activity.getString(R.string.w10_Manager_max_city_count), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Removing the first city, A, through the module drops the count to 9; the idle lets the
        // list change reach the activity.
        CityListModule.deleteCity(WeatherData.getAllInstances().get(0).getCityEntity().getCityId());
        idle();
        assertEquals(9, activity.normalCityCount);
        click(activity.searchDivider);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Below the limit the same entry starts SearchCityActivity.
        assertEquals(SearchCityActivity.class.getName(), started.getComponent().getClassName());
    }

    private static SearchCityActivity openSearch() {
        ActivityController<SearchCityActivity> controller = Robolectric.buildActivity(SearchCityActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /**
     * Sets the text, resets the throttle and fires the keyboard's search action, as pressing
     * Search on the keyboard would.
     */
    private static void search(SearchCityActivity activity, String keyword) {
        activity.searchEdit.setText(keyword);
        BackgroundManager.lastCallTime = 0;
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchAndAddACity() throws InterruptedException {
        // City management preloads the top cities before it opens the search screen.
        WeatherBase.executor.execute(SearchCityActivity.getTopCityRunnable);
        SearchCityActivity activity = openSearch();
        // The top-city list shows first.
        await(() -> activity.adapter.getItemCount() > 1);
        search(activity, "Paris");
        // The search result replaces the top-city list with the server's single match.
        await(() -> activity.adapter.getItemCount() == 1);

        RecyclerView list = activity.cityList;
        // Lays the result list out so the first row's holder exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        click(list.findViewHolderForAdapterPosition(0).itemView);

        // Choosing a result adds the city and closes the search screen.
        assertTrue(activity.isFinishing());
        assertEquals(List.of("Paris"), names(CityListModule.getCityListLiveData().getValue()));
        assertEquals(List.of("Paris"), savedNames());
    }

    @Test
    public void emptySearchShowsAnError() throws InterruptedException {
        SearchCityActivity activity = openSearch();
        // A blank keyword gives the no-result toast at once, with no await.
        search(activity, "   ");
        // The expected toast joins the two messages with a newline.
        String noResult = activity.getString(R.string.w10_Manager_search_no_result) + "\n" + activity.getString(R.string.w10_Manager_search_check_spell);
        assertEquals(noResult, ShadowToast.getTextOfLatestToast());

        // A keyword the server does not know comes back empty, which the screen reports as no
        // result, not as a network error; nothing is added.
        ShadowToast.reset();
        search(activity, "Atlantis");
        await(() -> noResult.equals(ShadowToast.getTextOfLatestToast()));
        // The failed search added no city.
        assertEquals(0, WeatherData.getAllInstances().size());
    }

    /**
     * Grants fine and coarse location, turns location and both providers on in the shadow manager,
     * and returns the manager so tests can feed it fixes.
     */
    private static LocationManager enableLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    @Test
    public void locateWithoutAFixFails() {
        enableLocation();
        CityManagementActivity activity = open();
        click(activity.locateButton);
        // Locate states as these tests see them: 1 right after the tap, 3 on failure, 4 on
        // success, 0 once idle again.
        assertEquals(1, (int) CityListModule.getLocateStateLiveData().getValue());

        // No fix comes: the locate gives up, reports it, and falls back to idle 3.5 s later.
        for (int i = 0; i < 42 && CityListModule.getLocateStateLiveData().getValue() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertEquals(3, (int) CityListModule.getLocateStateLiveData().getValue());
        assertEquals(activity.getString(R.string.w10_Manager_locate_failed), ShadowToast.getTextOfLatestToast());
        // 3600 ms is just past the 3.5 s return to idle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3600));
        assertEquals(0, (int) CityListModule.getLocateStateLiveData().getValue());
        // The failed locate added no city.
        assertTrue(WeatherData.getAllInstances().isEmpty());
    }

    @Test
    public void locateAddsTheLocatedCity() throws InterruptedException {
        LocationManager manager = enableLocation();

        addCities("Oslo");
        CityManagementActivity activity = open();
        click(activity.locateButton);
        assertEquals(1, (int) CityListModule.getLocateStateLiveData().getValue());

        // A fix near Berlin: the replacement server answers with Berlin.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners registered with the shadow manager, which starts the
        // server lookup.
        shadowOf(manager).simulateLocation(fix);

        // The lookup answers off the main thread, so the test polls until state 4.
        await(() -> CityListModule.getLocateStateLiveData().getValue() == 4);
        List<WeatherData> cities = CityListModule.getCityListLiveData().getValue();
        // The located city is put ahead of the city already saved.
        assertEquals(List.of("Berlin", "Oslo"), names(cities));
        assertTrue(cities.get(0).getCityEntity().isLocated());
        assertEquals(activity.getString(R.string.w10_Manager_locate_successful), ShadowToast.getTextOfLatestToast());
        // The located city does not count toward the limit.
        assertEquals(1, activity.locatedCityCount);
        assertEquals(1, activity.normalCityCount);

        // A locate elsewhere replaces the located city, in memory and in the database.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3600));
        click(activity.locateButton);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        london.setAccuracy(10);
        london.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(london);
        await(() -> CityListModule.getLocateStateLiveData().getValue() == 4);
        assertEquals(List.of("London", "Oslo"), names(CityListModule.getCityListLiveData().getValue()));
        // Berlin is gone and Oslo kept, both in memory and in the stored rows.
        assertEquals(List.of("London", "Oslo"), savedNames());
    }
}
