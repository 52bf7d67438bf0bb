/*
 * Shows one day's forecast as a page, split into a day half and a night half. The entity and its
 * position arrive in the fragment arguments; the view reads the entity, finds the city's
 * WeatherData for its time zone, and gives up early, leaving the bare layout, when either is
 * missing. Each half gets a weather icon, a short and a long description, a sunrise arc view set
 * to its type, and a list of label/value rows built by addRow. Both fill methods read the weather
 * field, so they must run only after onCreate has set it.
 */
package app.daily.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.weather10.ui.cos_view.SunriseViewImp;

import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;

import java.text.SimpleDateFormat;

import weather.forecast.trend.alert.R;

public class DailyWeatherFragment extends Fragment {
    /**
     * Page index passed in by the pager adapter; read here but not used by the code shown.
     */
    public int position;
    /**
     * Null when the fragment has no arguments, in which case onCreateView shows the empty layout.
     */
    public DailyWeatherEntity weather;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing if the fragment was created without the pager adapter, and both
        // fields then keep their defaults.
        if (getArguments() != null) {
            weather = getArguments().getParcelable("DailyWeatherEntity");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_daily_weather, container, false);

        if (weather == null) {
            return view;
        }
        // The city's time zone comes from this lookup, so without it no times can be formatted and
        // the page stays empty.
        WeatherData weatherData = WeatherData.findByCityId(weather.getCityId());
        if (weatherData == null) {
            return view;
        }
        // Sunrise and sunset times are shown in the city's own time zone, not the device's.
        SimpleDateFormat timeFormat = DateFormats.createTimeFormat(
                weatherData.getCityEntity().getTimeZone()
        );

        AppCompatImageView ic_day = view.findViewById(R.id.fragment_daily_iv_ic_day);
        AppCompatTextView des_day = view.findViewById(R.id.fragment_daily_tv_des_day);
        SunriseViewImp SunriseViewImp_day = view.findViewById(R.id.fragment_daily_day_SunriseViewImp);

        AppCompatImageView ic_night = view.findViewById(R.id.fragment_daily_iv_ic_night);
        AppCompatTextView des_night = view.findViewById(R.id.fragment_daily_tv_des_night);
        SunriseViewImp SunriseViewImp_night = view.findViewById(R.id.fragment_daily_night_SunriseViewImp);


        AppCompatTextView des_long_day = view.findViewById(R.id.fragment_daily_tv_long_des_day);
        AppCompatTextView des_long_night = view.findViewById(R.id.fragment_daily_tv_long_des_night);


        ic_day.setImageResource(WeatherResources.getWeatherIcon(weather.getDayWeatherCode()));
        ic_night.setImageResource(WeatherResources.getWeatherIcon(weather.getNightWeatherCode()));


        des_day.setText(weather.getDayDescription());
        des_night.setText(weather.getNightDescription());

        des_long_day.setText(weather.getDayLongDescription());
        des_long_night.setText(weather.getNightLongDescription());

        // The long text is hidden when it repeats the short text word for word, so the same
        // sentence is not shown twice.
        if (weather.getDayDescription().equals(weather.getDayLongDescription())) {
            des_long_day.setVisibility(View.GONE);
        } else {
            des_long_day.setVisibility(View.VISIBLE);
        }

        if (weather.getNightDescription().equals(weather.getNightLongDescription())) {
            des_long_night.setVisibility(View.GONE);
        } else {
            des_long_night.setVisibility(View.VISIBLE);
        }

        // type 1 draws the day arc, type 2 the night arc
        SunriseViewImp_day.setDailyWeather(weather, timeFormat);
        SunriseViewImp_day.setType(1);

        SunriseViewImp_night.setDailyWeather(weather, timeFormat);
        SunriseViewImp_night.setType(2);


        // Each container receives a full set of rows from the fill methods below.
        LinearLayout itemDay = view.findViewById(R.id.fragment_daily_div_item_day);
        LinearLayout itemNight = view.findViewById(R.id.fragment_daily_div_item_night);

        fillDayDetails(itemDay);
        fillNightDetails(itemNight);

