/*
 * Lists daily forecasts as rows showing weekday, date and a UV index bar, with the first row in
 * yellow. setNewData replaces the whole list, and every row shares one click listener that hands
 * the tapped day's entity to the subclass's onItemClick. The caller supplies both date formats.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.weather10.ui.cos_view.uv.UvIndexBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import recycler.holder.SelectableViewHolder;

import weather.forecast.trend.alert.R;

public abstract class UvIndexAdapter extends RecyclerView.Adapter<UvIndexHolder> {

    public final SimpleDateFormat weekFormat;
    public final SimpleDateFormat dateFormat;
    /**
     * Owned copy of the days; setNewData clears and refills it.
     */
    public final ArrayList<DailyWeatherEntity> items = new ArrayList<>();

    public UvIndexAdapter(SimpleDateFormat dateFormat, SimpleDateFormat weekFormat) {
        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;
    }

    @Override
    public void onBindViewHolder(@NonNull UvIndexHolder holder, int position) {
        final DailyWeatherEntity item = items.get(position);


        AppCompatTextView title = (AppCompatTextView) holder.findView(R.id.item_uv_holder_tv_week);
        title.setText(weekFormat.format(new Date(item.getTimeMillis())));

        AppCompatTextView date = (AppCompatTextView) holder.findView(R.id.item_uv_holder_tv_date);
        date.setText(dateFormat.format(new Date(item.getTimeMillis())));

        // Both branches set a color because holders are recycled, so a reused first-row holder
        // must be reset for other positions.
        if (position == 0) {
            int c = title.getResources().getColor(R.color.text_color_main_yellow);
            title.setTextColor(c);
        } else {
            int c = title.getResources().getColor(R.color.text_color_main);
            title.setTextColor(c);
        }

        if (position == 0) {
            int c = date.getResources().getColor(R.color.text_color_main_yellow);
            date.setTextColor(c);
        } else {
            int c = date.getResources().getColor(R.color.text_color_main_holder_item_date);
            date.setTextColor(c);
        }

        UvIndexBarView uvIndexBarView = (UvIndexBarView) holder.findView(R.id.item_uv_holder_UvIndexBarView);
        // The bar gets uvIndex / 13 as a fraction and the truncated index as its label: 6.5 gives
        // 0.5 and 6.
        uvIndexBarView.setValue((float) (item.getUvIndex() / 13.0), (int) item.getUvIndex());
    }

    @NonNull
    @Override
    public UvIndexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_uv_holder, parent, false);
        UvIndexHolder holder = new UvIndexHolder(view);
        holder.itemView.setBackgroundResource(R.drawable.ripple_white_selectable_item);

        UvIndexBarView uvIndexBarView = (UvIndexBarView) holder.findView(R.id.item_uv_holder_UvIndexBarView);
        AppCompatTextView tv = (AppCompatTextView) holder.findView(R.id.item_uv_holder_tv_value);
        // The value text view is bound once at creation so the bar can write its label into it.
        uvIndexBarView.bindTextView(tv);

        // One shared listener serves every holder.
        holder.setClickListener(itemClickListener);

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list just clears the rows; either way the whole list is redrawn.
     */
    public void setNewData(List<DailyWeatherEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract void onItemClick(DailyWeatherEntity entity);

    public final SelectableViewHolder.OnItemClickListener itemClickListener = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder holder) {
            if (BackgroundManager.isRecentCall()) return;

            // Maps the holder's current adapter position back to its entity.
            UvIndexAdapter.this.onItemClick(items.get(holder.getAdapterPosition()));
        }
    };
}
