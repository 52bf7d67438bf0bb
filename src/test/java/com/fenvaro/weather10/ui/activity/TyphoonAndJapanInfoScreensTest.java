/*
 * Robolectric tests for the local typhoon screen and the Japan information screen. Tokyo (city 19,
 * location key 100008) is registered as the last city, and ApiConfig points at a local
 * WeatherServer. Expected values come from the same server through ApiConfig's URL helpers and
 * TyphoonFeed, so the checks follow the server's data. tearDown sets OtherCountryTyphoonView's
 * static language flag back to true, since the typhoon test sets it to false and it would
 * otherwise carry into later tests.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import com.fenvaro.jpweatherinfo.typhoon.OtherCountryTyphoonView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import databinding.JpWeatherInfoBinding;

import fenvaro.app.weather.weather10.AppStarted;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherServer;

import typhoon.TyphoonFeed;
import typhoonview.JapanTyphoonView;

import volcano.VolcanoEarthquakeFragment;

import weather.forecast.trend.alert.R;

/**
 * The typhoon screen and the Japan information screen open by their intents and show what the
 * weather service answers for the city on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TyphoonAndJapanInfoScreensTest {
    static final int CITY_ID = 19;
    /**
     * Tokyo's coordinates, also passed to the URL helpers so the expected addresses match the ones
     * built for the city on screen.
     */
    static final double LAT = 35.6762, LON = 139.6503;

    WeatherServer server;
    WeatherData data;

    @Before
    public void setUp() throws Exception {
        AppStarted.cityList();
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
        CityEntity city = new CityEntity();
        city.setCityId(CITY_ID);
        city.setCityName("Tokyo");
        city.setCountryId("JP");
        city.setLocationKey("100008");
        city.setLatitude(LAT);
        city.setLongitude(LON);
        city.setTimezoneName("Asia/Tokyo");
        data = new WeatherData(city);
        WeatherData.instances.add(data);
        SettingsStore.setLastCity(CITY_ID);
    }

    @After
    public void tearDown() {
        OtherCountryTyphoonView.setIsMatchLanguage(true);
        WeatherData.instances.remove(data);
        ApiConfig.setBaseUrl(null);
        server.stop();
        AppStarted.done();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls every 10 ms for up to ten seconds, idling the main looper each pass, then asserts once
     * more so a late success still counts.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void localTyphoonIsOnTheMainBackground() {
        LocalTyphoonActivity activity = open(LocalTyphoonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalTyphoonActivity.class));
        // Reads the resource id the window background was created from, expected to be the main
        // screen's default background shape.
        assertEquals(R.drawable.shape_main_default_bg,
                shadowOf(shadowOf(activity.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
    }

    @Test
    public void jpInfoShowsTheVolcanoNoticesByDefault() throws Exception {
        // Opened for Tokyo while another city was last shown.
        SettingsStore.setLastCity(CITY_ID + 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JpWeatherInfoActivity.class);
        // The position extra carries the city id. The notices are later compared with Tokyo's, so
        // the screen must take its city from this extra and not from the last city set just above.
        intent.putExtra("position", CITY_ID);
        JpWeatherInfoActivity activity = open(JpWeatherInfoActivity.class, intent);
        JpWeatherInfoBinding binding = (JpWeatherInfoBinding) activity.binding;

        // With no content type extra, the screen opens on the volcano and earthquake notices.
        assertEquals(activity.getString(R.string.weather_jp_volcano_earthquake),
                binding.titleBar.getTitleView().getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(fragment instanceof VolcanoEarthquakeFragment);
        VolcanoEarthquakeFragment page = (VolcanoEarthquakeFragment) fragment;
        await(() -> page.noticeList.getChildCount() > 0);

        List<Map<String, Object>> notices;
        // Fetches the notice list from the server with Tokyo's coordinates and 0 as the last
        // argument, then parses it with Gson as a list of string-keyed maps.
        try (InputStream in = ApiConfig.getUrlJapanInfo("volcano", LAT, LON, 0)) {
            notices = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
        }
        // One row per notice returned by the server.
        assertEquals(notices.size(), page.noticeList.getChildCount());
        String row = ((TextView) page.noticeList.getChildAt(0)).getText().toString();
        // Each row's text begins with the notice title followed by a newline.
        assertTrue(row, row.startsWith(notices.get(0).get("title") + "\n"));
    }

    @Test
    public void jpInfoShowsTheCountrysTyphoonPage() throws Exception {
        // Set before the screen opens; tearDown restores it.
        OtherCountryTyphoonView.setIsMatchLanguage(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JpWeatherInfoActivity.class);
        // With key_content_type 3 the screen shows its typhoon view, holding a JapanTyphoonView.
        intent.putExtra("key_content_type", 3);
        JpWeatherInfoActivity activity = open(JpWeatherInfoActivity.class, intent);
        JpWeatherInfoBinding binding = (JpWeatherInfoBinding) activity.binding;

        // The title is JP's country name in the default locale, built from an empty language and
        // the country code.
        assertEquals(new Locale("", "JP").getDisplayCountry(), binding.titleBar.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, binding.typhoonView.getVisibility());
        View page = binding.typhoonView.binding.divTyphoonRoot.getChildAt(0);
        assertTrue(page instanceof JapanTyphoonView);
        String url = shadowOf((JapanTyphoonView) page).getLastLoadedUrl();
        // The page address is built for country jp and Tokyo's coordinates.
        assertEquals(ApiConfig.getUrlTyphoonPage("jp", LAT, LON), url);
        String html;
        try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            html = scanner.useDelimiter("\\A").next();
        }
        // The page must contain the feed's first typhoon name followed by a space and an opening
        // parenthesis.
        assertTrue(html, html.contains(TyphoonFeed.load(LAT, LON).get(0).name + " ("));
    }
}
