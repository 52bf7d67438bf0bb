/*
 * Robolectric tests that run the data layer against a local WeatherServer, started fresh for each
 * test on a free port, with ApiConfig pointed at it. The search tests call CityLookup directly.
 * The refresh tests register a Recorder on a WeatherData and request a set of data flags. They
 * then poll the main looper with awaitFlags until each flag has been reported ready or failed, and
 * drain the database executor before reading rows back through the DAOs. The last test goes
 * through WeatherNotifier for an air feed and map stations.
 */
package app.weather.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import air.quality.sdk.feed.WeatherNotifier;
import app.weather.data3.CityLookup;
import app.weather.data3.WeatherData;
import app.weather.db.CloudMapDao;
import app.weather.db.WeatherDatabaseHelper;
import app.weather.sdk.core.db.dao.CurrentWeatherDao;
import app.weather.sdk.core.db.dao.DailyWeatherDao;
import app.weather.sdk.core.db.dao.HourlyWeatherDao;
import app.weather.sdk.core.db.dao.LifeIndexDao;
import app.weather.sdk.core.db.dao.WeatherAlertDao;

import fenvaro.app.weather.weather10.AppStarted;

import com.fenvaro.air.bean.MapBounds;
import com.fenvaro.air.db.entity.AirElement;
import com.fenvaro.air.db.entity.LocationFeed;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.CloudMapEntity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.WeatherServer;

/**
 * The data layer against the replacement weather server: city search by keyword and by
 * coordinates, a full refresh of one city, and a refresh while the server is down.
 */
@RunWith(RobolectricTestRunner.class)

