/*
 * Binds the top card of the main weather screen: current temperature and description, wind and
 * humidity, today's and tomorrow's summaries, a headline, coat and umbrella tips, and the
 * air-quality index. bindData runs bindHourly, bindDaily and bindAirQuality in that order, each
 * reading from host.weatherData. The first two skip all work when their first forecast entry is
 * the same object as last time. Otherwise they notify the host before updating views. Click
 * listeners set up in the constructor open the today, daily, air-quality and settings screens
 * through the host activity, and each returns early when BackgroundManager.isRecentCall() is true.
 */
package app.weather.daily.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.citylist.SettingsStore;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import app.background.BackgroundManager;
import weather.resource.WeatherResources;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import com.fenvaro.air.db.entity.LocationFeed;

import fenvaro.app.weather.weather10.ui.activity.ac_data_air_quality.AirQualityActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.TodayWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready.SettingsAlwaysReadyActivity;

import app.airquality.util.AqiColorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

/**
 * 主界面顶部Holder
 */
public class WeatherTopHolder extends BaseHolder {
    public final AppCompatTextView mainTempView, mainDesView, windSpeedView, humidityView, headlineView, mainTempPlaceView, airView;
    public final AppCompatImageView coatTipIcon, umbrellaTipIcon;
    public final View dailyLayout;
    public final ConstraintLayout windHumidityLayout, headlineLayout, airQualityLayout;
    public final DailyHolder firstDaily, secondDaily;
    public MainWeatherFragment host;

    // Starts as a placeholder object so the first bind always differs from it
    public Object hourlyEntity = new Object();
    /**
     * Starts as null, unlike hourlyEntity. So on the first bind, an empty daily list compares
     * equal to it and bindDaily returns without touching the views.
     */
    public DailyWeatherEntity dailyEntity = null;
    public final SimpleDateFormat dateFormat;

    public final FrameLayout adContainer;

    public final AppCompatImageView leafIcon;

    /**
     * Non-static inner class so its click listener can reach the outer holder's host. Two
     * instances show today and the next day.
     */
    public class DailyHolder {
        public final AppCompatTextView titleView;
        public final AppCompatTextView tempView, descView, rainView, airView;
        public final AppCompatImageView iconView;
        public final View airDivider;
        /**
         * Set by bind. While it is still null, clicks on this day are ignored.
         */
        public DailyWeatherEntity entity;

