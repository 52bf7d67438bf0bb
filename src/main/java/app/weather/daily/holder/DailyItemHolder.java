/*
 * Fills one row of a daily forecast list from a DailyWeatherEntity. The row shows the weekday and
 * date, the precipitation chance with an umbrella icon, the temperature range, and a description
 * and icon. bind hides the row for null and skips redrawing when the same day, by id, is bound
 * again.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;

import java.text.SimpleDateFormat;
import java.util.Date;

import weather.forecast.trend.alert.R;

public class DailyItemHolder {

    private final AppCompatTextView weekText;
    private final AppCompatTextView dateText;
    private final AppCompatTextView precText;
    private final AppCompatTextView tempText;
    private final AppCompatTextView desText;
    private final AppCompatImageView umbrellaIcon;
    private final AppCompatImageView iconView;
    private final View itemView;

    protected final int position;

    private DailyWeatherEntity dailyWeather = null;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat weekFormat;

    public DailyItemHolder(View itemView, final SimpleDateFormat dateFormat, final SimpleDateFormat weekFormat, final int position) {
        this.itemView = itemView;
        this.position = position;
        weekText = itemView.findViewById(R.id.item_share_daily_list_tv_week);
        dateText = itemView.findViewById(R.id.item_share_daily_list_tv_date);
        precText = itemView.findViewById(R.id.item_share_daily_list_tv_prec);
        tempText = itemView.findViewById(R.id.item_share_daily_list_tv_temp);
        desText = itemView.findViewById(R.id.item_share_daily_list_tv_des);
        iconView = itemView.findViewById(R.id.item_share_daily_list_iv_icon);
        umbrellaIcon = itemView.findViewById(R.id.item_share_daily_list_iv_umbrella);
        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;
    }

    @SuppressLint("SetTextI18n")
    public void bind(@Nullable final DailyWeatherEntity dailyWeather) {
        // Storing null makes updateVisibility hide the row. The previous day's texts stay in the
        // views until a new day is bound.
        if (dailyWeather == null) {
            this.dailyWeather = dailyWeather;
            updateVisibility();
            return;
        }

        // 如果当前已经绑定当天天气，就不重复更新
        if (this.dailyWeather == null || this.dailyWeather.getId() != dailyWeather.getId()) {
            this.dailyWeather = dailyWeather;
            weekText.setText(weekFormat.format(new Date(dailyWeather.getTimeMillis())));
            dateText.setText(dateFormat.format(new Date(dailyWeather.getTimeMillis())));
            int precipitation = WeatherFormat.getDailyPrecipitationProbability(dailyWeather);
            // Chances under 10% hide both the text and the umbrella. For example, 5 hides them,
            // while 40 shows "40%" with the icon.
            if (precipitation >= 10) {
                precText.setText(precipitation + "%");
                precText.setVisibility(View.VISIBLE);
                umbrellaIcon.setVisibility(View.VISIBLE);
            } else {
                precText.setVisibility(View.GONE);
                umbrellaIcon.setVisibility(View.GONE);
            }
            tempText.setText(WeatherFormat.formatDailyTemperatureRange(dailyWeather, true));
            // While the day's end time is still ahead, the day description and icon show; after
            // it, the night ones do.
            if (dailyWeather.getDayEndTime() > System.currentTimeMillis()) {
                desText.setText(dailyWeather.getDayDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(dailyWeather.getDayWeatherCode()));
            } else {
                desText.setText(dailyWeather.getNightDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(dailyWeather.getNightWeatherCode()));
            }
        }
        // Runs even when nothing was redrawn, keeping the row's visibility in step with the stored
        // day.
        updateVisibility();
    }

    private void updateVisibility() {
        if (dailyWeather == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }
}