public class WeatherServiceTest {
    /**
     * Seven single-bit flags from 4 to 0x100, OR'ed together into 508; a full refresh requests and
     * expects all of them.
     */
    private static final int ALL_FLAGS = 4 | 8 | 0x10 | 0x20 | 0x40 | 0x80 | 0x100;

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        assertTrue(AppStarted.cityList().isEmpty());
        // Port 0 lets the system pick a free port, which getBaseUrl then carries.
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset after stopping the server, so the address of a stopped server doesn't stay
        // configured.
        ApiConfig.setBaseUrl(null);
        AppStarted.done();
    }

    /** Records what a city's listeners are told. */
    static class Recorder implements WeatherData.DataListener {
        int ready;
        int errors;

        @Override
        public void onDataReady(int dataType) {
            // OR-ing keeps every flag across separate callbacks, and a callback that names several
            // flags counts for each of them.
            ready |= dataType;
        }

        @Override
        public void onDataError(int dataType) {
            errors |= dataType;
        }
    }

    /** Runs the main looper until the listener has heard of every flag, or 30 s pass. */
    private static void awaitFlags(Recorder recorder, int flags) throws InterruptedException {
        // At most 3000 rounds of 10 ms, i.e. 30 s, stopping early once ready and errors together
        // cover every flag; it never fails itself, so a timeout shows up in the assertions after
        // it.
        for (int i = 0; i < 3000 && ((recorder.ready | recorder.errors) & flags) != flags; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drainDatabaseExecutor() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        // Queues a marker task behind the writes the refresh queued and waits up to 10 s for it to
        // run; the DAO reads that follow rely on those writes being done.
        WeatherDatabaseHelper.getExecutor().execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void keywordSearchFindsCities() {
        List<CityEntity> cities = CityLookup.findCities("paris");
        assertNotNull(cities);
        assertEquals(1, cities.size());
        CityEntity paris = cities.get(0);
        assertEquals("Paris", paris.getCityName());
        assertEquals("100004", paris.getLocationKey());
        assertEquals("FR", paris.getCountryId());
        assertEquals("Europe/Paris", paris.getTimeZone().getID());
        // Found by keyword, so it is not marked as located, unlike the coordinate result below.
        assertFalse(paris.isLocated());

        // Whitespace is dropped from the keyword before the search.
        List<CityEntity> newYork = CityLookup.findCities("New York");
        assertNotNull(newYork);
        assertEquals("100001", newYork.get(0).getLocationKey());
    }

    @Test
    public void coordinateSearchFindsNearestCity() {
        CityEntity city = CityLookup.findCity("Mitte", 52.53, 13.38);
        assertNotNull(city);
        assertEquals("100005", city.getLocationKey());
        // The geocoded district names the located city; the coordinates are the ones asked for.
        assertEquals("Mitte", city.getCityName());
        assertEquals("Berlin", city.getCityEnglishName());
        assertEquals(52.53, city.getLatitude(), 1e-9);
        assertTrue(city.isLocated());
    }

    @Test
    public void refreshStoresEverythingAndTellsListeners() throws InterruptedException {
        // A null name still finds the city, from the coordinates alone.
        CityEntity london = CityLookup.findCity(null, 51.5074, -0.1278);
        assertNotNull(london);
        WeatherData data = WeatherData.getOrCreateInstance(london, false);
        assertNotNull(data);
        int cityId = data.getCityEntity().getCityId();
        // The DAO queries below are keyed by this id.
        assertTrue(cityId > 0);

        Recorder recorder = new Recorder();
        data.addListener(recorder);
        data.requestData(ALL_FLAGS);
        awaitFlags(recorder, ALL_FLAGS);
        assertEquals(ALL_FLAGS, recorder.ready);
        // Success needs both conditions: every flag ready and none in errors.
        assertEquals(0, recorder.errors);
        drainDatabaseExecutor();

        assertEquals(72, HourlyWeatherDao.loadHourlyWeathers(cityId).size());
        assertEquals(10, DailyWeatherDao.loadDailyWeathers(cityId).size());
        assertEquals(1, DailyWeatherDao.loadDailyHeadLines(cityId).size());
        assertEquals(1, CurrentWeatherDao.loadCurrentWeathers(cityId).size());
        assertEquals(9, LifeIndexDao.loadLifeIndexes(cityId).size());
        // The stored alerts must match the in-memory alerts in count, whatever that count is.
        assertEquals(data.getAlerts().size(), WeatherAlertDao.loadAlerts(cityId).size());
        List<CloudMapEntity> maps = CloudMapDao.loadCloudMaps(cityId);
        assertEquals(6, maps.size());
        // The first cloud map's cache file must exist with content, not just as a row.
        assertTrue(new File(maps.get(0).getCacheFilePath()).length() > 0);

        assertEquals(10, data.getDailyWeathers().size());
        // The first hour must be no older than one hour (3600000 ms).
        assertTrue(data.getHourlyWeathers().get(0).getTime() > System.currentTimeMillis() - 3600000L);
        assertNotNull(data.getLocationFeed());
        assertTrue(data.getLocationFeed().getAqi() > 0);
    }

    @Test
    public void refreshWhileServerIsDownFails() throws InterruptedException {
        // Stopped before the request, so every call it makes fails.
        server.stop();
        CityEntity city = new CityEntity();
        city.setLocationKey("100003");
        city.setCityName("London");
        city.setLatitude(51.5074);
        city.setLongitude(-0.1278);
        city.setTimezoneName("Europe/London");
        WeatherData data = WeatherData.getOrCreateInstance(city, false);
        assertNotNull(data);

        Recorder recorder = new Recorder();
        data.addListener(recorder);
        // Flags 4, 8 and 0x10 together make 28; each must come back in errors, and none in ready.
        data.requestData(4 | 8 | 0x10);
        awaitFlags(recorder, 4 | 8 | 0x10);
        assertEquals(4 | 8 | 0x10, recorder.errors);
        assertEquals(0, recorder.ready);
        assertEquals(Integer.valueOf(3), data.loadState.getValue());
    }

    @Test
    public void airFeedAndStationsOfAnArea() throws InterruptedException {
        WeatherNotifier notifier = WeatherNotifier.getInstance();
        LocationFeed feed = notifier.fetchLocationFeed(5, "Tokyo", 35.68, 139.65);
        assertNotNull(feed);
        assertTrue(feed.getAqi() > 0);
        assertTrue(feed.getPm25() > 0);
        // With a 60000 ms limit, a feed that was just fetched must not count as outdated.
        assertFalse(WeatherNotifier.isOutdated(feed, 60000L));
        // The daily time must lie within two hours of now, in either direction.
        assertTrue(Math.abs(System.currentTimeMillis() - feed.getTime_v_daily()) < 2 * 3600000L);
        assertTrue(feed.getUrlAreaString().endsWith("/100008"));

        notifier.requestMapBounds(30, 130, 40, 145);
        // Polls up to 1000 rounds of 10 ms, i.e. 10 s, until the bounds are posted.
        for (int i = 0; i < 1000 && notifier.getMapBoundsLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<AirElement> days = notifier.getFeedLiveData(5).getValue();
        assertNotNull(days);
        // 4 * 7 = 28 entries.
        assertEquals(4 * 7, days.size());
        MapBounds bounds = notifier.getMapBoundsLiveData().getValue();
        assertNotNull(bounds);
        assertEquals(1, bounds.getStations().size());
        assertEquals("Tokyo, Japan", bounds.getStations().get(0).getName());
    }
}
