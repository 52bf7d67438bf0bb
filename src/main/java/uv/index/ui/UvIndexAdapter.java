/*
 * RecyclerView adapter for daily UV rows, each showing a weekday, a date and a UV bar. The caller
 * supplies the two date formats. Each row looks up its views by id on every bind, and the first
 * row is highlighted. Taps go through one shared listener with the same isRecentCall guard as the
 * life-index adapter, and only the entry is passed on. setNewData replaces the list and redraws
 * every row.
 */
package uv.index.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import recycler.holder.SelectableViewHolder;

import fenvaro.app.weather.weather10.ui.cos_view.uv.UvIndexBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class UvIndexAdapter extends RecyclerView.Adapter<UvIndexViewHolder> {
    /**
     * Used for every bind; the weekday and date texts come from the same timestamp through these
     * two formats.
     */
    public final SimpleDateFormat weekFormat;
    public final SimpleDateFormat dateFormat;

    public final ArrayList<DailyWeatherEntity> items = new ArrayList<>();

    public final SelectableViewHolder.OnItemClickListener clickListener = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder viewHolder) {
            if (BackgroundManager.isRecentCall()) {
                return;
            }

            // The position is used only to look up the entry; the callback does not receive it.
            int position = viewHolder.getAdapterPosition();
            UvIndexAdapter.this.onItemClick(items.get(position));
        }
    };

    public UvIndexAdapter(SimpleDateFormat dateFormat, SimpleDateFormat weekFormat) {
        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;
    }

    @Override
    public void onBindViewHolder(@NonNull UvIndexViewHolder holder, int position) {
        // Views are found by id on each bind because the holder keeps no view fields.
        DailyWeatherEntity item = items.get(position);

        // 周
        AppCompatTextView textView = holder.findView(R.id.item_uv_holder_tv_week);
        // new Date reads getTimeMillis() as epoch milliseconds.
        textView.setText(weekFormat.format(new Date(item.getTimeMillis())));
        // 日期
        AppCompatTextView textViewDate = holder.findView(R.id.item_uv_holder_tv_date);
        textViewDate.setText(dateFormat.format(new Date(item.getTimeMillis())));
        // 颜色
        if (position == 0) {
            // 第一项
            textView.setTextColor(textView.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            textView.setTextColor(textView.getResources().getColor(R.color.text_color_main));
        }
        // Colors are set in both branches on every bind because holders are recycled; a holder
        // that once showed row 0 would otherwise keep the yellow color.
        if (position == 0) {
            // 第一项
            textViewDate.setTextColor(textViewDate.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            textViewDate.setTextColor(textViewDate.getResources().getColor(R.color.text_color_main_holder_item_date));
        }

        // UvIndexBar
        UvIndexBarView uvIndexBarView = holder.findView(R.id.item_uv_holder_UvIndexBarView);
        // The fraction is getUvIndex()/13.0, so 6.5 gives 0.5. The label truncates, so 6.5 shows as 6.
        uvIndexBarView.setValue((float) (item.getUvIndex() / 13.0), (int) item.getUvIndex());
    }

    @NonNull
    @Override
    public UvIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The bar is linked to its value text view once per holder here, so binding only has to
        // set the bar's value.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_uv_holder, parent, false);
        UvIndexViewHolder uvIndexViewHolder = new UvIndexViewHolder(itemView);

        UvIndexBarView uvIndexBarView = uvIndexViewHolder.findView(R.id.item_uv_holder_UvIndexBarView);
        uvIndexBarView.bindTextView(uvIndexViewHolder.findView(R.id.item_uv_holder_tv_value));

        uvIndexViewHolder.setClickListener(clickListener);
        return uvIndexViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears first, so null leaves the list empty; every row is then rebound.
     */
    public void setNewData(List<DailyWeatherEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public abstract void onItemClick(DailyWeatherEntity item);
}
