/*
 * Shows wind for one forecast entry at a time, chosen by swiping a pager whose titles are dates.
 * setData finds the city's weather data, builds a formatter in the city's time zone, and hands off
 * to the daily or hourly path. Each path turns forecast times into titles, gives the pager one
 * blank page per title, links the title navigator to the pager, swaps in a page callback that
 * pushes the selected entry's direction, formatted speed and degree into wind_direction_view, and
 * then jumps to the entry whose time equals timeLong.
 */
package fenvaro.app.weather.app_base.base_view.wind_direction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.data3.WeatherData;

import app.weather.base.ResourceId;
import app.weather.base.LayoutRes;
import app.weather.base.view.holder.SimpleViewHolder;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WindDirectionLayout extends FrameLayout {
    /**
     * Only these two values select a path in setData; any other type leaves the views untouched.
     */
    public static final int WIND_TYPE_DAILY = 2;
    public static final int WIND_TYPE_HOURLY = 1;
    public WindDirectionView wind_direction_view;
    public TitleNavigatorView navigation_date_view;
    public ViewPager2 view_date_pager;
    /**
     * Held so a later setData can unregister it; otherwise callbacks over old forecast lists would
     * keep firing on page changes.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public WindDirectionLayout(Context context) {
        this(context, null);
    }

    private void init() {
        // Inflated with attachToRoot false and then added explicitly, making the inflated root
        // this frame's child.
        View itemView = LayoutInflater.from(getContext()).inflate(LayoutRes.base_layout_wind_direction, this, false);
        addView(itemView);
        wind_direction_view = itemView.findViewById(ResourceId.wind_direction_view);
        navigation_date_view = itemView.findViewById(ResourceId.navigation_date_view);
        view_date_pager = itemView.findViewById(ResourceId.view_date_pager);
    }

    private void setDailyWindData(WeatherData data, SimpleDateFormat format, long timeLong) {
        // Titles follow forecast order, so title index, page index and list index match, which the
        // page callback relies on when it indexes dailyForecasts.
        final List<DailyWeatherEntity> dailyForecasts = DateFormats.getDailyForecasts(data);
        final ArrayList<String> titles = new ArrayList<>();
        for (DailyWeatherEntity forecast : dailyForecasts) {
            titles.add(format.format(new Date(forecast.getTimeMillis())));
        }
        // Pages are blank and bind nothing; they exist only so the pager has one swipeable page
        // per title to drive the navigator.
        view_date_pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final View emptyView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.base_pager_empty, parent, false);
                return new SimpleViewHolder(emptyView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return titles.size();
            }
        });
        navigation_date_view.setupWithViewPager(view_date_pager);
        navigation_date_view.setTitleArray(titles);
        // Falls back to the first page when no forecast time equals timeLong exactly.
        int position = 0;
        for (int i = 0; i < dailyForecasts.size(); i++) {
            if (dailyForecasts.get(i).getTimeMillis() == timeLong) {
                position = i;
                break;
            }
        }
        // Removing the previous callback keeps a single listener feeding wind_direction_view
        // across repeated setData calls.
        if (pageChangeCallback != null) {
            view_date_pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                final DailyWeatherEntity weatherEntity = dailyForecasts.get(i);
                // Forwards direction, speed from WeatherFormat.formatWindSpeed with false as its
                // second argument, and the degree cast to float.
                wind_direction_view.setVal(weatherEntity.getWindDirection(), WeatherFormat.formatWindSpeed(weatherEntity.getWindSpeed(), false), (float) weatherEntity.getWindDegree());
            }
        };
        view_date_pager.registerOnPageChangeCallback(pageChangeCallback);
        // Jumps without animation, after the new callback is registered so a selection change it
        // causes reaches that callback.
        view_date_pager.setCurrentItem(position, false);
    }

    private void setHourlyWindData(WeatherData data, SimpleDateFormat format, long timeLong) {
        // Same sequence as the daily path, but over hourly forecasts matched by getTime.
        final List<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(data);
        final ArrayList<String> titles = new ArrayList<>();
        for (HourlyWeatherEntity forecast : hourlyForecasts) {
            titles.add(format.format(new Date(forecast.getTime())));
        }
        view_date_pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final View emptyView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.base_pager_empty, parent, false);
                return new SimpleViewHolder(emptyView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return titles.size();
            }
        });
        navigation_date_view.setupWithViewPager(view_date_pager);
        navigation_date_view.setTitleArray(titles);
        int position = 0;
        for (int i = 0; i < hourlyForecasts.size(); i++) {
            if (hourlyForecasts.get(i).getTime() == timeLong) {
                position = i;
                break;
            }
        }
        if (pageChangeCallback != null) {
            view_date_pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                final HourlyWeatherEntity weatherEntity = hourlyForecasts.get(i);
                // Forwards the selected hour's direction, formatted speed and degree, as in the
                // daily path.
                wind_direction_view.setVal(weatherEntity.getWindDirection(), WeatherFormat.formatWindSpeed(weatherEntity.getWindSpeed(), false), (float) weatherEntity.getWindDegree());
            }
        };
        view_date_pager.registerOnPageChangeCallback(pageChangeCallback);
        view_date_pager.setCurrentItem(position, false);
    }

    public void setData(int cityId, int type, String dateFormat, long timeLong) {
        WeatherData data = WeatherData.findByCityId(cityId);
        // Returns without changing the pager or views when no data exists for this city id.
        if (data == null) return;
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // Without a city time zone the formatter keeps its default zone, so titles show
        // device-local times.
        if (data.getCityEntity() != null && data.getCityEntity().getTimeZone() != null) {
            format.setTimeZone(data.getCityEntity().getTimeZone());
        }
        if (type == WIND_TYPE_DAILY) {
            setDailyWindData(data, format, timeLong);
        } else if (type == WIND_TYPE_HOURLY) {
            setHourlyWindData(data, format, timeLong);
        }
    }


    public WindDirectionLayout(Context context, AttributeSet attrs) {
        // The shorter constructors chain down to the three-argument one, so init inflates the
        // layout once per instance.
        this(context, attrs, 0);
    }


    public WindDirectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
