/*
 * Feeds the humidity strip, where each cell shows the hour and a BarView with the humidity
 * percentage. setNewData stores the hourly list and records its highest humidity in maxValue.
 * Every bind passes maxValue to the bar as its scale.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.format.DateFormats;

import fenvaro.app.weather.weather10.ui.cos_view.bar.BarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public class HumidityAdapter extends RecyclerView.Adapter<SimpleCardHolder> {

    public final MainWeatherFragment fragment;
    public final ArrayList<HourlyWeatherEntity> entities = new ArrayList<>();
    public final SimpleDateFormat timeFormat;

    /**
     * Highest humidity in the current list. When a new list is empty it keeps the previous value,
     * but no cells bind then.
     */
    public double maxValue;

    public HumidityAdapter(MainWeatherFragment fragment) {
        this.fragment = fragment;
        this.timeFormat = DateFormats.createHourFormat(fragment.weatherData.getCityEntity().getTimeZone());
    }


    @NonNull
    @Override
    public SimpleCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleCardHolder holder = new SimpleCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_humidity_holder, parent, false));
        BarView barView = holder.findView(R.id.item_humidity_holder_BarView);
        barView.setBarColor(fragment.getResources().getColor(R.color.curve_color_humidity));
        barView.setTextColor(fragment.getResources().getColor(R.color.text_color_main));
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SimpleCardHolder holder, int position) {
        HourlyWeatherEntity entity = entities.get(position);

        AppCompatTextView timeView = holder.findView(R.id.item_rv_humidity_holder_tv_time);
        // Recycled holders need both branches: the first cell is yellow and every other cell is
        // reset to the main colour.
        if (position == 0) {
            timeView.setTextColor(timeView.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            timeView.setTextColor(timeView.getResources().getColor(R.color.text_color_main));
        }

        timeView.setText(timeFormat.format(new Date(entity.getTime())));
        int humidity = entity.getHumidity();
        BarView barView = holder.findView(R.id.item_humidity_holder_BarView);
        barView.setText(humidity + "%");
        // Sets the bar against the list maximum. For example, humidities 60, 85 and 72 give
        // maxValue 85, and the 60 bar is set as 60 of 85.
        barView.setValue(humidity, (int) maxValue);
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public void setNewData(List<HourlyWeatherEntity> entityList) {
        entities.clear();
        if (entityList != null) {
            entities.addAll(entityList);
        }

        // Starts from the first entity and keeps the largest value in one pass. entityList is
        // non-null here because entities is non-empty.
        if (!entities.isEmpty()) {
            maxValue = entityList.get(0).getHumidity();
            for (HourlyWeatherEntity entity : entities) {
                if (maxValue < entity.getHumidity()) {
                    maxValue = entity.getHumidity();
                }
            }
        }
        notifyDataSetChanged();
    }
}
