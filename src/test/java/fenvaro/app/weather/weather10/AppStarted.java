package fenvaro.app.weather.weather10;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.citylist.CityListModule;
import app.weather.data3.WeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for what App.onCreate left running: CityListModule.initCityList loads the saved cities on
 * the WeatherApi pool and posts the list to the main looper. Robolectric keeps statics between
 * tests, so each test calls cityList() in @Before and done() in @After: done() marks the list as
 * stale, and cityList() waits until this test's start has replaced it.
 */
public final class AppStarted {

    private static final List<WeatherData> STALE = new ArrayList<>();

    private AppStarted() {
    }

    /** Returns the city list App's start published (the saved cities of this test's database). */
    public static List<WeatherData> cityList() {
        long end = System.currentTimeMillis() + 10_000;
        List<WeatherData> list;
        while (((list = CityListModule.getCityListLiveData().getValue()) == null || list == STALE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("App's start published no city list", list);
        return list;
    }

    /** Marks the published city list as left over, for the next test's cityList(). */
    public static void done() {
        CityListModule.getCityListData().setValue(STALE);
    }
}
