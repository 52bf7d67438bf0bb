/*
 * A forecast card showing the next 24 hourly visibility entries in a horizontal list. On every
 * bind it asks the fragment to request stale data, then reloads its adapter only when the city's
 * hourly update time differs from the one last loaded.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.format.DateFormats;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import java.util.ArrayList;

import weather.forecast.trend.alert.R;

public class VisibilityHolder extends BaseHolder {
    public final MainWeatherFragment fragment;
    public final HourlyVisibilityAdapter adapter;
    /**
     * Hourly update time at the last load; 0 makes the next bind reload.
     */
    public long lastDataVersion = 0L;

    public VisibilityHolder(View itemView, MainWeatherFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        AppCompatTextView title = itemView.findViewById(R.id.holder_title_tv_title);
        title.setText(R.string.w10_Settings_Visibility);

        final View more = itemView.findViewById(R.id.holder_title_div_more);
        more.setVisibility(View.GONE);

        RecyclerView recyclerView = itemView.findViewById(R.id.visibility_holder_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));

        adapter = new HourlyVisibilityAdapter(fragment);
        recyclerView.setAdapter(adapter);
    }

    public static VisibilityHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_weather_visibility_holder, parent, false);
        return new VisibilityHolder(view, fragment);
    }

    @Override
    public void bindData() {
        // The span size, 4, is passed as the data flag for the refresh request.
        fragment.handleRefreshRequest(getSpanSize());
        long dataVersion = fragment.weatherData.getCityEntity().getHourlyWeatherUpdateTime();
        if (lastDataVersion != dataVersion) {
            lastDataVersion = dataVersion;
            ArrayList<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(fragment.weatherData, 24);
            // An empty result resets the version to 0 so the next bind loads again even if the
            // update time is unchanged.
            if(hourlyForecasts.isEmpty()){
                lastDataVersion = 0L;
            }
            adapter.setNewData(hourlyForecasts);
        }
    }

    @Override
    public int getSpanSize() {
        // Same value the bind uses as its refresh flag.
        return  4;
    }
}
