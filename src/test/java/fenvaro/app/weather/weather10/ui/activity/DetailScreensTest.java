/*
 * Each test opens one detail screen for a single in-memory city, Lyon with id 7, and checks what
 * the screen shows. setUp waits for App's start to publish an empty saved list, then builds a
 * WeatherData with six hourly and five daily entries from the next whole hour and adds it to
 * WeatherData.instances, so an intent carrying only the cityId extra finds the data without a
 * database load. open() builds the activity and drains the main looper; openWestOfTheCity() also
 * shifts day 3 and the device zone so weekday labels can be checked. tearDown marks the list stale
 * for the next test's setUp.
 */
package fenvaro.app.weather.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.airquality.util.AqiColorUtil;
import app.city.page.CityPage;
import app.weather.db.WeatherDatabaseHelper;
import app.weather.sdk.core.db.dao.WeatherAlertDao;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.AppStarted;
import fenvaro.app.weather.weather10.ui.activity.ac_data_air_quality.AirQualityActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_alert.WeatherAlertActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.TodayWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_life_index.LifeIndexActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_uv_level.UvLevelActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_windy_map.WindyMapActivity;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.LifeIndexEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import weather.forecast.trend.alert.R;

/**
 * Each detail screen opens on the city (and hour or day) its intent names.
 */
@RunWith(RobolectricTestRunner.class)

public class DetailScreensTest {
    /**
     * Every entity is tagged with this id and every intent carries it as "cityId"; the screens are
     * expected to resolve it to the Lyon data.
     */
    static final int CITY_ID = 7;
    /**
     * One hour in milliseconds, the step for hourly times, daily times (24 of them) and alert
     * windows.
     */
    static final long HOUR = 3600_000L;

    /**
     * The city's data, shared with the screens through WeatherData.instances; tests may replace
     * its lists before opening a screen.
     */
    WeatherData data;
    /**
     * Time of the first hourly entry and of the first day, set in setUp.
     */
    long start;

    @Before
    public void setUp() {
        // cityList() polls until this test's start has replaced the list tearDown marked stale,
        // and the list must be empty here, so no saved city competes with the in-memory Lyon data.
        assertTrue(AppStarted.cityList().isEmpty());

        CityEntity city = new CityEntity();
        city.setCityId(CITY_ID);
        city.setCityName("Lyon");
        city.setLocationKey("625");
        city.setLatitude(45.76);
        city.setLongitude(4.84);
        city.setTimezoneName("Europe/Paris");
        city.setLastUpdateTime(System.currentTimeMillis());
        // The screens read this instance's lists directly, so tests may set hourlyList, dailyList,
        // lifeIndexList or alertList before calling open().
        data = new WeatherData(city);
        WeatherData.instances.add(data);

        // Integer division truncates to the current whole hour and one hour is added, so every
        // entry lies in the future: 10:17 becomes 10:00 and then 11:00.
        start = System.currentTimeMillis() / HOUR * HOUR + HOUR;
        List<HourlyWeatherEntity> hours = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            HourlyWeatherEntity h = new HourlyWeatherEntity();
            // Ids run 100 to 105, so the hourlyId 102 passed in the hourly test names the entry at
            // index 2.
            h.setId(100 + i);
            h.setCityId(CITY_ID);
            h.setTime(start + i * HOUR);
            h.setWeatherCode(1);
            h.setWeatherDesc("Hour " + i);
            // Temperatures run 10 to 15, and descriptions run "Hour 0" to "Hour 5", matching each
            // entry's index.
            h.setTemperature(10 + i);
            h.setUvClass("Low");
            hours.add(h);
        }
        data.hourlyList = hours;

