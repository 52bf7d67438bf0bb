/*
 * Shows a horizontal list of daily UV-index entries as one card of the main weather fragment,
 * using data from the fragment's weatherData. The constructor makes the title row's "more" button
 * open UvLevelActivity for the current city. It also builds a UvIndexAdapter whose item clicks
 * show the UV level dialog. Each bindData call first reports the span size to the host. It then
 * reloads the daily list into the adapter only when the city's daily update time has changed since
 * the last load.
 */
package app.weather.daily.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.format.DateFormats;
import app.background.BackgroundManager;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.weather10.ui.activity.ac_data_uv_level.UvLevelActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class UvHolder extends BaseHolder {
    public final UvIndexAdapter adapter;

    public final MainWeatherFragment host;
    /**
     * Daily update time of the list last loaded. A value of 0 means nothing is loaded yet, so the
     * next bindData reloads unless the city's update time is itself 0.
     */
    public long lastUpdateTime = 0;

    public UvHolder(View itemView, MainWeatherFragment host) {
        super(itemView);
        this.host = host;
        AppCompatTextView titleTextView = itemView.findViewById(R.id.holder_title_tv_title);
        titleTextView.setText(R.string.w10_UVIndex_title);

        itemView.findViewById(R.id.holder_title_div_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall()) return;
                if (host.getActivity() != null) {
                    // The host activity is cast to MainWeatherActivity, so this holder must be
                    // used inside that activity.
                    Intent intent = UvLevelActivity.startActivityIntent((MainWeatherActivity) host.getActivity(), host.weatherData.getCityEntity().getCityId());
                    BackgroundManager.startActivitiesSafely((MainWeatherActivity) host.getActivity(), intent);
                }
            }
        });

        RecyclerView recyclerView = itemView.findViewById(R.id.uv_holder_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext(), RecyclerView.HORIZONTAL, false));

        // Both formatters use the city's time zone, so dates match the forecast location. The
        // second one gives the abbreviated weekday name ("EE") in the device locale.
        SimpleDateFormat longDateFormat = DateFormats.createDateFormat(host.weatherData.getCityEntity().getTimeZone());
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("EE", Locale.getDefault());
        shortDateFormat.setTimeZone(host.weatherData.getCityEntity().getTimeZone());

        adapter = new UvIndexAdapter(longDateFormat, shortDateFormat) {
            @Override
            public void onItemClick(DailyWeatherEntity entity) {
                // Every item opens the same dialog, and the clicked entity is not used.
                UvLevelActivity.createUvLevelDialog((MainWeatherActivity) host.getActivity()).show();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public static UvHolder create(ViewGroup parent, MainWeatherFragment host) {
        return new UvHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_main_weather_uv_holder, parent, false)
                , host
        );
    }

    @Override
    public void bindData() {
        host.handleRefreshRequest(getSpanSize());

        if (lastUpdateTime != host.weatherData.getCityEntity().getDailyWeatherUpdateTime()) {
            lastUpdateTime = host.weatherData.getCityEntity().getDailyWeatherUpdateTime();
            ArrayList<DailyWeatherEntity> entities = DateFormats.getDailyForecasts(host.weatherData);
            // An empty list resets the marker so the next bind tries again. With update time 500
            // and no entries, lastUpdateTime becomes 0, and a later bind at 500 still reloads.
            if (entities.isEmpty()) lastUpdateTime = 0;
            adapter.setNewData(entities);
        }
    }

    @Override
    public int getSpanSize() {
        return 8;
    }
}
