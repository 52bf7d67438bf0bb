package app.weather.data3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.citylist.CityListModule;
import app.weather.base.WeatherBase;
import app.weather.data.WeatherApi;
import app.weather.db.CityEntityDao;
import app.weather.db.WeatherDatabaseHelper;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The saved city list: loading it at start and keeping the user's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityListTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherBase.application = app;
        WeatherApi.setApplication(app);
        WeatherData.instances.clear();
        CityListModule.getCityListData().setValue(null);
    }

    private static CityEntity city(String name, String key) {
        CityEntity city = new CityEntity();
        city.setCityName(name);
        city.setLocationKey(key);
        city.setTimezoneName("Europe/Paris");
        return city;
    }

    private static List<String> names(List<WeatherData> cities) {
        List<String> names = new ArrayList<>();
        for (WeatherData data : cities) {
            names.add(data.getCityEntity().getCityName());
        }
        return names;
    }

    /** Runs the main looper until the published city list is set (loadCities works off the main thread). */
    private static List<WeatherData> awaitCityList() throws InterruptedException {
        for (int i = 0; i < 500 && CityListModule.getCityListLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return CityListModule.getCityListLiveData().getValue();
    }

    /** Waits until every write queued on the database executor so far has run. */
    private static void drainDatabaseExecutor() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        WeatherDatabaseHelper.getExecutor().execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void initCityListLoadsSavedCities() throws InterruptedException {
        CityEntity paris = city("Paris", "623");
        CityEntity lyon = city("Lyon", "625");
        lyon.setSort(1);
        assertTrue(CityEntityDao.saveCityEntity(paris));
        assertTrue(CityEntityDao.saveCityEntity(lyon));

        CityListModule.initCityList();
        List<WeatherData> cities = awaitCityList();

        assertNotNull(cities);
        assertEquals(List.of("Paris", "Lyon"), names(cities));
        assertEquals("623", cities.get(0).getCityEntity().getLocationKey());
        assertEquals("Europe/Paris", cities.get(1).getCityEntity().getTimeZone().getID());
        assertEquals(0, (int) CityListModule.getLocateStateLiveData().getValue());
    }

    @Test
    public void reorderedCitiesKeepTheirOrderAfterRestart() throws InterruptedException {
        CityListModule.findOrAddCity(city("Oslo", "1"));
        CityListModule.findOrAddCity(city("Rome", "2"));
        CityListModule.findOrAddCity(city("Kyiv", "3"));

        // The user drags Kyiv to the top, as CityManageAdapter.saveOrder stores it.
        List<WeatherData> order = WeatherData.getAllInstances();
        order.add(0, order.remove(2));
        for (int i = 0; i < order.size(); i++) {
            order.get(i).updateCityFlags(i);
        }
        CityListModule.resetCityList();
        assertEquals(List.of("Kyiv", "Oslo", "Rome"), names(CityListModule.getCityListLiveData().getValue()));

        drainDatabaseExecutor();
        List<String> saved = new ArrayList<>();
        for (CityEntity entity : CityEntityDao.loadCityEntities()) {
            saved.add(entity.getCityName());
        }
        assertEquals(List.of("Kyiv", "Oslo", "Rome"), saved);

        // A restart reads the same order back.
        WeatherData.instances.clear();
        CityListModule.getCityListData().setValue(null);
        CityListModule.initCityList();
        assertEquals(List.of("Kyiv", "Oslo", "Rome"), names(awaitCityList()));
    }
}
