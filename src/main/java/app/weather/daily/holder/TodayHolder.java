/*
 * Fills the current-conditions card: weather icon and feels-like temperature from the first hourly
 * forecast, sun times from the first daily forecast, and a column of detail rows. bindData caches
 * those first entries in currentHourly and currentDaily and calls bindAll only when the time of
 * either differs from the cached one, so repeated binds with unchanged data leave the views alone.
 * The detail rows are the children of today_holder_div_details, collected once in the constructor;
 * bindAll maps each row's index through detailOrder to a case of bindDetail. The title row's more
 * button opens the today screen for the current city.
 */
package app.weather.daily.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.background.BackgroundManager;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;

import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.TodayWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.cos_view.SunriseViewImp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import weather.forecast.trend.alert.R;

public class TodayHolder extends BaseHolder {
    final MainWeatherFragment fragment;

    final AppCompatImageView icon;
    final AppCompatTextView feelsLikeText;
    final SunriseViewImp sunriseView;
    final SimpleDateFormat dateFormat;

    private final ArrayList<DetailItem> detailItems = new ArrayList<>();

    /**
     * Both keep their last values when a later fetch comes back empty, so the card goes on showing
     * the previous data instead of clearing.
     */
    private HourlyWeatherEntity currentHourly;
    private DailyWeatherEntity currentDaily;

