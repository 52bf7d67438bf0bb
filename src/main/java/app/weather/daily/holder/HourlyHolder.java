/*
 * Builds the hourly forecast card on the main screen. It has a titled header whose more link opens
 * the full hourly activity for the current city, a horizontal HourlyAdapter strip of up to 24
 * hours, and a detail panel for the selected hour. The selected index lives on the fragment as
 * selectedHourlyPosition, and tapping a cell toggles it and notifies the fragment's adapter.
 * bindData calls refresh, which reloads the strip only when the city's hourly update time changes
 * and otherwise just redraws the highlights. refresh then always calls bindDetail to show or hide
 * the detail rows.
 */
package app.weather.daily.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.background.BackgroundManager;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import recycler.holder.SelectableViewHolder;

import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import weather.forecast.trend.alert.R;

public class HourlyHolder extends BaseHolder {

    /**
     * Inflates without attaching to parent.
     */
    public static HourlyHolder create(@NonNull ViewGroup parent, @NonNull MainWeatherFragment fragment) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_hourly_holder, parent, false);
        return new HourlyHolder(view, fragment);
    }

    public final MainWeatherFragment fragment;
    public final HourlyAdapter adapter;
    public final SimpleDateFormat timeFormat;
    public final RecyclerView recyclerView;
    public final ConstraintLayout detailLayout;
    public final AppCompatTextView timeView;
    public final DetailRow feelsLikeRow;
    public final DetailRow humidityRow;
    public final DetailRow ceilingRow;
    public final DetailRow dewPointRow;
    public final DetailRow gustRow;
    public final DetailRow visibilityRow;

    /**
     * Starts as a fresh Object, so the first identity check in bindDetail matches no entity and
     * the rows are filled on the first selection.
     */
    public Object lastEntity = new Object();
    /**
     * Zero means nothing is loaded. refresh sets it back to zero after an empty load, so the next
     * call tries again.
     */
    public long lastUpdateTime = 0;

    public HourlyHolder(@NonNull View itemView, @NonNull MainWeatherFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        AppCompatTextView titleView = itemView.findViewById(R.id.holder_title_tv_title);
        titleView.setText(R.string.w10_Hourly_HourlyForecast);

        View moreView = itemView.findViewById(R.id.holder_title_div_more);
        moreView.setVisibility(View.VISIBLE);
        // Ignored while BackgroundManager.isRecentCall() is true or when the fragment has no
        // activity. Passes -1 as the last argument of startActivityIntent.
        moreView.setOnClickListener(v -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            if (fragment.getActivity() != null) {
                Intent intent = HourlyWeatherActivity.startActivityIntent((MainWeatherActivity) fragment.getActivity(), fragment.weatherData.getCityEntity().getCityId(), -1);

                BackgroundManager.startActivitiesSafely((MainWeatherActivity) fragment.getActivity(), intent);
            }
        });

        detailLayout = itemView.findViewById(R.id.hourly_holder_div_detail);
        timeView = itemView.findViewById(R.id.hourly_holder_detail_tv_time);
        recyclerView = itemView.findViewById(R.id.hourly_holder_rv);
        // Each DetailRow gets its icon and label once; only the values change later.
        feelsLikeRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_feels_like), R.drawable.ic_data_temp, R.string.w10_data_feel_like);
        humidityRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_humidity), R.drawable.ic_data_humidity, R.string.w10_data_humidity);
        ceilingRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_ceiling), R.drawable.ic_data_ceiling, R.string.w10_data_ceiling);
        dewPointRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_dew_point_temp), R.drawable.ic_data_dewpoint, R.string.w10_data_dew_point);
        gustRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_gust), R.drawable.ic_data_windgust, R.string.w10_data_wind_gust);
        visibilityRow = new DetailRow(itemView.findViewById(R.id.hourly_holder_detail_visibility), R.drawable.ic_data_visibility, R.string.w10_data_visibility);

        timeFormat = DateFormats.createHourFormat(fragment.weatherData.getCityEntity().getTimeZone());
        adapter = new HourlyAdapter(fragment, new SelectableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableViewHolder holder) {
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                // Tapping the selected cell clears the selection to -1, and tapping another cell
                // moves it there. For example, with 3 selected, tapping 3 gives -1 and tapping 5
                // gives 5.
                if (holder.getAdapterPosition() == fragment.selectedHourlyPosition) {
                    fragment.selectedHourlyPosition = -1;
                } else {
                    fragment.selectedHourlyPosition = holder.getAdapterPosition();
                }
                // The holder does not redraw itself here; it notifies the hourly type on the
                // fragment's adapter.
                fragment.adapter.notifyTypeChanged(ForecastAdapter.TYPE_HOURLY);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void bindData() {
        // The span size is passed to the fragment before the contents are refreshed.
        fragment.handleRefreshRequest(getSpanSize());

        refresh();
    }

    public final void bindDetail() {

        // Any index outside the strip is normalised to -1 and the panel is hidden. This covers -1
        // itself and an index left over from a longer list, such as 30 with 24 items.
        if (fragment.selectedHourlyPosition < 0 || fragment.selectedHourlyPosition >= adapter.getItemCount()) {
            fragment.selectedHourlyPosition = -1;
            detailLayout.setVisibility(View.GONE);
        } else {
            HourlyWeatherEntity entity = adapter.getEntity(fragment.selectedHourlyPosition);
            // Identity check: the rows are formatted again only when a different entity object is
            // selected.
            if (lastEntity != entity) {
                lastEntity = entity;
                timeView.setText(timeFormat.format(new Date(entity.getTime())));
                feelsLikeRow.setValue(WeatherFormat.formatTemperature(entity.getFeelsLikeTemperature(), false));
                humidityRow.setValue(entity.getHumidity() + "%");
                ceilingRow.setValue(WeatherFormat.formatMetersOrFeet(entity.getCeiling()));
                dewPointRow.setValue(WeatherFormat.formatTemperature(entity.getDewPoint(), false));
                gustRow.setValue(WeatherFormat.formatWindSpeed(entity.getWindGust(), false));
                visibilityRow.setValue(WeatherFormat.formatDistanceKm(entity.getVisibility()));
            }
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void refresh() {
        long timeLine = fragment.weatherData.getCityEntity().getHourlyWeatherUpdateTime();
        if (lastUpdateTime != timeLine) {
            lastUpdateTime = timeLine;
            // Loads up to 24 hourly forecasts from the fragment's weather data.
            ArrayList<HourlyWeatherEntity> entities = DateFormats.getHourlyForecasts(fragment.weatherData, 24);
            // An empty result clears lastUpdateTime, so the next refresh reloads instead of
            // treating the data as current.
            if (entities.isEmpty())
                lastUpdateTime = 0;
            adapter.setNewData(entities);
        } else {
            // With unchanged data, cells on screen get highlightHolder so the pointer animates.
            // Positions with no attached holder are marked changed and rebind when shown.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                HourlyViewHolder holder = (HourlyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null)
                    adapter.highlightHolder(holder);
                else
                    adapter.notifyItemChanged(i);
            }
        }
        // Runs on both paths, so the panel follows the selection and any new list size.
        bindDetail();
    }

    @Override
    public int getSpanSize() {
        // Four spans; the same value is passed to handleRefreshRequest in bindData.
        return 4;
    }

    /**
     * One label and value row of the detail panel; the constructor fixes the icon and key text.
     */
    public static class DetailRow {
        public final AppCompatTextView valueView;

        public DetailRow(View itemView, @DrawableRes int imgRes, @StringRes int keyRes) {
            AppCompatImageView iconView = itemView.findViewById(R.id.hourly_holder_detail_iv_icon);
            AppCompatTextView keyView = itemView.findViewById(R.id.hourly_holder_detail_tv_key);
            valueView = itemView.findViewById(R.id.hourly_holder_detail_tv_value);
            iconView.setImageResource(imgRes);
            keyView.setText(keyRes);
        }

        public final void setValue(String value) {
            valueView.setText(value);
        }
    }
}
