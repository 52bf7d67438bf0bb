/*
 * Shows the first entry of a city's daily forecasts inside a DailyWeatherFragment. onCreate
 * finishes when the cityId matches no city, and otherwise registers a data listener and builds the
 * fragment. When data with the bit valued 8 arrives, the fragment is rebuilt and replaced. An
 * empty forecast list finishes the activity, both at startup and on refresh.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import app.weather.format.DateFormats;
import app.background.BackgroundManager;
import app.daily.detail.DailyWeatherFragment;

import java.util.ArrayList;

import weather.forecast.trend.alert.R;

public class TodayWeatherActivity extends WeatherActivityBase {
    private WeatherData weatherData;

    /**
     * Only cityId is passed. The page shown is always the first forecast.
     */
    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, TodayWeatherActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    private final WeatherData.DataListener dataListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int loadFlags) {
            // Same flag test as the daily screen: only loads flagged with the bit valued 8 rebuild
            // the fragment.
            if ((loadFlags & 8) != 0) {
                refresh();
            }
        }

        @Override
        public void onDataError(int errorFlags) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weatherData = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));

        if (weatherData == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_today_weather);

        BackgroundManager.applyActivityBackground(this);

        AppCompatImageView btnBack = findViewById(R.id.toolbar_normal_iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);
        tvTitle.setText(getString(R.string.w10_CurrentWeather_title)
                + "·" + weatherData.getCityEntity().getCityName());

        weatherData.addListener(dataListener);

        refresh();
    }

    @Override
    public void onDestroy() {
        // weatherData is null only when onCreate finished early, before the listener was added.
        if (weatherData != null) {
            weatherData.removeListener(dataListener);
        }

        super.onDestroy();
    }

    private void refresh() {
        showDailyFragment();
    }

    private void showDailyFragment() {
        ArrayList<DailyWeatherEntity> forecasts = DateFormats.getDailyForecasts(weatherData);
        // Runs on every refresh, so forecasts that empty out later also close the screen.
        if (forecasts.isEmpty()) {
            finish();
            return;
        }

        // Index 0 is treated as today. The fragment receives both that index and the entity as
        // arguments.
        int todayPosition = 0;
        Fragment newFragment = new DailyWeatherFragment();
        Bundle initData = new Bundle();
        initData.putInt("position", todayPosition);
        initData.putParcelable("DailyWeatherEntity",
                forecasts.get(todayPosition));
        newFragment.setArguments(initData);

        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // as when the listener fires while the screen is in the background.
        if (!isFinishing()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.ac_today_div_fragment, newFragment)
                    .commitAllowingStateLoss();
        }
    }
}
