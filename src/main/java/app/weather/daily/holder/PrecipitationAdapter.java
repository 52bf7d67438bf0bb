/*
 * Adapts a list of daily forecasts to horizontal columns showing weekday, date and a
 * precipitation-probability bar. The adapter keeps its own copy of the list, which setNewData
 * replaces wholesale. The two date formats come from the caller, which sets their time zone. Bar
 * colors are fixed once per view in onCreateViewHolder, while text, values and the first column's
 * highlight are set on each bind.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.weather.format.WeatherFormat;

import fenvaro.app.weather.weather10.ui.cos_view.bar.BarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public class PrecipitationAdapter extends RecyclerView.Adapter<PrecipitationItemHolder>{

    private final MainWeatherFragment fragment;

    private final ArrayList<DailyWeatherEntity> items = new ArrayList<>();

    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat weekFormat;

    public PrecipitationAdapter(MainWeatherFragment fragment, SimpleDateFormat dateFormat, SimpleDateFormat weekFormat){
        this.fragment = fragment;
        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;
    }

    @Override
    public void onBindViewHolder(PrecipitationItemHolder holder, int position) {
        DailyWeatherEntity entity = items.get(position);
        AppCompatTextView weekText = holder.findView(R.id.item_precipitation_holder_tv_week);
        weekText.setText(weekFormat.format(new Date(entity.getTimeMillis())));
        AppCompatTextView dateText = holder.findView(R.id.item_precipitation_holder_tv_date);
        dateText.setText(dateFormat.format(new Date(entity.getTimeMillis())));

        // Position 0 is drawn in the yellow highlight; the else branches are needed because
        // recycled views keep whatever color they were last given.
        if(position == 0){
            weekText.setTextColor(weekText.getResources().getColor(R.color.text_color_main_yellow));
        }else{
            weekText.setTextColor(weekText.getResources().getColor(R.color.text_color_main));
        }
        if(position == 0){
            dateText.setTextColor(dateText.getResources().getColor(R.color.text_color_main_yellow));
        }else{
            dateText.setTextColor(dateText.getResources().getColor(R.color.text_color_main_holder_item_date));
        }

        // The probability is shown as a percentage against a maximum of 100; for example, 40 gives
        // the label "40%" and setValue(40, 100.0F).
        int precipitation = WeatherFormat.getDailyPrecipitationProbability(entity);

        BarView barView = holder.findView(R.id.item_precipitation_holder_BarView);
        barView.setText(precipitation + "%");
        barView.setValue(precipitation, 100.0F);
    }

    @Override
    public PrecipitationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PrecipitationItemHolder holder = new PrecipitationItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_precipitation_holder,parent,false));

        BarView barView = holder.findView(R.id.item_precipitation_holder_BarView);
        barView.setBarColor(fragment.getResources().getColor(R.color.curve_color_precipitation));
        barView.setTextColor(fragment.getResources().getColor(R.color.text_color_main));

        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list just empties the adapter; every call redraws the whole list through
     * notifyDataSetChanged.
     */
    public void setNewData(List<DailyWeatherEntity> datas) {
        items.clear();
        if(datas != null){
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
