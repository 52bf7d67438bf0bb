/*
 * Shows weather alerts as a list, one row per alert, inside an alert activity whose city name and
 * date format fill parts of each row. setNewData replaces the backing list and redraws it, and
 * rows are created with one shared click listener. On bind, each row's icon is tinted with the
 * alert's color and its description is built line by line from the region, start, end and poster.
 * A click is dropped while BackgroundManager.isRecentCall() is true; otherwise the alert and its
 * icon view go to the subclass's onAlertClick.
 */
package app.alert.list;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import app.background.BackgroundManager;
import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_data_alert.WeatherAlertActivity;
import recycler.holder.SelectableViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class WeatherAlertAdapter extends RecyclerView.Adapter<AlertViewHolder> {

    public WeatherAlertActivity activity;
    /**
     * Read by position for binding and clicks; setNewData changes its contents in place and never
     * swaps the list object.
     */
    public ArrayList<WeatherAlertEntity> alerts = new ArrayList<>();

    public WeatherAlertAdapter(WeatherAlertActivity activity) {
        this.activity = activity;
    }

    /**
     * One instance serves every holder; it reads the holder's current adapter position at click
     * time, so the alert is found even after rows have moved.
     */
    public final SelectableViewHolder.OnItemClickListener itemClickListener = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder holder) {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            onAlertClick(getItem(holder.getAdapterPosition()), holder.findView(R.id.item_rv_alert_ac_item_iv_icon));
        }
    };

    /**
     * Subclasses decide what a click does; the icon argument is the tinted icon view of the
     * clicked row.
     */
    public abstract void onAlertClick(WeatherAlertEntity alert, View icon);

    /**
     * Throws IndexOutOfBoundsException when the position is outside the alerts list.
     */
    public final WeatherAlertEntity getItem(int position) {
        return alerts.get(position);
    }

    @NonNull
    @Override
    public AlertViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlertViewHolder holder = new AlertViewHolder(
                activity.getLayoutInflater().inflate(R.layout.item_rv_alert_ac_item, parent, false)
        );
        // Attached once here rather than on each bind, so recycled holders keep the same listener.
        holder.setClickListener(itemClickListener);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AlertViewHolder holder, int position) {
        WeatherAlertEntity item = getItem(position);
        AppCompatImageView iconView = (AppCompatImageView) holder.findView(R.id.item_rv_alert_ac_item_iv_icon);
        try {
            iconView.setColorFilter(Color.parseColor(item.getColor()));
        } catch (Exception e) {
            // an unparsable color leaves the icon untinted
            iconView.clearColorFilter();
        }
        AppCompatTextView titleView = (AppCompatTextView) holder.findView(R.id.item_rv_alert_ac_item_tv_title);
        // In develop builds the alert level follows the title, e.g. "Storm 3"; otherwise the title
        // stands alone.
        titleView.setText(item.getTitle() + (App.DEVELOP ? (" " + item.getLevel()) : ""));
        StringBuilder sb = new StringBuilder();
        // An empty or null area falls back to the activity's city name, so the region line is
        // always present.
        String alertRegion = TextUtils.isEmpty(item.getArea()) ? (activity.cityWeather.getCityEntity().getCityName()) : (item.getArea());
        sb.append(activity.getString(R.string.w10_Alert_Region)).append(" ").append(alertRegion);
        long start_time = item.getStartTime();
        // A zero timestamp means no start time, and the line is left out; e.g. a start of 0 with a
        // nonzero end gives only the region and end lines.
        if (start_time != 0) {
            sb.append("\n").append(activity.getString(R.string.w10_Alert_Start)).append(" ").append(activity.dateFormat.format(new Date(start_time)));
        }
        long end_time = item.getEndTime();
        if (end_time != 0) {
            sb.append("\n").append(activity.getString(R.string.w10_Alert_End)).append(" ").append(activity.dateFormat.format(new Date(end_time)));
        }
        if (!TextUtils.isEmpty(item.getPostedBy())) {
            sb.append("\n").append(activity.getString(R.string.w10_Alert_PostedBy)).append(" ").append(item.getPostedBy());
        }
        AppCompatTextView description = (AppCompatTextView) holder.findView(R.id.item_rv_alert_ac_item_tv_des);
        description.setText(sb);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    /**
     * A null list leaves the adapter empty rather than failing.
     */
    public void setNewData(List<WeatherAlertEntity> alerts) {
        this.alerts.clear();
        if (alerts != null) {
            this.alerts.addAll(alerts);
        }
        notifyDataSetChanged();
    }
}
