/*
 * Lists a city's daily forecasts in a horizontal UV-index strip and opens a UV popup when any item
 * is tapped. The city comes from the "cityId" extra. A data listener registered in onCreate
 * reloads the list on matching updates, and onDestroy removes it again. The screen closes whenever
 * the forecast list comes back empty, whether at start or after an update.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_uv_level;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.weather.data3.WeatherData;

import app.weather.format.DateFormats;

import app.background.BackgroundManager;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import dialog.blur.BlurDialog;

import app.weather.daily.holder.UvIndexAdapter;
import uv.index.ui.UvIndexPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class UvLevelActivity extends WeatherActivityBase {
    public WeatherData weatherCity;

    public UvIndexAdapter uvAdapter;

    /**
     * Held in a final field so that the same instance is removed in onDestroy.
     */
    public final WeatherData.DataListener weatherListener = new WeatherData.DataListener() {
        @Override
        public void onDataError(int dataFlag) {
        }

        @Override
        public void onDataReady(int dataFlag) {
            // Only updates with flag bit 8 set rebuild the list, and errors are ignored.
            if ((dataFlag & 8) != 0) {
                reloadList();
            }
        }
    };


    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, UvLevelActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes -1, and an unknown city finishes before the listener is added.
        weatherCity = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));
        if (weatherCity == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_uv_level);

        BackgroundManager.applyActivityBackground(this);
        AppCompatImageView btnBack = findViewById(R.id.toolbar_normal_iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);

        tvTitle.setText(getString(R.string.w10_UVIndex_title) + "·" + weatherCity.getCityEntity().getCityName());

        RecyclerView rvUvLevel = findViewById(R.id.ac_uv_RecyclerView);
        rvUvLevel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Both formats use the city's time zone, so dates and weekday names follow the city's
        // local day rather than the device's.
        SimpleDateFormat dateFormat = DateFormats.createDateFormat(weatherCity.getCityEntity().getTimeZone());
        // "EE" gives the short weekday name in the device locale.
        SimpleDateFormat weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
        weekFormat.setTimeZone(weatherCity.getCityEntity().getTimeZone());
        uvAdapter = new UvIndexAdapter(dateFormat, weekFormat) {
            @Override
            public void onItemClick(DailyWeatherEntity items) {
                showUvDialog();
            }
        };
        rvUvLevel.setAdapter(uvAdapter);

        weatherCity.addListener(weatherListener);

        // Fills the list once now, and later data changes arrive through weatherListener.
        reloadList();
    }

    @Override
    public void onDestroy() {
        // The null check covers the early finish in onCreate, where no listener was ever added.
        if (weatherCity != null) {
            weatherCity.removeListener(weatherListener);
        }
        super.onDestroy();
    }


    public final void reloadList() {
        ArrayList<DailyWeatherEntity> models = DateFormats.getDailyForecasts(weatherCity);
        // An empty forecast closes the screen, including when an update empties it later.
        if (models.isEmpty()) {
            finish();
            return;
        }
        uvAdapter.setNewData(models);
    }

    public final void showUvDialog() {
        BlurDialog dialog = createUvLevelDialog(this);
        dialog.show();
    }

    /**
     * This is static and takes any AppCompatActivity, so building the popup needs no instance of
     * this screen.
     */
    public static BlurDialog createUvLevelDialog(AppCompatActivity activity) {
        return new UvIndexPopup(activity);
    }
}
