/*
 * Shows the saved cities in a RecyclerView, each row with a weather icon, name, country, today's
 * temperature range and, in edit mode, move and delete buttons. The adapter owns the list and
 * attaches a CityTouchCallback, which drags rows through moveCity and, when the gesture ends,
 * calls saveOrder to write each index back. Clicks, long clicks and delete taps from
 * CityViewHolder are turned into positions and passed to the CityActionListener. Toggling edit
 * mode only refreshes button visibility, batched on the main thread, and setNewData is ignored
 * while a drag is in progress so the reorder is not overwritten.
 */
package app.ui.citymanage;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.data3.WeatherData;

import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;

import app.citylist.CityListModule;

import recycler.holder.SelectableViewHolder;

import weather.resource.WeatherResources;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

public class CityManageAdapter extends RecyclerView.Adapter<CityViewHolder> {
    private final RecyclerView recyclerView;
    /**
     * Backing list; every position used in the adapter indexes into it, so it must change only
     * together with the matching notify call.
     */
    private final ArrayList<WeatherData> cities = new ArrayList<>();
    private final CityTouchCallback touchCallback;
    private CityActionListener listener;
    /**
     * Read directly by CityTouchCallback, which refuses drags unless it is true.
     */
    public boolean editMode = false;
    /**
     * Main-thread handler that runs refreshRunnable after the current message, so several
     * setEditMode calls in a row collapse into one pass.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a RecyclerView there are no holders to look up, so every row is rebound
            // instead.
            if (recyclerView == null) {
                notifyDataSetChanged();
                return;
            }
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                // Only attached, laid-out rows have a holder here; for those the buttons are
                // updated in place without a full rebind.
                CityViewHolder holder = (CityViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    refreshHolder(holder, i);
                } else {
                    // Rows with no holder (off screen or not yet laid out) are marked changed so
                    // onBindViewHolder applies the new edit mode when they are bound.
                    notifyItemChanged(i);
                }
            }
        }

        private void refreshHolder(CityViewHolder holder, int position) {
            updateButtons(holder, position);
        }
    };
    private final SelectableViewHolder.OnItemClickListener itemClickListener = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder selectableViewHolder) {
            if (listener == null) {
                return;
            }
            // getAdapterPosition returns -1 while the row is being removed or layout is pending;
            // the range check drops such clicks instead of letting getCity throw.
            int adapterPosition = selectableViewHolder.getAdapterPosition();
            if (adapterPosition < 0 || adapterPosition >= getItemCount()) {
                return;
            }
            listener.onItemClick(CityManageAdapter.this, getCity(adapterPosition), adapterPosition);
        }
    };
    private final SelectableViewHolder.OnItemLongClickListener itemLongClickListener = new SelectableViewHolder.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(SelectableViewHolder selectableViewHolder) {
            if (listener == null) {
                return;
            }
            int adapterPosition = selectableViewHolder.getAdapterPosition();
            if (adapterPosition < 0 || adapterPosition >= getItemCount()) {
                return;
            }
            listener.onItemLongClick(CityManageAdapter.this, getCity(adapterPosition), adapterPosition);
        }
    };
    private final CityViewHolder.DeleteListener deleteListener = new CityViewHolder.DeleteListener() {
        @Override
        public void onDelete(CityViewHolder cityViewHolder) {
            if (listener == null) {
                return;
            }
            // No range check here because CityViewHolder already drops taps whose position is
            // negative before calling this.
            int adapterPosition = cityViewHolder.getAdapterPosition();
            WeatherData city = getCity(adapterPosition);
            listener.onDelete(CityManageAdapter.this, city, adapterPosition);
        }
    };

    public CityManageAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.touchCallback = new CityTouchCallback();
        // The callback reaches this adapter through recyclerView.getAdapter(), so the adapter must
        // be set on this same RecyclerView for drags to work.
        new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_management_city, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        viewHolder.setClickListener(itemClickListener);
        viewHolder.setLongClickListener(itemLongClickListener);
        viewHolder.setListener(deleteListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        WeatherData city = getCity(position);
        // 天气图标
        AppCompatImageView weatherIcon = holder.findView(R.id.item_rv_management_city_icon);
        List<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(city);
        // With no hourly data the sunny drawable is the fallback; otherwise the first hourly
        // entry's weather code picks the icon.
        int iconResource = hourlyForecasts.isEmpty() ?
                R.drawable.ic_weather_01_sunny :
                WeatherResources.getWeatherIcon(hourlyForecasts.get(0).getWeatherCode());
        weatherIcon.setImageResource(iconResource);
        // 城市名
        String cityName = city.getCityEntity().getCityName();
        AppCompatTextView tvName = holder.findView(R.id.item_rv_management_city_tv_name);
        tvName.setText(cityName);
        AppCompatTextView tvNameLocation = holder.findView(R.id.item_rv_management_city_tv_name_location);
        tvNameLocation.setText(cityName);
        // 国家
        AppCompatTextView tvCountry = holder.findView(R.id.item_rv_management_city_tv_country);
        tvCountry.setText(city.getCityEntity().getCountryLocalizedName());
        // 定位图标
        AppCompatImageView locateIconView = holder.findView(R.id.item_rv_management_city_iv_location);
        // The located city uses a second name view next to the location icon; INVISIBLE rather
        // than GONE keeps both views' space, so rows line up whether or not the city is located.
        if (city.getCityEntity().isLocated()) {
            locateIconView.setVisibility(View.VISIBLE);
            tvNameLocation.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.INVISIBLE);
        } else {
            locateIconView.setVisibility(View.INVISIBLE);
            tvNameLocation.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.VISIBLE);
        }
        // 当前最高温和最低温
        AppCompatTextView tvTemp = holder.findView(R.id.item_rv_management_city_tv_temp);
        List<DailyWeatherEntity> dailyEntities = city.getDailyWeathers();
        // With no daily data the temperature view is removed from layout instead of showing stale
        // text from a recycled row.
        if (dailyEntities.isEmpty()) {
            tvTemp.setVisibility(View.GONE);
        } else {
            DailyWeatherEntity dailyWeatherEntity = dailyEntities.get(0);
            String formatDailyTemperatureRange = WeatherFormat.formatDailyTemperatureRange(dailyWeatherEntity, true);
            tvTemp.setText(formatDailyTemperatureRange);
            tvTemp.setVisibility(View.VISIBLE);
        }
        // 移动和删除按钮
        updateButtons(holder, position);
    }

    private void updateButtons(CityViewHolder holder, int position) {
        // Move and delete are shown only in edit mode and never for the located city, matching
        // CityTouchCallback, which refuses to drag it from the top.
        boolean located = getCity(position).getCityEntity().isLocated();
        if (editMode && !located) {
            holder.findView(R.id.item_rv_management_city_iv_move).setVisibility(View.VISIBLE);
            holder.findView(R.id.item_rv_management_city_iv_delete).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.item_rv_management_city_iv_move).setVisibility(View.GONE);
            holder.findView(R.id.item_rv_management_city_iv_delete).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public WeatherData getCity(int position) {
        return cities.get(position);
    }

    public void removeCity(int adapterPosition) {
        cities.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Removing a pending run first means only one refresh is queued however often edit mode is
        // toggled.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    public void moveCity(int fromPosition, int toPosition) {
        // Removes then reinserts; with [A, B, C], moveCity(0, 2) gives [B, C] then [B, C, A]. The
        // new indexes are stored only later by saveOrder.
        WeatherData weatherData = cities.remove(fromPosition);
        cities.add(toPosition, weatherData);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Stores each city's current index through updateCitySort, then resets CityListModule's list.
     * CityTouchCallback calls this when a gesture ends.
     */
    public void saveOrder() {
        for (int i = 0; i < cities.size(); i++) {
            WeatherData weatherData = cities.get(i);
            weatherData.updateCitySort(i);
        }
        CityListModule.resetCityList();
    }

    public void setListener(CityActionListener listener) {
        this.listener = listener;
    }

    public interface CityActionListener {
        void onDelete(CityManageAdapter adapter, WeatherData cityEntity, int position);

        void onItemClick(CityManageAdapter adapter, WeatherData cityEntity, int position);

        void onItemLongClick(CityManageAdapter adapter, WeatherData cityEntity, int position);
    }

    public void setNewData(List<WeatherData> cities) {
        // During a drag the list order differs from the stored order until clearView calls
        // saveOrder, so incoming data is dropped rather than undoing the reorder; a null list
        // clears the rows.
        if (touchCallback.dragging) {
            return;
        }
        this.cities.clear();
        if (cities != null) {
            this.cities.addAll(cities);
        }
        notifyDataSetChanged();
    }

}