    public TodayHolder(@NonNull View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;

        ((AppCompatTextView)itemView.findViewById(R.id.holder_title_tv_title)).setText(R.string.w10_CurrentWeather_title);
        itemView.findViewById(R.id.holder_title_div_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BackgroundManager.isRecentCall()){
                    return;
                }
                // The tap is dropped while the fragment is detached, when getActivity() returns
                // null; the casts assume a MainWeatherActivity host.
                if(fragment.getActivity() != null) {
                    Intent intent = TodayWeatherActivity.startActivityIntent((MainWeatherActivity) fragment.getActivity(), fragment.weatherData.getCityEntity().getCityId());
                    BackgroundManager.startActivitiesSafely((MainWeatherActivity) fragment.getActivity(), intent);
                }
            }
        });

        icon = itemView.findViewById(R.id.today_holder_iv_current_icon);
        feelsLikeText = itemView.findViewById(R.id.today_holder_tv_feels_like_temp);
        sunriseView = itemView.findViewById(R.id.today_holder_SunriseView);
        // Time format in the city's time zone, passed to the sunrise view on each full bind.
        dateFormat = DateFormats.createTimeFormat(fragment.weatherData.getCityEntity().getTimeZone());

        LinearLayout detailDiv = itemView.findViewById(R.id.today_holder_div_details);
        for(int i = 0, size = detailDiv.getChildCount(); i < size; i++){
            detailItems.add(new DetailItem(detailDiv.getChildAt(i)));
        }

    }



    public static TodayHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new TodayHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_today_holder, parent,false), fragment);
    }



    @Override
    public void bindData() {
        fragment.handleRefreshRequest(getSpanSize());

        boolean changed = false;
        ArrayList<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(fragment.weatherData);
        // A change is judged by the entry's time, not by object identity, so a refetched list for
        // the same hour does not trigger a rebind.
        if(!hourlyForecasts.isEmpty() && (currentHourly == null || currentHourly.getTime() != hourlyForecasts.get(0).getTime())){
            changed = true;
            currentHourly = hourlyForecasts.get(0);
        }

        ArrayList<DailyWeatherEntity> dailyForecasts = DateFormats.getDailyForecasts(fragment.weatherData);
        if(!dailyForecasts.isEmpty() && (currentDaily == null || currentDaily.getTimeMillis() != dailyForecasts.get(0).getTimeMillis())){
            changed = true;
            currentDaily = dailyForecasts.get(0);
        }

        if(changed){
            bindAll();
        }
    }

    // Detail kinds shown in the detail rows, in display order
    private static final int[] detailOrder = {0, 1, 2, 3, 4};
    /**
     * Each case shows its row only while currentHourly is set and hides it otherwise; an index
     * with no case leaves the row as it was.
     */
    private void bindDetail(int index, DetailItem item){
        switch (index){
            case 0: {
                if (currentHourly != null) {
                    DetailItem.showItem(item, R.drawable.ic_data_dewpoint, R.string.w10_data_dew_point, WeatherFormat.formatTemperature(currentHourly.getDewPoint(), true));
                } else {
                    DetailItem.hideItem(item);
                }
            } break;
            case 1: {
                if (currentHourly != null) {
                    DetailItem.showItem(item, R.drawable.ic_data_humidity, R.string.w10_data_humidity, currentHourly.getHumidity() + "%");
                } else {
                    DetailItem.hideItem(item);
                }
            } break;
            case 2: {
                if (currentHourly != null) {
                    DetailItem.showItem(item, R.drawable.ic_data_windgust, R.string.w10_data_wind_gust, WeatherFormat.formatWindSpeed(currentHourly.getWindGust(), true));
                } else {
                    DetailItem.hideItem(item);
                }
            } break;
            case 3: {
                if(currentHourly != null){
                    DetailItem.showItem(item, R.drawable.ic_data_temp, R.string.w10_data_temp, WeatherFormat.formatHourlyTemperature(currentHourly, true));
                }else {
                    DetailItem.hideItem(item);
                }
            } break;
            case 4: {
                if (currentHourly != null) {
                    // String concatenation turns the UV index into the value text.
                    DetailItem.showItem(item, R.drawable.ic_data_uv_index, R.string.w10_data_uv_index, currentHourly.getUvIndex() + "");
                } else {
                    DetailItem.hideItem(item);
                }
            } break;
        }
    }
    private void bindAll() {
        // With no hourly entry yet, the icon and feels-like text keep whatever they last showed.
        if(currentHourly != null){
            icon.setImageResource(WeatherResources.getWeatherIcon(currentHourly.getWeatherCode()));
            feelsLikeText.setText(WeatherFormat.formatTemperature(currentHourly.getFeelsLikeTemperature(), false));
        }

        if(currentDaily != null){
            sunriseView.setDailyWeather(currentDaily, dateFormat);
        }

        // Rows past detailOrder's length are hidden; for example, with seven rows, rows 0 to 4 get
        // detail kinds 0 to 4 and rows 5 and 6 are removed with GONE.
        for(int i = 0; i < detailItems.size(); i++){
            DetailItem item = detailItems.get(i);
            if(i < detailOrder.length){
                bindDetail(detailOrder[i], item);
            }else {
                DetailItem.hideItem(item);
            }
        }
    }

    @Override
    public int getSpanSize() {
        return 12;
    }

    /**
     * Holds one row's icon, label and value views; unlike the life-index slots, a hidden row uses
     * GONE and gives up its space, so the column closes up.
     */
    private static class DetailItem{
        final View root;
        final AppCompatImageView icon;
        final AppCompatTextView keyText;
        final AppCompatTextView valueText;
        public DetailItem(View root){
            this.root = root;
            icon = root.findViewById(R.id.item_rv_today_holder_list_iv_icon);
            keyText = root.findViewById(R.id.item_rv_today_holder_list_tv_key);
            valueText = root.findViewById(R.id.item_rv_today_holder_list_tv_value);
        }

        private void show(int iconRes, int key, String value){
            root.setVisibility(View.VISIBLE);
            icon.setImageResource(iconRes);
            // key is a string resource id, so setText(int) looks up the label text.
            keyText.setText(key);
            valueText.setText(value);
        }

        private void hide(){
            root.setVisibility(View.GONE);
        }

        public static void showItem(DetailItem item, int icon, int key, String value){
            item.show(icon, key, value);
        }

        public static void hideItem(DetailItem item){
            item.hide();
        }

    }
}
