/*
 * Robolectric test that starts a local WeatherServer, points ApiConfig at it, opens the country
 * video screen for country FR and follows the URL its video view loads. The load is not checked
 * straight after setup: await polls with short sleeps and main-looper idles until the web view
 * records a URL. The test then fetches that URL from the same server over HTTP and checks the
 * page, so both the address the screen builds and what the server serves there are covered.
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bindings.VideoReportBinding;

import com.fenvaro.jpweatherinfo.videoreport.VideoReportFragment;
import com.fenvaro.jpweatherinfo.videoreport.WeatherVideoView;
import com.fenvaro.weather.base.ads.GifAdView;

import databinding.ActivityCountryWeatherVideoBinding;

import fenvaro.app.weather.weather10.AppStarted;

import ixsanix.app.weather.base.api.ApiConfig;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherServer;

import weather.forecast.trend.alert.R;

/**
 * The country video screen loads the country's video page, whose address the weather service
 * computes, into its video view, and holds the (hidden) gift icon in its toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryWeatherVideoActivityTest {
    WeatherServer server;

    @Before
    public void setUp() throws Exception {
        AppStarted.cityList();
        // The started server's base URL is handed to ApiConfig, so the screen's requests go to
        // this server.
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Undoes the override set in setUp so later tests don't inherit this server's address.
        ApiConfig.setBaseUrl(null);
        server.stop();
        AppStarted.done();
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper on each pass so posted
     * callbacks run. The condition is checked once more after the loop, so one that turns true on
     * the last pass still succeeds; otherwise the assertion fails with "timed out".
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
    public void loadsTheCountrysVideoPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountryWeatherVideoActivity.class);
        // The key_country_id extra picks the country: FR should become country=FR in the loaded
        // address and "France" in the header.
        intent.putExtra("key_country_id", "FR");
        CountryWeatherVideoActivity activity = Robolectric.buildActivity(CountryWeatherVideoActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View gift = ((ActivityCountryWeatherVideoBinding) activity.binding).includeToolbar.gifAdView;
        assertTrue(gift instanceof GifAdView);
        // The toolbar holds a GifAdView, but it stays hidden on this screen.
        assertEquals(View.GONE, gift.getVisibility());

        // The report fragment sits in the fragment_layout container; its binding exposes the web
        // view that loads the page.
        VideoReportFragment report = (VideoReportFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_layout);
        WeatherVideoView webView = ((VideoReportBinding) report.binding).videoWebView;
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The expected address is the test server's base URL followed by the video page path with
        // country=FR.
        assertEquals(ApiConfig.getBaseUrl() + "/videos/v1/page?country=FR", url);

        String page;
        // Opening the URL as a plain stream reads the page the test server returns for that
        // address, decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("<title>France weather videos</title>"));
        assertTrue(page.contains("<h2>Paris, "));
        // The header shows the country's name, France, for the FR id.
        assertEquals("France", ((TextView) ((VideoReportBinding) report.binding).headerView).getText().toString());
    }
}
