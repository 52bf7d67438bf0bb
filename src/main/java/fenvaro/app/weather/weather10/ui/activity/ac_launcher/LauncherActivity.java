/*
 * Entry screen that waits for the saved city list and then opens the main weather screen,
 * optionally stacking detail screens on top. The "launchTo" extra is a bit set that picks the
 * extra screens. Their order is fixed by the checks in intentToActivity, with the main screen
 * always first. Location permissions are asked for only when no city data exists. While cities are
 * still loading, permission requests, routing and finish() are all held back until the list
 * arrives and the activity is recreated.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_launcher;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import app.weather.data3.WeatherData;

import app.citylist.CityListModule;
import app.citylist.SettingsStore;

import fenvaro.app.weather.weather10.ui.activity.ac_data_alert.WeatherAlertActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.TodayWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.CityManagementActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_widget.WidgetActivity;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

public class LauncherActivity extends AbstractLaunchActivity {
    public static final String TAG = LauncherActivity.class.getSimpleName();

    /**
     * Flags are combined with OR, and value 1 is unused. Example: LAUNCH_TO_DAILY |
     * LAUNCH_TO_ALERT = 4 | 8 = 12 stacks daily, then alert, over the main screen.
     */
    public static final int LAUNCH_TO_HOURLY = 1 << 1;
    public static final int LAUNCH_TO_DAILY = 1 << 2;
    public static final int LAUNCH_TO_ALERT = 1 << 3;
    public static final int LAUNCH_TO_WIDGET = 1 << 4;
    public static final int LAUNCH_TO_TODAY = 1 << 5;
    public static final int LAUNCH_TO_CITY_MANAGEMENT = 1 << 6;

    /**
     * True while the saved cities are still loading at start-up. Routing reads them, so until they
     * are published the launch is held (no permission request, no screen, no finish) and then
     * started again with recreate().
     */
    public boolean waitingForCities = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that any hook below that runs during it already sees the
        // flag.
        waitingForCities = CityListModule.getCityListLiveData().getValue() == null;
        super.onCreate(savedInstanceState);
        if (waitingForCities) {
            CityListModule.getCityListLiveData().observe(this, new Observer<List<WeatherData>>() {
                @Override
                public void onChanged(List<WeatherData> cityList) {
                    // Null values are skipped, and clearing the flag first keeps a second emission
                    // from recreating twice.
                    if (cityList == null || !waitingForCities) return;
                    waitingForCities = false;
                    recreate();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Ignoring finish while waiting keeps the activity alive for the observer.
        if (waitingForCities) return;
        super.finish();
    }

    @Override
    public boolean shouldRequestPermissions() {
        if (waitingForCities) return false;
        // Permissions are requested only when the city data instance count is zero or less.
        return WeatherData.getInstanceCount() <= 0;
    }


    @Override
    public void onPreLaunch() {

    }

    @Override
    public Class<?> getMainActivityClass() {
        return MainWeatherActivity.class;
    }

    @Override
    public void intentToActivity() {
        if (waitingForCities) return;
        int launchTo = 0;
        int cityId = 0;
        int hourlyId = 0;
        int dailyId = 0;
        launchTo = getIntent().getIntExtra("launchTo", 0);
        // Without a "cityId" extra, the last city from settings is used, and missing hourly or
        // daily ids become -1.
        cityId = getIntent().getIntExtra("cityId", SettingsStore.getLastCity());
        hourlyId = getIntent().getIntExtra("hourlyId", -1);
        dailyId = getIntent().getIntExtra("dailyId", -1);

        // the main screen stays at the bottom of the back stack
        ArrayList<Intent> intents = new ArrayList<>();
        Intent mainIntent = new Intent(this, MainWeatherActivity.class);
        mainIntent.putExtra("cityId", cityId);
        intents.add(mainIntent);

        if ((launchTo & LAUNCH_TO_HOURLY) != 0) {
            intents.add(HourlyWeatherActivity.startActivityIntent(this, cityId, hourlyId));
        }
        if ((launchTo & LAUNCH_TO_DAILY) != 0) {
            intents.add(DailyWeatherActivity.startActivityIntent(this, cityId, dailyId));
        }

        if ((launchTo & LAUNCH_TO_ALERT) != 0) {
            intents.add(WeatherAlertActivity.startActivityIntent(this, cityId));
        }

        if ((launchTo & LAUNCH_TO_WIDGET) != 0) {
            intents.add(WidgetActivity.startActivityIntent(this));
        }

        if ((launchTo & LAUNCH_TO_TODAY) != 0) {
            intents.add(TodayWeatherActivity.startActivityIntent(this, cityId));
        }

        // City management is added only when at least one city's data exists.
        if (WeatherData.getInstanceCount() > 0 && (launchTo & LAUNCH_TO_CITY_MANAGEMENT) != 0) {
            intents.add(new Intent(this, CityManagementActivity.class));
        }

        // startActivities puts the last intent on top. Example: launchTo 4 gives [main, daily], so
        // daily is shown and back returns to main.
        startActivities(intents.toArray(new Intent[0]));

        // Passing 0 for both animations removes the transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public String[] getPermissions() {
        // Both coarse and fine location permissions are requested together.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }
}
