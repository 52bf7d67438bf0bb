/*
 * Builds the humidity card: a titled header with the more link hidden, above a horizontal
 * HumidityAdapter strip. bindData reloads up to 24 hourly forecasts only when the city's hourly
 * update time differs from the last one seen. Otherwise it leaves the strip as it is.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.format.DateFormats;

import java.util.ArrayList;

import weather.forecast.trend.alert.R;

public class HumidityHolder extends BaseHolder {

    public static HumidityHolder create(@NonNull ViewGroup parent, @NonNull MainWeatherFragment fragment) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_humidity_holder, parent, false);
        return new HumidityHolder(view, fragment);
    }

    public final MainWeatherFragment fragment;
    public final HumidityAdapter adapter;
    /**
     * Zero means nothing is loaded yet.
     */
    public long lastUpdateTime = 0;

    public HumidityHolder(@NonNull View itemView, @NonNull MainWeatherFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        AppCompatTextView titleView = itemView.findViewById(R.id.holder_title_tv_title);
        titleView.setText(R.string.w10_data_humidity);

        View moreView = itemView.findViewById(R.id.holder_title_div_more);
        moreView.setVisibility(View.GONE);

        RecyclerView recyclerView = itemView.findViewById(R.id.humidity_holder_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new HumidityAdapter(fragment);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        // The span size goes to the fragment before any reload check.
        fragment.handleRefreshRequest(getSpanSize());

        long timeLine = fragment.weatherData.getCityEntity().getHourlyWeatherUpdateTime();
        // Unlike the hourly card, there is no redraw path when the time is unchanged; the adapter
        // keeps its current data.
        if (lastUpdateTime != timeLine) {
            lastUpdateTime = timeLine;
            ArrayList<HourlyWeatherEntity> entities = DateFormats.getHourlyForecasts(fragment.weatherData, 24);
            // An empty result resets the timestamp, so the next bindData tries again.
            if (entities.isEmpty())
                lastUpdateTime = 0;
            adapter.setNewData(entities);
        }
    }

    @Override
    public int getSpanSize() {
        return 4;
    }
}
