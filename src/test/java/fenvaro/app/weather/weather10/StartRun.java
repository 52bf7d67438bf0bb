package fenvaro.app.weather.weather10;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.citylist.CityListModule;
import app.weather.data3.CityLookup;
import app.weather.data3.WeatherData;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CityEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.WeatherServer;

/**
 * Starts the program in Robolectric (README, kept out of the test run): boots App, runs the
 * replacement weather server, adds the cities named by -Dcities (through the app's own search, with
 * the weather request the search then makes),
 * launches LauncherActivity with the launcher intent and -DlaunchTo, lets the app settle, writes a
 * PNG of the top window and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        WeatherServer server = WeatherServer.start(0);
        ApiConfig.setBaseUrl(server.getBaseUrl());
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        settle(1000);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LauncherActivity.class)
                .putExtra("launchTo", Integer.getInteger("launchTo", 0));
        for (String name : System.getProperty("cities", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            List<CityEntity> found = CityLookup.findCities(name.trim());
            if (found != null && !found.isEmpty()) {
                WeatherData data = CityListModule.findOrAddCity(found.get(0));
                // Then the weather request the search makes after adding (SearchCityActivity.selectCity).
                data.requestData(12);
                // The first city is the one the screens open on, as from a notification or widget.
                if (!launch.hasExtra("cityId")) launch.putExtra("cityId", data.getCityEntity().getCityId());
            }
        }
        settle(1000);

        Activity top = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        settle(500);
        // The launcher starts the screens as a stack, the main screen first: create them in that
        // order, the last one stays on top.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            settle(300);
        }
        settle(Long.getLong("settleMillis", 4000));

        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot", "target/start.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + top.getClass().getName());
        System.out.println("png: " + out);
        printTexts(decor);
        server.stop();
    }

    /** Runs the main looper for the given time, so background loads can post their results. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
