/*
 * Shows a CityPage fragment for the city whose id arrives in the "cityId" extra;
 * startActivityIntent builds that intent. onCreate finishes at once when WeatherData has no entry
 * for the id, which includes a missing extra read as -1. Otherwise it inflates the layout, applies
 * the background and places the fragment in activity_root.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_air_quality;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.weather.data3.WeatherData;

import app.background.BackgroundManager;
import app.city.page.CityPage;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class AirQualityActivity extends WeatherActivityBase {

    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, AirQualityActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int cityId = getIntent().getIntExtra("cityId", -1);
        WeatherData cityWeather = WeatherData.findByCityId(cityId);
        if (cityWeather == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_air_quality);
        BackgroundManager.applyActivityBackground(this);

        Fragment aqFragment = new CityPage();
        Bundle args = new Bundle();
        // putSerializable stores the id as a boxed Integer under the same key the activity itself
        // receives.
        args.putSerializable("cityId", cityId);
        aqFragment.setArguments(args);
        // The commit is skipped if the activity is already finishing, so no fragment transaction
        // runs on a closing screen.
        if (!isFinishing())
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_root, aqFragment)
                    .commit();
    }
}
