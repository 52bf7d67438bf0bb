/*
 * Hosts a Windy map for one city inside the activity layout, titled with the city name. The city
 * comes from the "cityId" extra, and the screen finishes if it is unknown or if inflating the
 * layout throws. The map view is built from the layout container, the city's data and a key
 * string, resumed once at creation and destroyed with the activity.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_windy_map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.weather.data3.WeatherData;

import app.background.BackgroundManager;

import app.weather.base.WeatherBase;

import app.windy.ui.WindyMapView;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class WindyMapActivity extends WeatherActivityBase {
    public static final String TAG = WindyMapActivity.class.getSimpleName();

    public WindyMapView windyMapView;

    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, WindyMapActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeatherData data = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));

        if (data == null) {
            finish();
            return;
        }

        // Any Throwable from inflation is reported and the screen closes instead of crashing.
        try {
            setContentView(R.layout.activity_windy_map);
        } catch (Throwable e) {
            WeatherBase.SystemInfo.reportCrash(e);
            finish();
            return;
        }


        BackgroundManager.applyActivityBackground(this);
        AppCompatImageView btnBack = findViewById(R.id.toolbar_normal_iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);

        // The title is just the city name, with no screen-name prefix.
        tvTitle.setText(data.getCityEntity().getCityName());

        ConstraintLayout mapContainer = findViewById(R.id.ac_windy_map_main);
        windyMapView = new WindyMapView(mapContainer, data, "YOUR_WINDY_API_KEY");
        // The map view's onResume is called once here, right after construction.
        windyMapView.onResume();
    }

    @Override
    public void onDestroy() {
        // windyMapView stays null when onCreate left by either early finish, so it is checked
        // first.
        if (windyMapView != null) {
            windyMapView.destroy();
        }
        super.onDestroy();
    }
}
