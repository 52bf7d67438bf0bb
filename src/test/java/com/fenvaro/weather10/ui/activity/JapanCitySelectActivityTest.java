/*
 * Robolectric test of the Japanese city picker against a local WeatherServer. The expected row
 * count comes from the server's own cities.tsv resource rather than a fixed number, so it follows
 * the data set. After the list loads, the test lays it out at a fixed size and finds the Tokyo
 * row. It clicks the row, picks Tokyo in the dialog fragment tagged dialog-japan, then checks that
 * a city with location key 100008 joined WeatherData and that the screen finished. setUp points
 * ApiConfig at the server before calling AppStarted.cityList().
 */
package com.fenvaro.weather10.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.weather.data3.WeatherData;

import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;

import fenvaro.app.weather.weather10.AppStarted;

import ixsanix.app.weather.base.api.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.WeatherServer;

/**
 * The Japanese city picker lists the prefectures of the replacement server's Japanese cities, and
 * a city picked in a prefecture's dialog is added to the saved cities.
 */
@RunWith(RobolectricTestRunner.class)
public class JapanCitySelectActivityTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
        AppStarted.cityList();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfig.setBaseUrl(null);
        AppStarted.done();
    }

    /**
     * Up to 1000 passes, each a 10 ms sleep plus a main-looper idle, so at least about ten
     * seconds. The loop counts passes rather than clock time, so time spent in idle() lengthens
     * the wait.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The prefecture ids of the Japanese cities in the server's data set. */
    private static Set<String> japanesePrefectures() throws Exception {
        // A TreeSet drops repeated ids; several Japanese cities in one prefecture add a single
        // entry, so the size is the count of distinct prefectures.
        Set<String> ids = new TreeSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields are tab-separated, with the country code in field 2 and the prefecture id
                // in field 4. Lines starting with # are skipped, and so are lines with fewer than
                // five fields, so f[4] never goes out of range.
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f.length > 4 && f[2].equals("JP")) {
                    ids.add(f[4]);
                }
            }
        }
        return ids;
    }

    @Test
    public void listsJapanesePrefecturesAndAddsThePickedCity() throws Exception {
        JapanCitySelectActivity activity = Robolectric.buildActivity(JapanCitySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JapanCitySelectActivity.class)).setup().get();
        JpCityListSelectView list = (JpCityListSelectView) activity.binding.cityListView;
        // cityList stays null until the server's answer has been applied, so the test waits for it
        // before reading rows.
        await(() -> list.cityList != null);
        // Rows are read as child views, so the list is measured and laid out first; an exact
        // 20000-pixel height leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);

        // One row per distinct Japanese prefecture in the server's data.
        assertEquals(japanesePrefectures().size(), list.getChildCount());
        LinearLayout tokyoRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) list.getChildAt(i);
            // Child 0 of a row holds the prefecture name and child 1 the text of its cities.
            if (((TextView) row.getChildAt(0)).getText().toString().equals("Tokyo")) {
                tokyoRow = row;
            }
        }
        assertNotNull(tokyoRow);
        TextView cities = (TextView) tokyoRow.getChildAt(1);
        assertTrue(cities.getText().toString().contains("Tokyo"));
        // The prefecture name is opaque white, and the city text is white with alpha 0x33, that is
        // 51 of 255, about 20 percent.
        assertEquals(0xFFFFFFFF, ((TextView) tokyoRow.getChildAt(0)).getCurrentTextColor());
        assertEquals(0x33FFFFFF, cities.getCurrentTextColor());

        // performClick returns true only when the row has a click listener, so this also checks
        // that the row is clickable.
        assertTrue(tokyoRow.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a row is expected to show the prefecture's cities in a DialogFragment added
        // under the tag dialog-japan.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-japan");
        assertNotNull(fragment);
        ListView names = ((AlertDialog) fragment.getDialog()).getListView();
        int tokyo = -1;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if ("Tokyo".equals(String.valueOf(names.getAdapter().getItem(i)))) {
                tokyo = i;
            }
        }
        assertTrue(tokyo >= 0);
        // performItemClick needs the item's view, so it is built through the adapter; the Tokyo
        // index is passed as both position and id.
        names.performItemClick(names.getAdapter().getView(tokyo, null, names), tokyo, tokyo);
        shadowOf(Looper.getMainLooper()).idle();

        boolean added = false;
        for (WeatherData data : WeatherData.getAllInstances()) {
            // |= keeps the flag set once any saved city has location key 100008, the key expected
            // for the picked Tokyo.
            added |= "100008".equals(data.getCityEntity().getLocationKey());
        }
        assertTrue(added);
        // After the pick the screen finishes and its japanDialog field is cleared.
        assertTrue(activity.isFinishing());
        assertNull(activity.japanDialog);
    }
}