        List<DailyWeatherEntity> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DailyWeatherEntity d = new DailyWeatherEntity();
            // Ids run 200 to 204, so the dailyId 203 passed in the daily test names the entry at
            // index 3.
            d.setId(200 + i);
            d.setCityId(CITY_ID);
            // One day every 24 hours from start, with sunrise 4 hours before and sunset 8 hours
            // after that time.
            d.setTimeMillis(start + i * 24 * HOUR);
            d.setSunrise(start + i * 24 * HOUR - 4 * HOUR);
            d.setSunset(start + i * 24 * HOUR + 8 * HOUR);
            d.setDayWeatherCode(1);
            d.setNightWeatherCode(33);
            d.setDayDescription("Day " + i);
            d.setDayLongDescription("Day " + i);
            d.setNightDescription("Night " + i);
            d.setNightLongDescription("Night " + i);
            d.setMaxTemperature(20 + i);
            d.setMinTemperature(5 + i);
            // UV index runs 3 to 7, so the first day shown in the UV list is 3.0.
            d.setUvIndex(3 + i);
            d.setUvClass("Moderate");
            d.setWindDirection("N");
            d.setNightWindDirection("S");
            days.add(d);
        }
        data.dailyList = days;
    }

    @After
    public void tearDown() {
        // Marks the published city list stale, so the next test's setUp waits for a fresh one
        // rather than reading this one.
        AppStarted.done();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs what those steps posted, such as pager page creation, before the views are read.
     */
    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Opens the screen on a device nine hours behind the city, with day 3 starting at 00:30 in the
     * city, so the device's weekday of that day is the one before.
     */
    private <T extends android.app.Activity> T openWestOfTheCity(Class<T> cls, Intent intent) {
        // Only day 3 is moved, and tests that use this helper check that day's weekday label.
        DailyWeatherEntity day = data.dailyList.get(3);
        ZoneId city = ZoneId.of("Europe/Paris");
        // Keeps day 3's date in the city but sets the time to 00:30 there; on a device nine hours
        // behind, that is 15:30 of the day before, so a label formatted in the device zone would
        // show the previous weekday.
        day.setTimeMillis(Instant.ofEpochMilli(day.getTimeMillis()).atZone(city).toLocalDate()
                .atTime(0, 30).atZone(city).toInstant().toEpochMilli());
        TimeZone device = TimeZone.getDefault();
        // The device zone is Los Angeles only while the screen is created, and finally restores it
        // even if open throws, so later tests keep the original default.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            return open(cls, intent);
        } finally {
            TimeZone.setDefault(device);
        }
    }

    private String cityWeekday(int day) {
        // "EE" gives the short weekday name in the default locale; formatting in the city zone
        // gives the label a screen should show for that day.
        SimpleDateFormat format = new SimpleDateFormat("EE", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        return format.format(new Date(data.dailyList.get(day).getTimeMillis()));
    }

    /**
     * Every screen gets the city through this extra; tests add hourlyId or dailyId where a screen
     * opens on one entry.
     */
    private static Intent intent(Class<?> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("cityId", CITY_ID);
        return intent;
    }

    /**
     * The toolbar title view, which every screen except the air quality one is expected to fill
     * with the city name.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_normal_tv_title)).getText().toString();
    }

    @Test
    public void hourlyOpensOnThePassedHourAndTabsFollowThePager() {
        Intent intent = intent(HourlyWeatherActivity.class);
        intent.putExtra("hourlyId", 102);
        HourlyWeatherActivity activity = open(HourlyWeatherActivity.class, intent);

        assertTrue(title(activity).endsWith("·Lyon"));
        // One page per hourly entry, six in all.
        assertEquals(6, activity.pagerAdapter.getItemCount());
        // hourlyId 102 is at index 2, so both the pager and the tab start there.
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());

        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which is
        // how the page at index 2 is found.
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + activity.pagerAdapter.getItemId(2));
        assertNotNull(page);
        assertEquals("Hour 2", ((TextView) page.requireView().findViewById(R.id.fragment_hourly_tv_weather_des)).getText().toString());

        // Moving the pager must move the tab, and selecting a tab must move the pager: both
        // directions are checked.
        activity.viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.tabLayout.getSelectedTabPosition());

        activity.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.viewPager.getCurrentItem());
    }

    @Test
    public void dailyOpensOnThePassedDay() {
        Intent intent = intent(DailyWeatherActivity.class);
        intent.putExtra("dailyId", 203);
        // Uses the west-of-the-city device, so the weekday check on tab 3 can tell the city zone
        // from the device zone.
        DailyWeatherActivity activity = openWestOfTheCity(DailyWeatherActivity.class, intent);

        assertTrue(title(activity).endsWith("·Lyon"));
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.ac_daily_ViewPager);
        // dailyId 203 is at index 3.
        assertEquals(3, pager.getCurrentItem());
        androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(3));
        assertNotNull(page);
        assertEquals("Day 3", ((TextView) page.requireView().findViewById(R.id.fragment_daily_tv_des_day)).getText().toString());
        assertEquals("Night 3", ((TextView) page.requireView().findViewById(R.id.fragment_daily_tv_des_night)).getText().toString());
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.ac_daily_TabLayout);
        // The tab label must match the weekday in the city, not the device's previous weekday.
        assertEquals(cityWeekday(3), ((TextView) tabs.getTabAt(3).getCustomView()
                .findViewById(R.id.item_daily_ac_tab_tv_week)).getText().toString());

        // Moving the pager to the last day must select its tab.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    @Test
    public void todayShowsTheFirstDay() {
        // No day extra is passed, so the screen shows the first day, index 0.
        TodayWeatherActivity activity = open(TodayWeatherActivity.class, intent(TodayWeatherActivity.class));

        assertTrue(title(activity).endsWith("·Lyon"));
        TextView day = activity.findViewById(R.id.fragment_daily_tv_des_day);
        TextView night = activity.findViewById(R.id.fragment_daily_tv_des_night);
        assertEquals("Day 0", day.getText().toString());
        assertEquals("Night 0", night.getText().toString());
    }

    @Test
    public void uvListsTheCityDays() {
        UvLevelActivity activity = openWestOfTheCity(UvLevelActivity.class, intent(UvLevelActivity.class));

        assertTrue(title(activity).endsWith("·Lyon"));
        // One row per daily entry, in list order, so the first row has the first day's UV index of
        // 3.0.
        assertEquals(5, activity.uvAdapter.getItemCount());
        assertEquals(3.0, activity.uvAdapter.items.get(0).getUvIndex(), 0.0);
        // The adapter's weekday format must give the city's weekday for day 3, even after the
        // device zone has been restored.
        assertEquals(cityWeekday(3), activity.uvAdapter.weekFormat.format(new Date(data.dailyList.get(3).getTimeMillis())));

        // Any day opens the UV level legend.
        activity.uvAdapter.onItemClick(activity.uvAdapter.items.get(1));
        // Builds the legend dialog the click opens, and checks that its first item has text and
        // that an item with id info_item_4 exists.
        dialog.blur.BlurDialog legend = UvLevelActivity.createUvLevelDialog(activity);
        android.view.View card = legend.getCardView().getChildAt(0);
        assertNotNull(card.findViewById(R.id.dialog_uv_level_info_item_4));
        assertTrue(((TextView) card.findViewById(R.id.dialog_uv_level_info_item_0)
                .findViewById(R.id.item_uv_level_tv_info)).getText().length() > 0);
    }

    @Test
    public void lifeIndexListsTheCityIndices() {
        List<LifeIndexEntity> indices = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            LifeIndexEntity e = new LifeIndexEntity();
            e.setCityId(CITY_ID);
            e.setType(i + 1);
            e.setTitle("Index " + i);
            e.setValue("Good");
            e.setDescription("Fine for it");
            e.setTime(System.currentTimeMillis()); // the list keeps only the city's current day
            indices.add(e);
        }
        // The screen reads this list from the city's data; the times set to now keep every entry
        // on the city's current day.
        data.lifeIndexList = indices;
        LifeIndexActivity activity = open(LifeIndexActivity.class, intent(LifeIndexActivity.class));

        assertTrue(title(activity).endsWith("·Lyon"));
        // The activity's adapter wraps an inner adapter, which holds the rows.
        assertTrue(activity.adapter.adapter.getItemCount() > 0);
        assertEquals("Index 0", activity.adapter.adapter.getItem(0).getTitle());
    }

    @Test
    public void windyMapPageIsBuiltForTheCity() throws Exception {
        // Unlike the other screens, this title is only the city name, with no prefix.
        WindyMapActivity activity = open(WindyMapActivity.class, intent(WindyMapActivity.class));
        assertEquals("Lyon", title(activity));
        // The page is filled on the base executor and loaded on the main thread.
        for (int i = 0; i < 200 && activity.windyMapView.html == null; i++) {
            // Waits up to 200 × 10 ms = 2 seconds for the page text, which is filled on the base
            // executor.
            Thread.sleep(10);
        }
        Thread.sleep(50);
        // Runs the main-thread load that follows filling the page.
        shadowOf(Looper.getMainLooper()).idle();
        String html = activity.windyMapView.html;
        assertNotNull(html);
        // The page must carry the latitude and longitude set on the city in setUp.
        assertTrue(html.contains("45.76"));
        assertTrue(html.contains("4.84"));
        assertTrue(html.contains("YOUR_WINDY_API_KEY"));
        // The page reveals itself once shown.
        assertTrue(html.contains("android.renderFinish()"));
        // The WebView must be loaded, through loadDataWithBaseURL, with exactly the page text the
        // view holds.
        assertEquals(html, shadowOf(activity.windyMapView.webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void alertsAreListedAndSilenced() throws InterruptedException {
        List<WeatherAlertEntity> alerts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WeatherAlertEntity a = new WeatherAlertEntity();
            a.setId(300 + i);
            a.setCityId(CITY_ID);
            a.setTitle("Storm " + i);
            a.setColor("#FF8800");
            a.setArea("Rhone");
            a.setStartTime(start);
            a.setEndTime(start + 6 * HOUR);
            a.setText("Take care");
            alerts.add(a);
        }
        // Alerts are saved and read back through the DAO, so the list holds them as stored,
        // unsilenced before the screen opens.
        assertTrue(WeatherAlertDao.saveAlerts(CITY_ID, alerts));
        data.alertList = WeatherAlertDao.loadAlerts(CITY_ID);
        assertFalse(data.alertList.get(0).isSilenced());
        WeatherAlertActivity activity = open(WeatherAlertActivity.class, intent(WeatherAlertActivity.class));

        assertTrue(title(activity).endsWith("·Lyon"));
        assertEquals(2, activity.adapter.getItemCount());
        // Opening the screen must silence every alert of the city in memory.
        for (WeatherAlertEntity alert : data.getAlerts()) {
            assertTrue(alert.isSilenced());
        }
        // Silenced alerts stay silenced when the city's alerts are read back.
        CountDownLatch latch = new CountDownLatch(1);
        // Queues a no-op on the database executor after the screen's writes and waits up to 5
        // seconds for it, so the reload below runs after those writes when the executor runs tasks
        // in order.
        WeatherDatabaseHelper.getExecutor().execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        for (WeatherAlertEntity alert : WeatherAlertDao.loadAlerts(CITY_ID)) {
            assertTrue(alert.isSilenced());
        }
    }

    @Test
    public void airQualityOpensOnTheCity() {
        AirQualityActivity activity = open(AirQualityActivity.class, intent(AirQualityActivity.class));

        // This screen is a CityPage fragment hosted in activity_root, not a toolbar screen.
        CityPage page = (CityPage) activity.getSupportFragmentManager().findFragmentById(R.id.activity_root);
        assertNotNull(page);
        assertEquals(CITY_ID, page.currentCity.getCityId());
        // The page's city label uses " · " with spaces, unlike the toolbar titles.
        assertTrue(page.cityNameText.getText().toString().endsWith(" · Lyon"));
        // PM2.5, PM10 and O3; UV joins when the feed has a UV forecast.
        assertEquals(3, page.tabLayout.getTabCount());

        com.fenvaro.air.db.entity.LocationFeed feed = new com.fenvaro.air.db.entity.LocationFeed();
        feed.setAqi(120);
        feed.setPm25(120);
        feed.setPm10(40);
        feed.setSo2(3);
        feed.setNo2(12);
        feed.setO3(30);
        feed.setCo(2);
        feed.setTime_s("2026-12-16 14:00:00");
        // Applies the feed directly, with no network request.
        page.applyFeedToViews(feed);
        // The title is the level text that AqiColorUtil gives for AQI 120 with a second argument
        // of 0.
        assertEquals(activity.getString(AqiColorUtil.getAqiLevelRes(120, 0)), page.aqiTitleText.getText().toString());
        assertTrue(page.lastUpdateText.getText().toString().endsWith("2026-12-16 14:00:00"));
        // Six rows, one per pollutant set on the feed: PM2.5, PM10, SO2, NO2, O3 and CO.
        assertEquals(6, page.feedLayout.getChildCount());
    }

    @Test
    public void aqiColourBands() {
        // Both ends of each band are checked, so an off-by-one at any boundary fails: 50 is band 0
        // and 51 is band 1, up to 301 and 500 in band 5.
        int[] edges = {0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500};
        int[] bands = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        int[] colors = {R.color.air_quality_0, R.color.air_quality_1, R.color.air_quality_2,
                R.color.air_quality_3, R.color.air_quality_4, R.color.air_quality_5};
        for (int i = 0; i < edges.length; i++) {
            assertEquals("AQI " + edges[i], colors[bands[i]], AqiColorUtil.getAqiColorRes(edges[i]));
        }
    }
}
