/*
 * Robolectric tests that seed one city with fixed forecast data, start the main activity and check
 * the cards its fragment's adapter binds. setUp registers the city, fills its hourly and daily
 * lists directly, then builds the activity and idles the main looper so the fragment is attached
 * before it is looked up. Each test reaches a card through holderOf, which asks the adapter for
 * the card's position and lets the looper run so the holder is bound. Tests fetch the holder again
 * after every click, because rebinding can change which views it shows.
 */
package app.weather.daily.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.citylist.CityListModule;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weather.forecast.trend.alert.R;

/**
 * The cards of a city page, bound from real WeatherData through ForecastAdapter. The screen is
 * made tall enough for the whole card list to be laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h9000dp")
public class MainCardsTest {

    /**
     * One hour in milliseconds: the step between hourly entries and the unit of the day
     * arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private MainWeatherFragment fragment;

    @Before
    public void setUp() {
        // The tests expect no city left from an earlier test, so the one added below is the only
        // one.
        assertTrue(AppStarted.cityList().isEmpty());

        long now = System.currentTimeMillis();
        CityEntity city = new CityEntity();
        city.setCityName("Oslo");
        city.setLocationKey("254946");
        city.setTimezoneName("UTC");
        // Fresh data: the cards then ask for no download.
        city.setHourlyWeatherUpdateTime(now);
        city.setDailyWeatherUpdateTime(now);
        city.setCurrentWeatherUpdateTime(now);
        city.setAlertUpdateTime(now);
        // findOrAddCity hands back the WeatherData whose lists are filled below.
        WeatherData data = CityListModule.findOrAddCity(city);
        assertNotNull(data);

        // Rounded down to the whole hour in UTC, matching the city's time zone; the 30 entries
        // then cover the current hour and the next 29.
        long hour = now - now % HOUR;
        List<HourlyWeatherEntity> hourly = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            HourlyWeatherEntity entity = new HourlyWeatherEntity();
            entity.setId(i + 1);
            entity.setTime(hour + i * HOUR);
            entity.setUpdateTime(now);
            entity.setWeatherCode(1);
            entity.setDay(true);
            // Temperatures cycle through 10..14, so neighbouring hours differ.
            entity.setTemperature(10 + i % 5);
            entity.setFeelsLikeTemperature(9);
            entity.setHumidity(60 + i % 10);
            entity.setVisibility(10 + i);
            entity.setWindSpeed(12);
            entity.setWindDegree(90);
            entity.setRainProbability(20);
            hourly.add(entity);
        }
        // Midnight UTC of the current day; the 10 daily entries start today, each with sunrise at
        // 06:00 and sunset at 18:00.
        long day = now - now % (24 * HOUR);
        List<DailyWeatherEntity> daily = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            DailyWeatherEntity entity = new DailyWeatherEntity();
            entity.setId(i + 1);
            entity.setTimeMillis(day + i * 24 * HOUR);
            entity.setUpdateTime(now);
            entity.setSunrise(day + i * 24 * HOUR + 6 * HOUR);
            entity.setSunset(day + i * 24 * HOUR + 18 * HOUR);
            entity.setMaxTemperature(15 + i);
            entity.setMinTemperature(5 + i);
            entity.setDayWeatherCode(1);
            entity.setNightWeatherCode(33);
            entity.setDayRainProbability(30 + i);
            entity.setUvIndex(i);
            daily.add(entity);
        }
        // Assigned directly, replacing whatever lists the WeatherData held before.
        data.hourlyList = hourly;
        data.dailyList = daily;

        MainWeatherActivity activity = Robolectric.buildActivity(MainWeatherActivity.class).setup().get();
        // Lets posted work, such as fragment transactions, finish before the fragment list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // If more than one MainWeatherFragment is attached, the last one in the list is used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainWeatherFragment) fragment = (MainWeatherFragment) f;
        }
        assertNotNull(fragment);
    }

    @After
    public void tearDown() {
        AppStarted.done();
    }

    private BaseHolder holderOf(int type) {
        // notifyTypeChanged returns the card's adapter position, or a negative value for a type
        // that is not listed, as the visibility check below relies on.
        int position = fragment.adapter.notifyTypeChanged(type);
        assertTrue("card type " + type + " is listed", position >= 0);
        // Processes the rebind and layout; the 9000dp screen from @Config keeps every position
        // laid out, so the holder can be found.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("card type " + type + " is bound", holder);
        return (BaseHolder) holder;
    }

    private static int count(View card, int recyclerId) {
        RecyclerView list = card.findViewById(recyclerId);
        return list.getAdapter().getItemCount();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsShowTheCityForecast() {
        assertFalse(text(holderOf(ForecastAdapter.TYPE_WEATHER).itemView, R.id.top_holder_tv_main_temp).isEmpty());
        assertFalse(text(holderOf(ForecastAdapter.TYPE_TODAY).itemView, R.id.today_holder_tv_feels_like_temp).isEmpty());
        // The list cards show one item per forecast hour or day.
        assertTrue(count(holderOf(ForecastAdapter.TYPE_HOURLY).itemView, R.id.hourly_holder_rv) >= 24);
        // The UV and precipitation cards each show one item per seeded day, hence 10.
        assertEquals(10, count(holderOf(ForecastAdapter.TYPE_UV).itemView, R.id.uv_holder_rv));
        assertEquals(10, count(holderOf(ForecastAdapter.TYPE_PRECIPITATION).itemView, R.id.precipitation_holder_rv));
        assertTrue(count(holderOf(ForecastAdapter.TYPE_HUMIDITY).itemView, R.id.humidity_holder_rv) >= 24);
        // The visibility card is hidden from the list.
        assertEquals(-1, fragment.adapter.notifyTypeChanged(ForecastAdapter.TYPE_VISIBILITY));
        assertTrue(fragment.adapter.notifyTypeChanged(ForecastAdapter.TYPE_WindyMapView) >= 0);
    }

    @Test
    public void tappingAnHourShowsAndHidesItsDetail() {
        View card = holderOf(ForecastAdapter.TYPE_HOURLY).itemView;
        View detail = card.findViewById(R.id.hourly_holder_div_detail);
        assertEquals(View.GONE, detail.getVisibility());
        RecyclerView hours = card.findViewById(R.id.hourly_holder_rv);

        // Every simulated click in these tests is preceded by this reset; keep that pattern when
        // adding clicks.
        BackgroundManager.lastCallTime = 0;
        // Position 2 is the third seeded hour.
        hours.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.selectedHourlyPosition);
        // Fetched again because the click rebinds the card.
        card = holderOf(ForecastAdapter.TYPE_HOURLY).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.hourly_holder_div_detail).getVisibility());
        assertFalse(text(card, R.id.hourly_holder_detail_tv_time).isEmpty());

        // A second tap on the same hour closes the detail.
        BackgroundManager.lastCallTime = 0;
        ((RecyclerView) card.findViewById(R.id.hourly_holder_rv)).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // -1 means that no hour is selected.
        assertEquals(-1, fragment.selectedHourlyPosition);
        card = holderOf(ForecastAdapter.TYPE_HOURLY).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.hourly_holder_div_detail).getVisibility());
    }

    @Test
    public void dailyCardSwitchesBetweenListAndChart() {
        View card = holderOf(ForecastAdapter.TYPE_DAILY).itemView;
        BackgroundManager.lastCallTime = 0;
        // The list button shows the list and hides the chart; the chart button below does the
        // opposite.
        card.findViewById(R.id.daily_holder_btn_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        card = holderOf(ForecastAdapter.TYPE_DAILY).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.daily_holder_div_list).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.daily_holder_rv_chart).getVisibility());

        BackgroundManager.lastCallTime = 0;
        card.findViewById(R.id.daily_holder_btn_chart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        card = holderOf(ForecastAdapter.TYPE_DAILY).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.daily_holder_div_list).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.daily_holder_rv_chart).getVisibility());
        // The chart shows one entry per seeded day.
        assertEquals(10, count(card, R.id.daily_holder_rv_chart));
    }
}
