/*
 * Horizontal hourly visibility row, where each item shows an hour label and one CurveItemView
 * segment. All items share one CurveViewHelper whose getItemValue returns the hour's visibility,
 * so the segments form one curve across the list. setNewData refills the list, passes it to the
 * helper and rebinds everything. The hour format is built from the city's time zone when the
 * adapter is created, so the fragment's weatherData must already be set then.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import fenvaro.app.weather.weather10.ui.cos_view.curve.CurveItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public class HourlyVisibilityAdapter extends RecyclerView.Adapter<HourlyVisibilityHolder> {

    private final ArrayList<HourlyWeatherEntity> entities;
    private final CurveViewHelper<HourlyWeatherEntity> curveHelper;
    private final MainWeatherFragment fragment;
    private final SimpleDateFormat timeFormat;

    public HourlyVisibilityAdapter(MainWeatherFragment fragment) {
        this.entities = new ArrayList<>();
        this.fragment = fragment;
        timeFormat = DateFormats.createHourFormat(fragment.weatherData.getCityEntity().getTimeZone());
        // Created once and attached to every item in onCreateViewHolder, so the curve's values and
        // each item's position index refer to the same list.
        curveHelper = new CurveViewHelper<HourlyWeatherEntity>() {
            @Override
            public float getItemValue(HourlyWeatherEntity itemData) {
                return (float) itemData.getVisibility();
            }
        };
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(HourlyVisibilityHolder holder, int position) {
        HourlyWeatherEntity entity = entities.get(position);
        AppCompatTextView tvTime = holder.findView(R.id.item_rv_visibility_holder_tv_time);
        // getTime is passed to Date as milliseconds since the epoch and shown in the city's time
        // zone, not the device's.
        tvTime.setText(timeFormat.format(new Date(entity.getTime())));
        // Only the first hour is highlighted; the other positions are set back to the main color
        // because holders are recycled.
        if (position == 0) {
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            tvTime.setTextColor(tvTime.getResources().getColor(R.color.text_color_main));
        }
        CurveItemView curveItemView = holder.findView(R.id.item_rv_visibility_holder_CurveItemView);
        // Tells the item which entry of the helper's list it draws.
        curveItemView.setPosition(position);
        curveItemView.setText(WeatherFormat.formatDistanceKm(entity.getVisibility()));
    }

    @Override
    public HourlyVisibilityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_visibility_holder, parent, false);
        HourlyVisibilityHolder holderVisibility = new HourlyVisibilityHolder(itemView);
        // The helper and colors are set once per created holder; onBindViewHolder only changes the
        // position and text.
        CurveItemView curveItemView = holderVisibility.findView(R.id.item_rv_visibility_holder_CurveItemView);
        curveItemView.setCurveViewHelper(curveHelper);
        curveItemView.setTextColor(fragment.getResources().getColor(R.color.text_color_main));
        curveItemView.setCurveColor(fragment.getResources().getColor(R.color.curve_color_yellow));
        return holderVisibility;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public void setNewData(List<HourlyWeatherEntity> entities) {
        this.entities.clear();
        if (entities != null) {
            this.entities.addAll(entities);
        }
        // The helper is updated before notifyDataSetChanged, so rebound items draw against the new
        // values; a null input leaves both empty.
        curveHelper.setItemList(this.entities);
        notifyDataSetChanged();
    }
}
