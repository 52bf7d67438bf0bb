/*
 * Shows the daily precipitation card: a horizontal list backed by PrecipitationAdapter, with the
 * title row's more button hidden. The constructor builds the date and weekday formats in the
 * city's time zone and hands them to the adapter. bindData reloads the daily forecasts only when
 * the city's daily update time differs from lastTimestamp.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.weather.format.DateFormats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class PrecipitationHolder extends BaseHolder {
    final MainWeatherFragment fragment;

    final PrecipitationAdapter adapter;

    public PrecipitationHolder(@NonNull View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;

        ((AppCompatTextView)itemView.findViewById(R.id.holder_title_tv_title)).setText(R.string.w10_data_precipitation);
        itemView.findViewById(R.id.holder_title_div_more).setVisibility(View.GONE);

        RecyclerView recyclerView = itemView.findViewById(R.id.precipitation_holder_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));

        SimpleDateFormat dateFormat = DateFormats.createDateFormat(fragment.weatherData.getCityEntity().getTimeZone());

        // "EE" gives the abbreviated weekday name in the device locale; the city's time zone makes
        // days roll over at the city's midnight rather than the device's.
        SimpleDateFormat weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
        weekFormat.setTimeZone(fragment.weatherData.getCityEntity().getTimeZone());

        adapter = new PrecipitationAdapter(fragment, dateFormat, weekFormat);

        recyclerView.setAdapter(adapter);
    }

    public static PrecipitationHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new PrecipitationHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_precipitation_holder, parent,false), fragment);
    }

    /**
     * Daily update time of the last list handed to the adapter; 0 marks that nothing has been
     * loaded yet.
     */
    long lastTimestamp = 0;
    @Override
    public void bindData() {
        fragment.handleRefreshRequest(getSpanSize());

        if(lastTimestamp != fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime()) {
            lastTimestamp = fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime();

            ArrayList<DailyWeatherEntity> datas = DateFormats.getDailyForecasts(fragment.weatherData);
            if(datas.isEmpty()){
                // Retry on the next bind while no data is available
                lastTimestamp = 0;
            }
            // An empty list is still passed on, which clears any columns shown before.
            adapter.setNewData(datas);
        }
    }

    @Override
    public int getSpanSize() {
        return 8;
    }
}