        public DailyHolder(View view) {
            titleView = view.findViewById(R.id.top_holder_div_daily_tv_title);
            airView = view.findViewById(R.id.top_holder_div_daily_tv_air);
            tempView = view.findViewById(R.id.top_holder_div_daily_tv_temp);
            descView = view.findViewById(R.id.top_holder_div_daily_tv_des);
            rainView = view.findViewById(R.id.top_holder_div_daily_tv_rain);
            airDivider = view.findViewById(R.id.top_holder_div_daily_div_air);
            iconView = view.findViewById(R.id.top_holder_div_daily_iv_icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BackgroundManager.isRecentCall()) return;
                    if (entity != null && host.getActivity() != null) {
                        Intent intent = DailyWeatherActivity.startActivityIntent((MainWeatherActivity) host.getActivity(), host.weatherData.getCityEntity().getCityId(), entity.getId());
                        BackgroundManager.startActivitiesSafely((MainWeatherActivity) host.getActivity(), intent);
                    }
                }
            });
        }

        @SuppressLint("SetTextI18n")
        public final void bind(DailyWeatherEntity entity) {
            this.entity = entity;
            tempView.setText(WeatherFormat.formatDailyTemperatureRange(this.entity, true));
            // The air value is cast to int before display, so any fraction is dropped.
            airView.setText("" + (int) this.entity.getAirQuality());

            // The value from getDailyPrecipitationProbability is shown as a percentage only from 10 up: 9 hides
            // the view, 10 shows "10%".
            int rainChance = WeatherFormat.getDailyPrecipitationProbability(this.entity);
            if (rainChance >= 10) {
                rainView.setText(rainChance + "%");
                rainView.setVisibility(View.VISIBLE);
            } else {
                rainView.setVisibility(View.GONE);
            }

            // The divider is hidden on every bind, whatever the air value.
            airDivider.setVisibility(View.GONE);

            // While the day's end time is still ahead of the current clock, the day description
            // and icon are shown. Afterwards the night ones are used.
            if (entity.getDayEndTime() > System.currentTimeMillis()) {
                descView.setText(this.entity.getDayDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(this.entity.getDayWeatherCode()));
            } else {
                descView.setText(this.entity.getNightDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(this.entity.getNightWeatherCode()));
            }
        }
    }

    public WeatherTopHolder(View itemView, MainWeatherFragment host) {
        super(itemView);
        this.host = host;
        mainTempView = itemView.findViewById(R.id.top_holder_tv_main_temp);
        mainDesView = itemView.findViewById(R.id.top_holder_tv_main_des);
        windHumidityLayout = itemView.findViewById(R.id.top_holder_div_wind_humidity);
        windSpeedView = itemView.findViewById(R.id.top_holder_tv_wind_speed);
        humidityView = itemView.findViewById(R.id.top_holder_tv_humidity);
        headlineLayout = itemView.findViewById(R.id.top_holder_div_headline);
        headlineView = itemView.findViewById(R.id.top_holder_tv_headline);
        mainTempPlaceView = itemView.findViewById(R.id.top_holder_tv_main_temp_place);

        airQualityLayout = itemView.findViewById(R.id.top_holder_div_air_quality);
        airView = itemView.findViewById(R.id.top_holder_tv_air);
        leafIcon = itemView.findViewById(R.id.top_holder_iv_leaf);

        airQualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall()) return;
                // The air-quality screen opens only when the WebView class can be loaded.
                try {
                    Class.forName("android.webkit.WebView");
                } catch (ClassNotFoundException e) {
                    //没有WebView的webkit
                    return;
                }
                MainWeatherActivity activity = (MainWeatherActivity) host.getActivity();
                if (activity != null) {
                    BackgroundManager.startActivitiesSafely(activity, AirQualityActivity.startActivityIntent(activity, host.weatherData.getCityEntity().getCityId()));
                }
            }
        });
        // The temperature, description and wind/humidity views share one listener that opens
        // today's detail screen.
        View.OnClickListener todayWeatherOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall()) return;
                MainWeatherActivity activity = (MainWeatherActivity) host.getActivity();
                if (activity != null) {
                    BackgroundManager.startActivitiesSafely(activity, TodayWeatherActivity.startActivityIntent(activity, host.weatherData.getCityEntity().getCityId()));
                }
            }
        };
        mainTempView.setOnClickListener(todayWeatherOnClickListener);
        mainDesView.setOnClickListener(todayWeatherOnClickListener);
        windHumidityLayout.setOnClickListener(todayWeatherOnClickListener);

        dailyLayout = itemView.findViewById(R.id.top_holder_div_daily);

        firstDaily = new DailyHolder(itemView.findViewById(R.id.top_holder_daily_0));
        secondDaily = new DailyHolder(itemView.findViewById(R.id.top_holder_daily_1));

        coatTipIcon = itemView.findViewById(R.id.top_holder_coat_tip);
        umbrellaTipIcon = itemView.findViewById(R.id.top_holder_umbrella_tip);

        // Both tip icons open the settings screen with REQUEST_CODE_SETTINGS, so the activity can
        // react when it returns.
        View.OnClickListener alwaysReadyOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BackgroundManager.isRecentCall()) return;
                MainWeatherActivity activity = (MainWeatherActivity) host.getActivity();
                if (activity != null) {
                    activity.startActivityWithRequest(new Intent(activity, SettingsAlwaysReadyActivity.class), MainWeatherActivity.REQUEST_CODE_SETTINGS);
                }
            }
        };
        umbrellaTipIcon.setOnClickListener(alwaysReadyOnClickListener);
        coatTipIcon.setOnClickListener(alwaysReadyOnClickListener);

        // Uses the city's time zone and formats the second daily card's title.
        dateFormat = DateFormats.createDateFormat(host.weatherData.getCityEntity().getTimeZone());

        adContainer = itemView.findViewById(R.id.ad_banner_layout);
        // The ad container is handed to the host once, when the holder is built, not on each bind.
        host.loadAdView(adContainer);
    }

    public static WeatherTopHolder create(ViewGroup parent, MainWeatherFragment host) {
        return new WeatherTopHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_main_weather_top_holder, parent, false)
                , host
        );
    }

    @Override
    public void bindData() {
        host.handleRefreshRequest(getSpanSize());
        bindHourly();
        bindDaily();
        bindAirQuality();

        // Runs after the three bind steps, so the alert update happens once the card has been
        // refreshed.
        host.updateWeatherAlert();
    }

    /**
     * The tip shows only when the coat setting is on and the minimum temperature is at or below
     * the threshold. With a threshold of 5, a minimum of 5 qualifies and 6 does not.
     */
    public final boolean isCoatNeeded(DailyWeatherEntity entity) {
        return SettingsStore.isCoatShown()
                && entity.getMinTemperature() <= SettingsStore.getCoatTemp();
    }

    /**
     * The type setting is a bit set: 2 checks rain, 4 checks snow and 8 checks thunder, and day or
     * night can match. Type 0 disables the tip, and probability 0 shows it whenever the type is
     * nonzero. Example: type 6 and prob 40, day rain 30 and night snow 50. The rain check fails,
     * then the snow check passes.
     */
    public final boolean isUmbrellaNeeded(DailyWeatherEntity entity) {
        int type = SettingsStore.getUmbrellaType();
        if (type == 0) return false;
        int prob = SettingsStore.getUmbrellaProb();
        if (prob == 0) return true;

        boolean result = false;
        if ((type & 2) != 0) {
            result = entity.getDayRainProbability() >= prob || entity.getNightRainProbability() >= prob;
        }
        if (!result && (type & 4) != 0) {
            result = entity.getDaySnowProbability() >= prob || entity.getNightSnowProbability() >= prob;
        }
        if (!result && (type & 8) != 0) {
            result = entity.getDayThunderProbability() >= prob || entity.getNightThunderProbability() >= prob;
        }
        return result;
    }

    @SuppressLint("SetTextI18n")
    public final void bindAirQuality() {
        LocationFeed feed = host.weatherData.getLocationFeed();
        // The block is hidden when there is no feed or the AQI is 0 or below. Otherwise the leaf
        // icon is tinted with the color for that AQI.
        if (feed != null && feed.getAqi() > 0) {
            airQualityLayout.setVisibility(View.VISIBLE);
            airView.setText("" + feed.getAqi());
            leafIcon.setColorFilter(leafIcon.getResources().getColor(AqiColorUtil.getAqiColorRes(feed.getAqi())));
        } else {
            airQualityLayout.setVisibility(View.GONE);
        }
    }

    public final void bindDaily() {
        ArrayList<DailyWeatherEntity> dailyEntities = DateFormats.getDailyForecasts(host.weatherData);
        DailyWeatherEntity entity = dailyEntities.isEmpty() ? null : dailyEntities.get(0);
        // The check is by reference, so a freshly loaded list with new objects always rebinds even
        // if the values are unchanged.
        if (dailyEntity == entity) return;

        dailyEntity = entity;
        // The host is notified before views change, and only when the first daily entry is a
        // different object.
        host.updateDailyForecast();

        // With fewer than two days the row is hidden. In that case the coat and umbrella tips keep
        // their previous visibility.
        if (dailyEntities.size() < 2) {
            dailyLayout.setVisibility(View.GONE);
        } else {
            dailyLayout.setVisibility(View.VISIBLE);
            DailyWeatherEntity target = dailyEntities.get(0);
            firstDaily.bind(target);
            firstDaily.titleView.setText(R.string.w10_Daily_today);

            target = dailyEntities.get(1);
            secondDaily.bind(target);
            secondDaily.titleView.setText(dateFormat.format(new Date(target.getTimeMillis())));

            // Both tips use today's entry, the first in the list.
            coatTipIcon.setVisibility(isCoatNeeded(firstDaily.entity) ? View.VISIBLE : View.GONE);
            umbrellaTipIcon.setVisibility(isUmbrellaNeeded(firstDaily.entity) ? View.VISIBLE : View.GONE);
        }

        // Only the first headline is used. An empty or missing text hides the headline row.
        List<DailyWeatherHeadLineEntity> headLineEntities = host.weatherData.getHeadLines();
        if (headLineEntities.isEmpty()) {
            headlineLayout.setVisibility(View.GONE);
        } else {
            DailyWeatherHeadLineEntity headLine = headLineEntities.get(0);
            String headLineString = headLine.getHeadlineText();
            if (TextUtils.isEmpty(headLineString)) {
                headlineLayout.setVisibility(View.GONE);
            } else {
                headlineLayout.setVisibility(View.VISIBLE);
                headlineView.setText(headLineString);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindHourly() {
        ArrayList<HourlyWeatherEntity> hourlyEntities = DateFormats.getHourlyForecasts(host.weatherData, 1);
        // The card shows only the first hourly entry. When the list is empty, null is stored, and
        // it differs from the initial placeholder object.
        HourlyWeatherEntity entity = hourlyEntities.isEmpty() ? null : hourlyEntities.get(0);
        if (hourlyEntity == entity) return;

        hourlyEntity = entity;
        host.updateHourlyForecast();

        // With no hourly data, "--" is shown in both temperature views and wind/humidity is
        // hidden.
        if (entity == null) {
            mainTempView.setText("--");
            mainTempPlaceView.setText(mainTempView.getText());
            mainDesView.setText(R.string.w10_common_updating_weather);
            windHumidityLayout.setVisibility(View.GONE);
        } else {
            String temp = WeatherFormat.formatHourlyTemperature(entity, false);
            mainTempView.setText(temp);
            // The place view gets the same temperature without the degree sign: "21°" becomes
            // "21".
            mainTempPlaceView.setText(temp.replace("°", ""));
            mainDesView.setText(entity.getWeatherDesc());
            windHumidityLayout.setVisibility(View.VISIBLE);
            windSpeedView.setText(WeatherFormat.formatWindSpeed(entity.getWindSpeed(), false));
            humidityView.setText(entity.getHumidity() + "%");
        }
    }

    @Override
    public int getSpanSize() {
        return 332;
    }
}