        return view;
    }

    /**
     * Rebuilds the day list from scratch: removeAllViews first, so calling it again does not
     * double the rows. Values are formatted with the WeatherFormat helpers; percentages and hours
     * are appended as raw numbers with a suffix, e.g. a rain probability of 40 shows as "40%".
     */
    public final void fillDayDetails(LinearLayout parent) {
        parent.removeAllViews();

        addRow(parent, R.drawable.ic_data_max_temp, R.string.w10_data_max_temp,
                WeatherFormat.formatTemperature(weather.getMaxTemperature(), true));
        addRow(parent, R.drawable.ic_data_cloud_coverage, R.string.w10_data_cloud_cover,
                weather.getDayCloudCover() + "%");

        addRow(parent, R.drawable.ic_data_wind_speed, R.string.w10_Settings_WindSpeed,
                WeatherFormat.formatWindSpeed(weather.getWindSpeed(), true));
        addRow(parent, R.drawable.ic_data_wind_direction, R.string.w10_data_wind_dir,
                weather.getWindDirection());
        addRow(parent, R.drawable.ic_data_windgust, R.string.w10_data_wind_gust,
                WeatherFormat.formatWindSpeed(weather.getDayWindGust(), true));

        addRow(parent, R.drawable.ic_data_rainfall_probability, R.string.w10_data_rain_prob,
                weather.getDayRainProbability() + "%");
        addRow(parent, R.drawable.ic_data_rainfall, R.string.w10_data_rain_quan,
                WeatherFormat.formatRainfall(weather.getDayRainAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_rain, R.string.w10_data_rain_hours,
                weather.getDayRainHours() + "h");

        addRow(parent, R.drawable.ic_data_snowfall_probability, R.string.w10_data_snow_prob,
                weather.getDaySnowProbability() + "%");
        // Snow amounts go through the centimetre formatter, while rain and ice use the plain
        // rainfall formatter.
        addRow(parent, R.drawable.ic_data_snowfall, R.string.w10_data_snow_quan,
                WeatherFormat.formatRainfallFromCm(weather.getDaySnowAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_snow, R.string.w10_data_snow_hours,
                weather.getDaySnowHours() + "h");

        addRow(parent, R.drawable.ic_data_freezing_probability, R.string.w10_data_ice_prob,
                weather.getDayIceProbability() + "%");
        addRow(parent, R.drawable.ic_data_frozen, R.string.w10_data_ice_quan,
                WeatherFormat.formatRainfall(weather.getDayIceAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_ice, R.string.w10_data_ice_hours,
                weather.getDayIceHours() + "h");

        addRow(parent, R.drawable.ic_data_thunderstorm_probability, R.string.w10_data_thunder_prob,
                weather.getDayThunderProbability() + "%");

        // UV rows appear only in the day list; the night list has none.
        addRow(parent, R.drawable.ic_data_uv_index, R.string.w10_data_uv_index,
                weather.getUvIndex() + "");
        addRow(parent, R.drawable.ic_data_uv_class, R.string.w10_data_uv_index,
                weather.getUvClass());
    }

    /**
     * Same layout as the day list but from the night getters, starting with the minimum
     * temperature instead of the maximum.
     */
    public final void fillNightDetails(LinearLayout parent) {
        parent.removeAllViews();

        addRow(parent, R.drawable.ic_data_min_temp, R.string.w10_data_min_temp,
                WeatherFormat.formatTemperature(weather.getMinTemperature(), true));
        addRow(parent, R.drawable.ic_data_cloud_coverage, R.string.w10_data_cloud_cover,
                weather.getNightCloudCover() + "%");

        addRow(parent, R.drawable.ic_data_wind_speed, R.string.w10_Settings_WindSpeed,
                WeatherFormat.formatWindSpeed(weather.getNightWindSpeed(), true));
        addRow(parent, R.drawable.ic_data_wind_direction, R.string.w10_data_wind_dir,
                weather.getNightWindDirection());
        addRow(parent, R.drawable.ic_data_windgust, R.string.w10_data_wind_gust,
                WeatherFormat.formatWindSpeed(weather.getNightWindGust(), true));

        addRow(parent, R.drawable.ic_data_rainfall_probability, R.string.w10_data_rain_prob,
                weather.getNightRainProbability() + "%");
        addRow(parent, R.drawable.ic_data_rainfall, R.string.w10_data_rain_quan,
                WeatherFormat.formatRainfall(weather.getNightRainAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_rain, R.string.w10_data_rain_hours,
                weather.getNightRainHours() + "h");


        addRow(parent, R.drawable.ic_data_snowfall_probability, R.string.w10_data_snow_prob,
                weather.getNightSnowProbability() + "%");
        addRow(parent, R.drawable.ic_data_snowfall, R.string.w10_data_snow_quan,
                WeatherFormat.formatRainfallFromCm(weather.getNightSnowAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_snow, R.string.w10_data_snow_hours,
                weather.getNightSnowHours() + "h");

        addRow(parent, R.drawable.ic_data_freezing_probability, R.string.w10_data_ice_prob,
                weather.getNightIceProbability() + "%");
        addRow(parent, R.drawable.ic_data_frozen, R.string.w10_data_ice_quan,
                WeatherFormat.formatRainfall(weather.getNightIceAmount()));
        addRow(parent, R.drawable.ic_data_hours_of_ice, R.string.w10_data_ice_hours,
                weather.getNightIceHours() + "h");

        addRow(parent, R.drawable.ic_data_thunderstorm_probability, R.string.w10_data_thunder_prob,
                weather.getNightThunderProbability() + "%");
    }

    /**
     * Inflates one label/value row and appends it to the parent, in call order. The row is
     * inflated with attachToRoot false so that the parent's layout params apply, and it is then
     * added by addView below.
     */
    public final void addRow(LinearLayout parent, int iconRes, int keyResId, String value) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_today_holder_list, parent, false);

        AppCompatImageView icon = row.findViewById(R.id.item_rv_today_holder_list_iv_icon);
        TextView key = (AppCompatTextView) row.findViewById(R.id.item_rv_today_holder_list_tv_key);
        TextView val = (AppCompatTextView) row.findViewById(R.id.item_rv_today_holder_list_tv_value);

        // drop "{...}" placeholders from the label
        String keyText = parent.getResources().getString(keyResId).replaceAll("\\{.*\\}", "").trim();

        icon.setImageResource(iconRes);
        key.setText(keyText);
        val.setText(value);
        parent.addView(row);
    }

}
