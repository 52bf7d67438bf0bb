/*
 * Feeds a horizontal RecyclerView with one column per daily forecast: week and date labels, day
 * and night precipitation badges, weather icons, wind speed and direction, and a max/min
 * temperature curve. setNewData copies the forecasts into the adapter's own list, computes one
 * shared temperature range, hands the list to two curve helpers and then asks for a full rebind.
 * onCreateViewHolder wires each new column's curve views to those helpers and to one shared click
 * listener, and onBindViewHolder fills the column for its position. Subclasses decide what a click
 * does through onItemClick.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.weather.format.WeatherFormat;
import recycler.holder.SelectableViewHolder;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import fenvaro.app.weather.weather10.ui.cos_view.curve.CurveItemViewForMaxMin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;
import weather.resource.WeatherResources;

public abstract class DailyChartAdapter extends RecyclerView.Adapter<DailyChartViewHolder> {
    /**
     * The adapter's own list, which setNewData refills; its indexes are the positions used by
     * binding, clicks and both curve helpers.
     */
    private final ArrayList<DailyWeatherEntity> items;
    private final MainWeatherFragment fragment;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat weekFormat;

    /**
     * These map each entity to the value plotted on the max or min curve, as returned by
     * WeatherFormat.toDisplayTemperature; every holder's curve views share these two instances.
     */
    private final CurveViewHelper<DailyWeatherEntity> maxCurveHelper;
    private final CurveViewHelper<DailyWeatherEntity> minCurveHelper;

    public DailyChartAdapter(MainWeatherFragment fragment, SimpleDateFormat dateFormat, SimpleDateFormat weekFormat) {
        this.items = new ArrayList<>();
        this.fragment = fragment;
        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;
        maxCurveHelper = new CurveViewHelper<DailyWeatherEntity>() {
            @Override
            public float getItemValue(DailyWeatherEntity item) {
                return (float) WeatherFormat.toDisplayTemperature(item.getMaxTemperature());
            }
        };
        minCurveHelper = new CurveViewHelper<DailyWeatherEntity>() {
            @Override
            public float getItemValue(DailyWeatherEntity item) {
                return (float) WeatherFormat.toDisplayTemperature(item.getMinTemperature());
            }
        };
    }

    /**
     * Suppressed because the percentage and wind-speed texts are built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(DailyChartViewHolder holder, int position) {
        DailyWeatherEntity entity = items.get(position);


        AppCompatTextView weekText = holder.findView(R.id.item_daily_holder_chart_tv_week);
        weekText.setText(weekFormat.format(new Date(entity.getTimeMillis())));

        AppCompatTextView dateText = holder.findView(R.id.item_daily_holder_chart_tv_date);
        dateText.setText(dateFormat.format(new Date(entity.getTimeMillis())));

        // Position 0 gets the yellow highlight on both labels, and every other position sets its
        // normal colour explicitly, so a recycled column that once showed position 0 loses the
        // highlight.
        if (position == 0) {
            weekText.setTextColor(weekText.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            weekText.setTextColor(weekText.getResources().getColor(R.color.text_color_main));
        }
        if (position == 0) {
            dateText.setTextColor(dateText.getResources().getColor(R.color.text_color_main_yellow));
        } else {
            dateText.setTextColor(dateText.getResources().getColor(R.color.text_color_main_holder_item_date));
        }

        AppCompatImageView umbrellaImageView = holder.findView(R.id.item_daily_holder_chart_iv_umbrella);
        AppCompatTextView umbrellaTextView = holder.findView(R.id.item_daily_holder_chart_tv_prec);
        int my_day_precipitation_probability = WeatherFormat.getDailyDayPrecipitationProbability(entity);
        // A badge appears only at 10% or more: 9 stays hidden and 10 shows as "10%". INVISIBLE
        // rather than GONE keeps the badge's space, so the column layout doesn't shift.
        if (my_day_precipitation_probability >= 10) {
            umbrellaTextView.setText(my_day_precipitation_probability + "%");
            umbrellaTextView.setVisibility(View.VISIBLE);
            umbrellaImageView.setVisibility(View.VISIBLE);
        } else {
            umbrellaTextView.setVisibility(View.INVISIBLE);
            umbrellaImageView.setVisibility(View.INVISIBLE);
        }


        AppCompatImageView umbrellaImageView2 = holder.findView(R.id.item_daily_holder_chart_iv_umbrella_night);
        AppCompatTextView umbrellaTextView2 = holder.findView(R.id.item_daily_holder_chart_tv_prec_night);
        // Night precipitation uses the same 10% threshold and the same INVISIBLE handling as the
        // day badge.
        int my_night_precipitation_probability = WeatherFormat.getDailyNightPrecipitationProbability(entity);
        if (my_night_precipitation_probability >= 10) {
            umbrellaTextView2.setText(my_night_precipitation_probability + "%");
            umbrellaTextView2.setVisibility(View.VISIBLE);
            umbrellaImageView2.setVisibility(View.VISIBLE);
        } else {
            umbrellaTextView2.setVisibility(View.INVISIBLE);
            umbrellaImageView2.setVisibility(View.INVISIBLE);
        }


        AppCompatImageView dayWeatherIconView = holder.findView(R.id.item_daily_holder_chart_iv_icon_day);
        dayWeatherIconView.setImageResource(WeatherResources.getWeatherIcon(entity.getDayWeatherCode()));

        AppCompatImageView nightWeatherIconView = holder.findView(R.id.item_daily_holder_chart_iv_icon_night);
        nightWeatherIconView.setImageResource(WeatherResources.getWeatherIcon(entity.getNightWeatherCode()));

        AppCompatTextView windSpeedView = holder.findView(R.id.item_daily_holder_chart_tv_wind_speed);
        // Appending "" turns the converted speed into its string form.
        windSpeedView.setText(WeatherFormat.convertSpeedToUnit(entity.getWindSpeed()) + "");

        AppCompatImageView windDirectionView = holder.findView(R.id.item_daily_holder_chart_iv_wind_dir_icon);
        // The arrow is rotated by the wind degree minus 45, so 90 degrees gives 45 and 0 gives
        // -45.
        windDirectionView.setRotation((float) entity.getWindDegree() - 45);

        // Position and labels are set on every bind, while the helpers and colours were set once
        // when the holder was created.
        CurveItemViewForMaxMin viewForMaxMin = holder.findView(R.id.item_daily_holder_chart_CurveItemViewForMaxMin);
        viewForMaxMin.getMaxCurveItemView().setPosition(position);
        viewForMaxMin.getMinCurveItemView().setPosition(position);
        viewForMaxMin.getMaxCurveItemView().setText(WeatherFormat.formatTemperature(entity.getMaxTemperature(), false));
        viewForMaxMin.getMinCurveItemView().setText(WeatherFormat.formatTemperature(entity.getMinTemperature(), false));
    }

    /**
     * One listener instance serves every holder. It looks up the entity by the holder's current
     * adapter position and drops the click when BackgroundManager.isRecentCall() returns true.
     */
    private final SelectableViewHolder.OnItemClickListener clickListener
            = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder holder) {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            DailyChartAdapter.this.onItemClick(items.get(holder.getAdapterPosition()));
        }
    };

    /**
     * Receives the entity of the clicked column; what happens next is left to the subclass.
     */
    public abstract void onItemClick(DailyWeatherEntity weatherEntity);

    @Override
    public DailyChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching, since RecyclerView adds the item view itself.
        // The setup below runs once per created holder, so binding only touches per-position data.
        DailyChartViewHolder viewHolder = new DailyChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_daily_holder_chart, parent, false));
        CurveItemViewForMaxMin viewForMaxMin = viewHolder.findView(R.id.item_daily_holder_chart_CurveItemViewForMaxMin);
        viewForMaxMin.getMaxCurveItemView().setCurveViewHelper(maxCurveHelper);
        viewForMaxMin.getMinCurveItemView().setCurveViewHelper(minCurveHelper);
        viewForMaxMin.getMaxCurveItemView().setTextColor(this.fragment.getResources().getColor(R.color.text_color_main));
        // The max curve is drawn yellow and the min curve blue, both with the main text colour for
        // labels.
        viewForMaxMin.getMaxCurveItemView().setCurveColor(this.fragment.getResources().getColor(R.color.curve_color_yellow));
        viewForMaxMin.getMinCurveItemView().setTextColor(this.fragment.getResources().getColor(R.color.text_color_main));
        viewForMaxMin.getMinCurveItemView().setCurveColor(this.fragment.getResources().getColor(R.color.curve_color_blue));
        viewHolder.setClickListener(clickListener);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list, and null is treated like an empty list.
     */
    public void setNewData(List<DailyWeatherEntity> dailyForecasts) {
        this.items.clear();
        double minTemp = 0;
        double maxTemp = 0;
        if (dailyForecasts != null) {
            this.items.addAll(dailyForecasts);
        }

        if (!this.items.isEmpty()) {
            // Both curves share the same value range so they line up in one chart
            double max = this.items.get(0).getMaxTemperature();
            double min = this.items.get(0).getMinTemperature();
            // The highest max and lowest min are taken from raw values and converted afterwards.
            // For max temperatures 20, 25, 22 and minimums 12, 10, 15, the bounds are 25 and 10
            // before conversion.
            for (DailyWeatherEntity entity : this.items) {
                if (max < entity.getMaxTemperature()) max = entity.getMaxTemperature();
                if (min > entity.getMinTemperature()) min = entity.getMinTemperature();
            }
            maxTemp = WeatherFormat.toDisplayTemperature(max);
            minTemp = WeatherFormat.toDisplayTemperature(min);

            maxCurveHelper.setItemList(this.items, (float) maxTemp, (float) minTemp);
            minCurveHelper.setItemList(this.items, (float) maxTemp, (float) minTemp);
        } else {
            // An empty list gets the overload without bounds, because there is no item 0 to read a
            // range from.
            maxCurveHelper.setItemList(this.items);
            minCurveHelper.setItemList(this.items);
        }
        // A full rebind is used because the whole list and both curve ranges changed at once.
        notifyDataSetChanged();
    }
}
