package fenvaro.app.weather.weather10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.citylist.CityListModule;
import app.weather.base.WeatherBase;
import app.weather.base.notification.NotificationHelper;
import app.weather.data.WeatherApi;
import app.weather.data3.WeatherData;
import app.weather.db.CityEntityDao;
import ixsanix.app.weather.base.entities.CityEntity;

/**
 * The program's start: App (the manifest's application) runs WeatherBase.init in the main
 * process, and the city list LiveData delivers the cities saved in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsSavedCities() throws Exception {
        // Robolectric has already booted App from the manifest, on an empty database.
        App first = (App) RuntimeEnvironment.getApplication();
        assertSame(first, App.instance);
        assertSame(first, WeatherBase.application);
        // Past the main-process check: these are set only after it.
        assertSame(first, WeatherApi.application);
        assertNotNull(NotificationHelper.getInstance());
        assertEquals(0, awaitCityList(-1).size());

        // Save two cities through the program's own DAO, then start the app again on that
        // database, as a new process would.
        List<CityEntity> cities = new ArrayList<>();
        cities.add(city("London", "328328", 51.51, -0.13, 0));
        cities.add(city("Paris", "623", 48.86, 2.35, 1));
        assertEquals(true, CityEntityDao.saveCityEntities(cities));

        App second = new App();
        second.attachBaseContext(first.getBaseContext());
        second.onCreate();
        assertSame(second, WeatherBase.application);

        List<WeatherData> list = awaitCityList(2);
        assertEquals(2, list.size());
        assertEquals("London", list.get(0).getCityEntity().getCityName());
        assertEquals("Paris", list.get(1).getCityEntity().getCityName());
    }

    private static CityEntity city(String name, String key, double lat, double lon, int sort) {
        CityEntity entity = new CityEntity();
        entity.setCityName(name);
        entity.setLocationKey(key);
        entity.setLatitude(lat);
        entity.setLongitude(lon);
        entity.setSort(sort);
        return entity;
    }

    /**
     * The cities load on the database thread and are posted to the main looper; waits until the
     * LiveData holds the expected count (any list when expected is -1).
     */
    private static List<WeatherData> awaitCityList(int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        List<WeatherData> value = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            value = CityListModule.getCityListLiveData().getValue();
            if (value != null && (expected < 0 || value.size() == expected)) {
                return value;
            }
            Thread.sleep(20);
        }
        return value == null ? new ArrayList<WeatherData>() : value;
    }
}
