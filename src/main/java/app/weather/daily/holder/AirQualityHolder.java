/*
 * Card in the main weather list that shows air-quality data and, from its title row, opens the
 * air-quality detail screen for the current city. The constructor sets the title, wires the "more"
 * area and wraps the data container in an AqiPanel once; bindData then reuses that panel on every
 * bind with the fragment's current weatherData. getSpanSize returns 256, which the list adapter
 * stores for this row's position and tests against the flag given to refreshByFlag.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import air.quality.panel.AqiPanel;

import app.background.BackgroundManager;

import fenvaro.app.weather.weather10.ui.activity.ac_data_air_quality.AirQualityActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import weather.forecast.trend.alert.R;

public class AirQualityHolder extends BaseHolder {
    private final MainWeatherFragment fragment;

    private final AqiPanel airQualityView;

    public AirQualityHolder(View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        AppCompatTextView tvTitle = itemView.findViewById(R.id.holder_title_tv_title);
        tvTitle.setText(R.string.w10_AirQuality_title);
        View divMore = itemView.findViewById(R.id.holder_title_div_more);

        // Class.forName throws ClassNotFoundException when the WebView class can't be loaded; the
        // "more" area is then made INVISIBLE, so it keeps its layout space.
        try {
            Class.forName("android.webkit.WebView");
        } catch (ClassNotFoundException e) {
            divMore.setVisibility(View.INVISIBLE);
        }

        divMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                // getActivity is null while the fragment is detached, so the launch is skipped
                // then; the city id is read at click time, not at bind time.
                MainWeatherActivity mainWeatherActivity = (MainWeatherActivity) AirQualityHolder.this.fragment.getActivity();
                if (mainWeatherActivity != null) {
                    Intent intent = AirQualityActivity.startActivityIntent(mainWeatherActivity, AirQualityHolder.this.fragment.weatherData.getCityEntity().getCityId());
                    BackgroundManager.startActivitiesSafely(mainWeatherActivity, intent);
                }
            }
        });
        airQualityView = new AqiPanel((ViewGroup) itemView.findViewById(R.id.air_quality_holder_data));
    }

    public static AirQualityHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new AirQualityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_weather_air_quality_holder_waqi, parent, false), fragment);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData() {
        // Hands the fragment the same 256 value the adapter records for this row, before the panel
        // is filled from weatherData.
        fragment.handleRefreshRequest(getSpanSize());
        airQualityView.bind(fragment.weatherData);
    }

    @Override
    public int getSpanSize() {
        return 256;
    }

}
