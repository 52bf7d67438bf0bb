/*
 * Robolectric tests that write entities through the static weather DAOs, read them back for one
 * city id and check field values, replacement and removal. Each test saves and loads, then saves
 * again to see rows replaced rather than added. It then clears the city, through
 * CityEntityDao.deleteCityData or, for alerts, by saving an empty list. AppStarted is called
 * before and after each test, around the database work.
 */
package app.weather.sdk.core.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.weather.db.CityEntityDao;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenvaro.app.weather.weather10.AppStarted;

/**
 * Insert, query, update and delete through the weather DAOs over the real SQLite schema: the
 * replace-by-city path (hourly), two tables saved together (daily and headlines) and the alerts' flags.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDaoRoundTripTest {

    /**
     * Every entity here is given this city id, which all the loads and deletes are keyed by.
     */
    private static final int CITY = 7;

    @Before
    public void setUp() {
        // Called only for its effect before any DAO use; its result is ignored.
        AppStarted.cityList();
    }

    @After
    public void tearDown() {
        AppStarted.done();
    }

    /**
     * Builds one hourly row for CITY in which only the time and temperature vary.
     */
    private static HourlyWeatherEntity hour(long time, double temperature) {
        HourlyWeatherEntity e = new HourlyWeatherEntity();
        e.setCityId(CITY);
        e.setTime(time);
        e.setTemperature(temperature);
        e.setWeatherDesc("Sunny");
        e.setDay(true);
        e.setHumidity(60);
        return e;
    }

    @Test
    public void hourlyWeathers() {
        // Saved in reverse time order; the load comes back sorted by time, so the 1000 entry is
        // first and the 21.5 one second.
        assertTrue(HourlyWeatherDao.saveHourlyWeathers(Arrays.asList(hour(2000, 21.5), hour(1000, 20))));
        List<HourlyWeatherEntity> loaded = HourlyWeatherDao.loadHourlyWeathers(CITY);
        assertEquals(2, loaded.size());
        assertEquals(1000, loaded.get(0).getTime());
        assertEquals(21.5, loaded.get(1).getTemperature(), 0);
        assertEquals("Sunny", loaded.get(1).getWeatherDesc());
        assertTrue(loaded.get(1).isDay());
        assertEquals(60, loaded.get(1).getHumidity());
        // The loaded rows carry a positive id given by the database.
        assertTrue(loaded.get(0).getId() > 0);

        // update: a new list replaces the city's rows
        assertTrue(HourlyWeatherDao.saveHourlyWeathers(Collections.singletonList(hour(3000, 5))));
        loaded = HourlyWeatherDao.loadHourlyWeathers(CITY);
        // Only the 3000 row remains; both earlier rows are gone.
        assertEquals(1, loaded.size());
        assertEquals(5, loaded.get(0).getTemperature(), 0);

        // delete with the city
        CityEntityDao.deleteCityData(CITY);
        assertTrue(HourlyWeatherDao.loadHourlyWeathers(CITY).isEmpty());
    }

    @Test
    public void dailyWeathersAndHeadlines() {
        DailyWeatherEntity day = new DailyWeatherEntity();
        day.setCityId(CITY);
        day.setTimeMillis(86400000L);
        day.setMaxTemperature(25);
        day.setMinTemperature(12);
        day.setDayDescription("Cloudy");
        day.setDayPrecipitationProbability(30);
        day.setNightPrecipitationProbability(70);
        day.setWindDirection("NW");
        DailyWeatherHeadLineEntity headLine = new DailyWeatherHeadLineEntity();
        headLine.setCityId(CITY);
        headLine.setHeadlineText("Rain tonight");
        headLine.setUpdateTime(42);

        // Headlines and days are saved in one call; here the day list is a mutable ArrayList,
        // while the second save passes an immutable singletonList.
        assertTrue(DailyWeatherDao.saveDailyWeathers(Collections.singletonList(headLine),
                new ArrayList<>(Collections.singletonList(day))));
        DailyWeatherEntity loaded = DailyWeatherDao.loadDailyWeathers(CITY).get(0);
        assertEquals(86400000L, loaded.getTimeMillis());
        assertEquals(25, loaded.getMaxTemperature(), 0);
        assertEquals("Cloudy", loaded.getDayDescription());
        // With day 30 and night 70 saved, the loaded precipitation probability reads 70.
        assertEquals(70, loaded.getPrecipitationProbability());
        assertEquals("NW", loaded.getWindDirection());
        DailyWeatherHeadLineEntity loadedHeadLine = DailyWeatherDao.loadDailyHeadLines(CITY).get(0);
        assertEquals("Rain tonight", loadedHeadLine.getHeadlineText());
        assertEquals(42, loadedHeadLine.getUpdateTime());

        // Saving the loaded entity again must leave a single row carrying the new maximum, not add
        // a second row.
        loaded.setMaxTemperature(30);
        assertTrue(DailyWeatherDao.saveDailyWeathers(Collections.singletonList(loadedHeadLine),
                Collections.singletonList(loaded)));
        assertEquals(1, DailyWeatherDao.loadDailyWeathers(CITY).size());
        assertEquals(30, DailyWeatherDao.loadDailyWeathers(CITY).get(0).getMaxTemperature(), 0);

        // One delete call empties both the daily rows and the headlines of the city.
        CityEntityDao.deleteCityData(CITY);
        assertTrue(DailyWeatherDao.loadDailyWeathers(CITY).isEmpty());
        assertTrue(DailyWeatherDao.loadDailyHeadLines(CITY).isEmpty());
    }

    @Test
    public void alertsAndTheirFlags() {
        WeatherAlertEntity alert = new WeatherAlertEntity();
        alert.setCityId(CITY);
        alert.setTitle("Flood Warning");
        alert.setColor("#FF0000");
        alert.setPriority(2);
        alert.setEndTime(5000);
        // Built from alert, then given its own title and a higher priority number.
        WeatherAlertEntity minor = new WeatherAlertEntity(alert);
        minor.setTitle("Wind Advisory");
        minor.setPriority(9);

        // Saved with the priority-9 alert first; the load returns the priority-2 flood warning
        // first.
        assertTrue(WeatherAlertDao.saveAlerts(CITY, Arrays.asList(minor, alert)));
        List<WeatherAlertEntity> loaded = WeatherAlertDao.loadAlerts(CITY);
        assertEquals(2, loaded.size());
        assertEquals("Flood Warning", loaded.get(0).getTitle());
        assertEquals("#FF0000", loaded.get(0).getColor());
        assertFalse(loaded.get(0).isRead());
        assertFalse(loaded.get(0).isSilenced());

        // alert.getId() is read after saveAlerts; these calls rely on the id it holds by then.
        WeatherAlertDao.markAlertRead(CITY, alert.getId());
        WeatherAlertDao.markAlertSilenced(CITY, alert.getId());
        loaded = WeatherAlertDao.loadAlerts(CITY);
        assertTrue(loaded.get(0).isRead());
        assertTrue(loaded.get(0).isSilenced());
        // Only the marked alert changes; the other one stays unsilenced.
        assertFalse(loaded.get(1).isSilenced());

        // an empty list clears the city's alerts
        assertTrue(WeatherAlertDao.saveAlerts(CITY, new ArrayList<WeatherAlertEntity>()));
        assertTrue(WeatherAlertDao.loadAlerts(CITY).isEmpty());
    }
}
