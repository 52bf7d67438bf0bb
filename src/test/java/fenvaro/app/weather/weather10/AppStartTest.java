package fenvaro.app.weather.weather10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.weather.base.WeatherBase;
import app.weather.base.notification.NotificationHelper;
import app.weather.data.WeatherApi;
import app.weather.data3.WeatherData;
import app.weather.db.CityEntityDao;
import app.weather.sdk.core.db.dao.DailyWeatherDao;
import app.weather.sdk.core.db.dao.HourlyWeatherDao;
import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

/**
 * The program's start: App (the manifest's application) runs WeatherBase.init in the main
 * process, and the city list LiveData delivers the cities saved in the database, in their saved
 * order and with their saved forecasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsSavedCities() {
        // Robolectric has already booted App from the manifest, on an empty database.
        App first = (App) RuntimeEnvironment.getApplication();
        assertSame(first, App.instance);
        assertSame(first, WeatherBase.application);
        // Past the main-process check: these are set only after it.
        assertSame(first, WeatherApi.application);
        assertNotNull(NotificationHelper.getInstance());
        assertEquals(0, AppStarted.cityList().size());

        // Save two cities (Paris sorted first) and a forecast of London through the program's own
        // DAOs, then start the app again on that database, as a new process would.
        List<CityEntity> cities = new ArrayList<>();
        cities.add(city("London", "328328", 1));
        cities.add(city("Paris", "623", 0));
        assertTrue(CityEntityDao.saveCityEntities(cities));
        int london = cities.get(0).getCityId();
        HourlyWeatherEntity hour = new HourlyWeatherEntity();
        hour.setCityId(london);
        hour.setTime(3_600_000L);
        hour.setTemperature(21.5);
        hour.setWeatherDesc("Sunny");
        hour.setDay(true);
        assertTrue(HourlyWeatherDao.saveHourlyWeathers(Collections.singletonList(hour)));
        DailyWeatherEntity day = new DailyWeatherEntity();
        day.setCityId(london);
        day.setTimeMillis(86_400_000L);
        day.setMaxTemperature(25);
        day.setMinTemperature(12);
        day.setDayDescription("Cloudy");
        DailyWeatherHeadLineEntity headline = new DailyWeatherHeadLineEntity();
        headline.setCityId(london);
        headline.setHeadlineText("Rain tonight");
        assertTrue(DailyWeatherDao.saveDailyWeathers(Collections.singletonList(headline), new ArrayList<>(Collections.singletonList(day))));

        AppStarted.done();
        App second = new App();
        second.attachBaseContext(first.getBaseContext());
        second.onCreate();
        assertSame(second, WeatherBase.application);

        List<WeatherData> list = AppStarted.cityList();
        assertEquals(2, list.size());
        assertEquals("Paris", list.get(0).getCityEntity().getCityName());
        WeatherData loaded = list.get(1);
        assertEquals("London", loaded.getCityEntity().getCityName());
        assertEquals("Europe/London", loaded.getCityEntity().getTimeZone().getID());
        assertEquals(1, loaded.hourlyList.size());
        assertEquals(21.5, loaded.hourlyList.get(0).getTemperature(), 0);
        assertEquals("Sunny", loaded.hourlyList.get(0).getWeatherDesc());
        assertEquals(1, loaded.dailyList.size());
        assertEquals(25, loaded.dailyList.get(0).getMaxTemperature(), 0);
        assertEquals("Cloudy", loaded.dailyList.get(0).getDayDescription());
        assertEquals("Rain tonight", loaded.headLineList.get(0).getHeadlineText());
    }

    @After
    public void tearDown() {
        AppStarted.done();
    }

    private static CityEntity city(String name, String key, int sort) {
        CityEntity entity = new CityEntity();
        entity.setCityName(name);
        entity.setLocationKey(key);
        entity.setTimezoneName("Europe/" + name);
        entity.setSort(sort);
        return entity;
    }
}
