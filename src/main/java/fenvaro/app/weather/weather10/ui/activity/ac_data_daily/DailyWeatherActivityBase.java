/*
 * Base screen for a city's daily forecasts, with a ViewPager2 of forecast pages linked to a
 * scrollable TabLayout. onCreate resolves WeatherData from the cityId extra and finishes early if
 * it is missing, so subclasses must check weatherData after calling super. TabLayoutMediator calls
 * bindTab for each tab, and BaseHolder fills the custom tab view and is stored as its tag for the
 * selection listener. loadData feeds the same forecast list to the pager adapter and to two
 * CurveViewHelpers. Both helpers get one max/min range, so the high and low curves share a
 * vertical scale.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_daily;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;
import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import fenvaro.app.weather.weather10.ui.cos_view.curve.CurveItemViewForMaxMin;

import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import app.background.BackgroundManager;
import app.daily.detail.DailyWeatherPagerAdapter;
import weather.resource.WeatherResources;

import weather.forecast.trend.alert.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class DailyWeatherActivityBase extends WeatherActivityBase {

    protected TabLayout tabLayout;

    protected ViewPager2 viewPager;

    protected CurveViewHelper<DailyWeatherEntity> maxCurveHelper;

    protected CurveViewHelper<DailyWeatherEntity> minCurveHelper;

    protected DailyWeatherPagerAdapter pagerAdapter;

    protected WeatherData weatherData;

    /**
     * Used only for the delayed offscreen-limit change, and cleared in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected SimpleDateFormat dateFormat;

    protected SimpleDateFormat weekFormat;

    /**
     * Reloads only when the ready flags include the bit valued 8. Passing -1 asks for no page jump
     * unless an entity id equals -1.
     */
    private final WeatherData.DataListener dataListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int loadFlags) {
            if ((loadFlags & 8) != 0) {
                loadData(-1);
            }
        }

        @Override
        public void onDataError(int errorFlags) {

        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cityId defaults to -1 when the extra is absent. A lookup that finds no city leaves
        // weatherData null, and the activity finishes.
        weatherData = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));

        if (weatherData == null) {
            finish();
            return;
        }

        final int initialDailyId = getIntent().getIntExtra("dailyId", -1);

        // The layout comes from the subclass and must contain every view id looked up below.
        setContentView(getLayoutResId());

        BackgroundManager.applyActivityBackground(this);

        findViewById(R.id.include_toolbar).setBackgroundColor(
                getResources().getColor(R.color.bg_color_ac_main_item));

        getWindow().setStatusBarColor(
                getResources().getColor(R.color.bg_color_ac_main_item));

        AppCompatImageView btnBack = findViewById(R.id.toolbar_normal_iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);
        tvTitle.setText(getString(R.string.w10_Daily_DailyForecast)
                + "·" + weatherData.getCityEntity().getCityName());

        tabLayout = findViewById(R.id.ac_daily_TabLayout);

        viewPager = findViewById(R.id.ac_daily_ViewPager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        pagerAdapter = new DailyWeatherPagerAdapter(this);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        ((RecyclerView)viewPager.getChildAt(0)).setNestedScrollingEnabled(false);

        // Turns off nested scrolling on both the pager and its inner RecyclerView, so horizontal
        // paging does not feed nested scroll events to the parent coordinator.
        viewPager.setNestedScrollingEnabled(false);

        // smoothScroll is true. The mediator calls bindTab for every position on attach, and again
        // whenever the adapter's data changes.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                bindTab(tab, position);
            }
        });
        tabLayoutMediator.attach();

        // Removes the default indicator. Selection is shown instead by hiding highlightView and
        // turning the texts yellow, matching the styling in bindTab.
        tabLayout.setSelectedTabIndicator(null);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View itemView = tab.getCustomView();
                if (itemView != null) {
                    BaseHolder baseHolder = (BaseHolder) itemView.getTag();

                    baseHolder.highlightView.setVisibility(View.INVISIBLE);

                    baseHolder.weekText.setTextColor(
                            getResources().getColor(R.color.text_color_main_yellow));
                    baseHolder.dateText.setTextColor(
                            getResources().getColor(R.color.text_color_main_yellow));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View itemView = tab.getCustomView();
                if (itemView != null) {
                    BaseHolder baseHolder = (BaseHolder) itemView.getTag();

                    baseHolder.highlightView.setVisibility(View.VISIBLE);

                    baseHolder.weekText.setTextColor(
                            getResources().getColor(R.color.text_color_main));
                    baseHolder.dateText.setTextColor(
                            getResources().getColor(R.color.text_color_main_half_transparent));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both helpers turn an entity into a display-unit temperature. Their range is set later in
        // loadData.
        maxCurveHelper = new CurveViewHelper<DailyWeatherEntity>() {

            @Override
            public float getItemValue(DailyWeatherEntity entity) {
                return (float) WeatherFormat.toDisplayTemperature(entity.getMaxTemperature());
            }
        };

        minCurveHelper = new CurveViewHelper<DailyWeatherEntity>() {

            @Override
            public float getItemValue(DailyWeatherEntity entity) {
                return (float) WeatherFormat.toDisplayTemperature(entity.getMinTemperature());
            }
        };

        // Both formats use the city's time zone, so the week and date labels follow the city's
        // local calendar day rather than the device's.
        dateFormat = DateFormats.createDateFormat(weatherData.getCityEntity().getTimeZone());
        weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
        weekFormat.setTimeZone(weatherData.getCityEntity().getTimeZone());

        // The listener is registered before the first load and removed in onDestroy.
        weatherData.addListener(dataListener);

        loadData(initialDailyId);

        // The offscreen page limit is raised to 2 only after 2 seconds. Until then, neighbouring
        // pages are created when needed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setOffscreenPageLimit(2);
            }
        }, 2000);
    }

    public abstract int getLayoutResId();

    @Override
    public void onDestroy() {
        // weatherData is null when onCreate finished early, and in that case the listener was
        // never added.
        if (weatherData != null) {
            weatherData.removeListener(dataListener);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Inflated with tabLayout as parent but not attached, so the view gets layout params. Its
     * height is then forced to WRAP_CONTENT. Initial styling follows the pager's current item.
     */
    private void bindTab(TabLayout.Tab tab, int position) {

        DailyWeatherEntity entity = pagerAdapter.getItem(position);

        View tabView = getLayoutInflater().inflate(R.layout.item_rv_daily_ac_tab,
                tabLayout, false);

        BaseHolder baseHolder = new BaseHolder(tabView, entity, weekFormat,
                dateFormat, position, maxCurveHelper, minCurveHelper);

        tabView.setTag(baseHolder);

        tab.setCustomView(tabView);

        tabView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Re-applying the mutated params is what makes the height change take effect.
        tabView.setLayoutParams(tabView.getLayoutParams());

        if (position == viewPager.getCurrentItem()) {
            baseHolder.highlightView.setVisibility(View.INVISIBLE);

            baseHolder.weekText.setTextColor(
                    getResources().getColor(R.color.text_color_main_yellow));
            baseHolder.dateText.setTextColor(
                    getResources().getColor(R.color.text_color_main_yellow));
        } else {
            baseHolder.highlightView.setVisibility(View.VISIBLE);

            baseHolder.weekText.setTextColor(
                    getResources().getColor(R.color.text_color_main));
            baseHolder.dateText.setTextColor(
                    getResources().getColor(R.color.text_color_main_half_transparent));
        }
    }

    /**
     * Pushes fresh forecasts to the adapter, selects the page whose id matches, and resets both
     * curve helpers.
     */
    private void loadData(int initialDailyId) {
        ArrayList<DailyWeatherEntity> forecasts = DateFormats.getDailyForecasts(weatherData);

        pagerAdapter.setNewData(forecasts);

        // The loop does not stop at a match, so if ids repeat the last matching index is selected.
        // With no match the page is unchanged.
        for (int i = 0; i < forecasts.size(); i++) {
            if (forecasts.get(i).getId() == initialDailyId) {
                viewPager.setCurrentItem(i, false);
            }
        }

        // Scans the raw highs for their maximum and the raw lows for their minimum. For example,
        // highs of 20, 25 and 22 with lows of 10, 8 and 12 give a range of 25 to 8, which is then
        // converted to display units.
        if (!forecasts.isEmpty()) {
            double maxTemper = forecasts.get(0).getMaxTemperature();
            double minTemper = forecasts.get(0).getMinTemperature();

            for (DailyWeatherEntity entity : forecasts) {
                if (maxTemper < entity.getMaxTemperature()) {
                    maxTemper = entity.getMaxTemperature();
                }

                if (minTemper > entity.getMinTemperature()) {
                    minTemper = entity.getMinTemperature();
                }
            }

            maxTemper = WeatherFormat.toDisplayTemperature(maxTemper);
            minTemper = WeatherFormat.toDisplayTemperature(minTemper);

            // Both helpers receive the identical range, so the two curves are drawn on one scale.
            maxCurveHelper.setItemList(forecasts, (float) maxTemper, (float) minTemper);

            minCurveHelper.setItemList(forecasts, (float) maxTemper, (float) minTemper);
        } else {
            // With an empty list there is nothing to take a range from, so only the list is set.
            maxCurveHelper.setItemList(forecasts);

            minCurveHelper.setItemList(forecasts);
        }
    }

    /**
     * Fills one tab's custom view from a single forecast entity. The views it keeps are what the
     * selection listener and DailyWeatherActivity read through the view's tag.
     */
    public static class BaseHolder {
        AppCompatTextView weekText;
        AppCompatTextView dateText;
        AppCompatImageView umbrellaIcon;
        AppCompatTextView precText;
        AppCompatImageView umbrellaNightIcon;
        AppCompatTextView precNightText;
        AppCompatImageView dayIcon;
        AppCompatImageView nightIcon;
        AppCompatTextView windSpeedText;
        AppCompatImageView windDirIcon;
        CurveItemViewForMaxMin curveView;
        View highlightView;

        @SuppressLint("SetTextI18n")
        BaseHolder(View itemView, DailyWeatherEntity entity,
                   SimpleDateFormat weekFormat, SimpleDateFormat dateFormat, int position,
                   final CurveViewHelper maxCurveViewHelper, final CurveViewHelper minCurveViewHelper) {

            weekText = itemView.findViewById(R.id.item_daily_ac_tab_tv_week);

            weekText.setText(weekFormat.format(new Date(entity.getTimeMillis())));

            dateText = itemView.findViewById(R.id.item_daily_ac_tab_tv_date);

            dateText.setText(dateFormat.format(new Date(entity.getTimeMillis())));

            umbrellaIcon = itemView.findViewById(R.id.item_daily_ac_tab_iv_umbrella);

            precText = itemView.findViewById(R.id.item_daily_ac_tab_tv_prec);

            int dayPrecipitationProbability = WeatherFormat.getDailyDayPrecipitationProbability(entity);

            // Precipitation shows only at 10% or more, so 9 is hidden and 10 is shown. INVISIBLE
            // rather than GONE keeps the space, so the tab rows stay aligned.
            boolean precipVisible = dayPrecipitationProbability >= 10;
            if (precipVisible) {
                precText.setText(dayPrecipitationProbability + "%");
                precText.setVisibility(View.VISIBLE);
                umbrellaIcon.setVisibility(View.VISIBLE);
            } else {
                precText.setVisibility(View.INVISIBLE);
                umbrellaIcon.setVisibility(View.INVISIBLE);
            }

            umbrellaNightIcon = itemView.findViewById(R.id.item_daily_ac_tab_iv_umbrella_night);

            precNightText = itemView.findViewById(R.id.item_daily_ac_tab_tv_prec_night);

            int nightPrecipitationProbability = WeatherFormat.getDailyNightPrecipitationProbability(entity);

            boolean precipVisibleNight = nightPrecipitationProbability >= 10;
            if (precipVisibleNight) {
                precNightText.setText(nightPrecipitationProbability + "%");
                precNightText.setVisibility(View.VISIBLE);
                umbrellaNightIcon.setVisibility(View.VISIBLE);
            } else {
                precNightText.setVisibility(View.INVISIBLE);
                umbrellaNightIcon.setVisibility(View.INVISIBLE);
            }

            dayIcon = itemView.findViewById(R.id.item_daily_ac_tab_iv_icon_day);

            dayIcon.setImageResource(WeatherResources.getWeatherIcon(entity.getDayWeatherCode()));

            nightIcon = itemView.findViewById(R.id.item_daily_ac_tab_iv_icon_night);

            nightIcon.setImageResource(WeatherResources.getWeatherIcon(entity.getNightWeatherCode()));

            windSpeedText = itemView.findViewById(R.id.item_daily_ac_tab_tv_wind_speed);

            windSpeedText.setText("" + WeatherFormat.convertSpeedToUnit(entity.getWindSpeed()));

            windDirIcon = itemView.findViewById(R.id.item_daily_ac_tab_iv_wind_dir_icon);

            // The icon is turned to the wind degree minus 45. For example, a degree of 90 gives a
            // rotation of 45.
            windDirIcon.setRotation((float) entity.getWindDegree() - 45);

            curveView = itemView.findViewById(R.id.item_daily_ac_tab_CurveItemViewForMaxMin);

            curveView.getMaxCurveItemView().setCurveViewHelper(maxCurveViewHelper);

            curveView.getMinCurveItemView().setCurveViewHelper(minCurveViewHelper);

            curveView.getMaxCurveItemView().setCurveColor(
                    curveView.getResources().getColor(R.color.curve_color_yellow));

            curveView.getMinCurveItemView().setCurveColor(
                    curveView.getResources().getColor(R.color.curve_color_blue));

            // Gives each curve item the tab's index into the list that loadData passed to the
            // helpers.
            curveView.getMaxCurveItemView().setPosition(position);

            curveView.getMinCurveItemView().setPosition(position);

            // The labels format the raw entity temperatures, while the curve values come from the
            // helpers' display conversion.
            curveView.getMaxCurveItemView().setText(
                    WeatherFormat.formatTemperature(entity.getMaxTemperature(), false));

            curveView.getMinCurveItemView().setText(
                    WeatherFormat.formatTemperature(entity.getMinTemperature(), false));

            highlightView = itemView.findViewById(R.id.item_rv_daily_ac_tab_bg_highlight);
        }
    }
}
