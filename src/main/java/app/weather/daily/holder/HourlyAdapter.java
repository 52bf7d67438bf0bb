/*
 * Feeds the horizontal hourly strip, where each cell shows the hour, weather icon, rain chance and
 * a temperature point drawn by a CurveItemView. All cells share one CurveViewHelper that holds the
 * whole entity list and turns each entity into a display temperature. Selection is read from the
 * fragment's selectedHourlyPosition. onBindViewHolder sets the pointer and highlight directly,
 * while highlightHolder updates an already shown cell and lets the pointer animate. setNewData
 * replaces the list and rebinds every cell.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import recycler.holder.SelectableViewHolder;
import weather.resource.WeatherResources;

import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import fenvaro.app.weather.weather10.ui.cos_view.curve.CurveItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyViewHolder> {

    public final MainWeatherFragment fragment;
    /**
     * Backing list; setNewData hands this same list to curveHelper.
     */
    public final ArrayList<HourlyWeatherEntity> entities = new ArrayList<>();
    public final CurveViewHelper<HourlyWeatherEntity> curveHelper;
    public final SimpleDateFormat timeFormat;
    public final SelectableViewHolder.OnItemClickListener clickListener;

    public HourlyAdapter(MainWeatherFragment fragment, SelectableViewHolder.OnItemClickListener clickListener) {
        this.fragment = fragment;
        // Hour labels use the city's time zone, not the device's.
        this.timeFormat = DateFormats.createHourFormat(fragment.weatherData.getCityEntity().getTimeZone());
        this.clickListener = clickListener;
        // getItemValue converts each entity's temperature with WeatherFormat.toDisplayTemperature;
        // that float is what the curve plots.
        this.curveHelper = new CurveViewHelper<HourlyWeatherEntity>() {
            @Override
            public float getItemValue(HourlyWeatherEntity entity) {
                return (float) WeatherFormat.toDisplayTemperature(entity.getTemperature());
            }
        };
    }


    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Setup that never changes with position is done once per holder here: the shared curve
        // helper, the colours and the click listener.
        HourlyViewHolder holder =  new HourlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_hourly_holder, parent, false));
        CurveItemView curveItemView = holder.findView(R.id.item_rv_hourly_holder_CurveItemView);
        curveItemView.setCurveViewHelper(curveHelper);
        curveItemView.setTextColor(fragment.getResources().getColor(R.color.text_color_main));
        curveItemView.setCurveColor(fragment.getResources().getColor(R.color.curve_color_white));

        holder.setClickListener(clickListener);
        return holder;
    }

    /**
     * @param holder 仅仅刷新Holder为未选中/选中的状态
     */
    public void highlightHolder(@NonNull HourlyViewHolder holder) {
        View highlight = holder.findView(R.id.item_rv_hourly_holder_bg_highlight);
        // Compares against the holder's current adapter position, so it suits cells already bound.
        // It changes only the highlight view and the animated pointer.
        if (fragment.selectedHourlyPosition == holder.getAdapterPosition()) {
            holder.setHighlighted(true);
            highlight.setVisibility(View.VISIBLE);
        } else {
            holder.setHighlighted(false);
            highlight.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        HourlyWeatherEntity entity = entities.get(position);

        AppCompatTextView timeView = holder.findView(R.id.item_rv_hourly_holder_tv_time);
        timeView.setText(timeFormat.format(new Date(entity.getTime())));

        AppCompatImageView iconView = holder.findView(R.id.item_rv_hourly_holder_iv_icon);
        iconView.setImageResource(WeatherResources.getWeatherIcon(entity.getWeatherCode()));

        AppCompatImageView umbrellaView = holder.findView(R.id.item_rv_hourly_holder_iv_umbrella);
        AppCompatTextView chanceView = holder.findView(R.id.item_rv_hourly_holder_tv_rain_prob);
        int chanceRain = WeatherFormat.getHourlyPrecipitationProbability(entity);
        // Below 10 percent the umbrella and text are INVISIBLE rather than GONE, so they keep
        // their space and the cells stay aligned.
        if (chanceRain >= 10) {
            chanceView.setText(chanceRain + "%");
            umbrellaView.setVisibility(View.VISIBLE);
            chanceView.setVisibility(View.VISIBLE);
        } else {
            umbrellaView.setVisibility(View.INVISIBLE);
            chanceView.setVisibility(View.INVISIBLE);
        }

        // Holders are recycled, so every position other than the first must set the main text
        // colour back.
        if (position == 0) {
            timeView.setTextColor(timeView.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            timeView.setTextColor(timeView.getResources().getColor(R.color.text_color_main));
        }

        View arrow = holder.findView(R.id.item_rv_hourly_holder_iv_detail_pointer);
        View highlight = holder.findView(R.id.item_rv_hourly_holder_bg_highlight);

        // Rotation is set here without animation; 45 marks the selected cell.
        if (fragment.selectedHourlyPosition == position) {
            arrow.setRotation(45);
            highlight.setVisibility(View.VISIBLE);
        } else {
            arrow.setRotation(0);
            highlight.setVisibility(View.GONE);
        }

        CurveItemView curveItemView = holder.findView(R.id.item_rv_hourly_holder_CurveItemView);
        // The label text comes from formatHourlyTemperature, while the plotted value comes from
        // curveHelper.getItemValue.
        curveItemView.setPosition(position);
        curveItemView.setText(WeatherFormat.formatHourlyTemperature(entity, false));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public HourlyWeatherEntity getEntity(int position) {
        return entities.get(position);
    }

    /**
     * A null list leaves the adapter empty. The curve helper is updated before
     * notifyDataSetChanged, so rebinding cells see the new list.
     */
    public void setNewData(List<HourlyWeatherEntity> entityList) {
        entities.clear();
        if (entityList != null)
            entities.addAll(entityList);
        curveHelper.setItemList(entities);
        notifyDataSetChanged();
    }
}
