/*
 * Shows one city's hourly forecast as a ViewPager2 of pages linked to a scrollable tab strip,
 * where each tab is a custom view with the hour, a weather icon, a slice of a temperature curve
 * and a day label. onCreate resolves the city from the intent, wires the pager, mediator and
 * scroll listeners, then calls loadData, which gives the same hourly list to the pager adapter and
 * the curve helper and selects the requested hour. As the mediator builds tabs, bindTabView
 * records each tab's views by position in four SparseArrays. refreshTabTranslation reads those
 * maps on every pager or strip scroll and slides each date label so it stays visible inside its
 * day's run of tabs. A data listener reloads everything when the weather data reports new hourly
 * values.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_hourly;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import app.background.BackgroundManager;
import app.hourly.ui.HourlyPagerAdapter;
import app.hourly.ui.HourlyWeatherFragment.HourlyViewHolder;
import weather.resource.WeatherResources;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;
import fenvaro.app.weather.app_base.cos_view.TabLayoutListeningScroll;
import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import fenvaro.app.weather.weather10.ui.cos_view.ChartBaselineView;
import fenvaro.app.weather.weather10.ui.cos_view.curve.CurveItemView;

import app.weather.data3.WeatherData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import weather.forecast.trend.alert.R;

/**
 * Needs a city known to WeatherData; otherwise it finishes in onCreate and leaves every view field
 * unset.
 */
public class HourlyWeatherActivity extends WeatherActivityBase {
    public static final String TAG = HourlyWeatherActivity.class.getSimpleName();

    /**
     * Only builds the intent, and the caller starts it. onCreate reads both extras with -1 as the
     * fallback, and an unknown cityId makes the activity finish at once.
     */
    public static Intent startActivityIntent(AppCompatActivity activity, int cityId, int hourlyId) {
        Intent intent = new Intent(activity, HourlyWeatherActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("hourlyId", hourlyId);
        return intent;
    }

    // data
    public final WeatherData.DataListener weatherListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int dataReady) {
            // bit 4 marks updated hourly data
            if ((dataReady & 4) != 0) {
                // Reloading rebuilds the tab maps and pager data from scratch; updates without
                // this flag leave the UI untouched.
                loadData();
            }
        }

        // Errors are ignored, so the screen keeps showing the last loaded hours.
        @Override
        public void onDataError(int errorCode) {
        }
    };
    /**
     * Gets weatherListener in onCreate and loses it in onDestroy; stays null when the activity
     * finishes early.
     */
    public WeatherData cityWeather;
    // view
    public TabLayoutListeningScroll tabLayout;
    public ViewPager2 viewPager;
    public HourlyPagerAdapter pagerAdapter;
    /**
     * The four maps are keyed by tab position (the loops name that key hour), filled by
     * bindTabView and emptied by loadData. bindTabView adds a position to dateTextViews,
     * dateBgViews and tabViews together, which refreshTabTranslation relies on.
     */
    public SparseArray<View> dateTextViews=new SparseArray<>();
    public SparseArray<View> dateBgViews=new SparseArray<>();
    /**
     * Holds only tabs that open a day: position 0 plus every tab whose local hour is 0.
     */
    public SparseArray<View> dayStartTabViews=new SparseArray<>();
    public SparseArray<View> tabViews=new SparseArray<>();
    /**
     * True while the pager is dragging or settling; keeps the strip's own scroll callback from
     * repeating the translation pass the pager callback already runs.
     */
    public boolean pageScrolling;
    public SimpleDateFormat hourFormat;
    public SimpleDateFormat dateFormat;
    /**
     * Label colours by day offset from today: index 0 is today, and offsets of 3 or more share
     * index 3.
     */
    public int[] dateColors = new int[4];
    /**
     * Id of the hour to select on the first load; loadData resets it to -1 once used.
     */
    public int hourlyId;
    /**
     * Turns each hourly entity into its display temperature so each CurveItemView can draw its
     * slice of one curve built from the full list.
     */
    public CurveViewHelper<HourlyWeatherEntity> curveHelper;
    public List<HourlyViewHolder> entityList = new LinkedList<>();
    /**
     * Main-thread handler for the delayed offscreen-limit change; onDestroy drops its callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityWeather = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));
        // Nothing is wired on this path, so onDestroy must cope with a null cityWeather.
        if (cityWeather == null) finish();
        else {
            hourlyId = getIntent().getIntExtra("hourlyId", -1);

            setContentView(R.layout.activity_hourly_weather);
            BackgroundManager.applyActivityBackground(this);
            AppCompatImageView toolbar_back = findViewById(R.id.toolbar_normal_iv_back);
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            AppCompatTextView textView = findViewById(R.id.toolbar_normal_tv_title);
            textView.setText(getString(R.string.w10_Hourly_HourlyForecast) + "·" + cityWeather.getCityEntity().getCityName());

            tabLayout = findViewById(R.id.ac_hourly_TabLayout);
            viewPager = findViewById(R.id.ac_hourly_ViewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            pagerAdapter = new HourlyPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);

            // Passing true makes the mediator rebuild the tabs whenever the adapter's data
            // changes, so each reload calls bindTabView again for every position.
            new TabLayoutMediator(tabLayout, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(TabLayout.Tab tab, int position) {
                    bindTabView(tab, position);
                }
            }).attach();
            // The stock indicator is removed; selection shows instead through each custom tab's
            // highlight background and time colour, toggled in the listener below.
            tabLayout.setSelectedTabIndicator(null);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs whose item was missing in bindTabView have no custom view, hence the
                    // null checks.
                    if (tab.getCustomView() != null) {
                        View bg_highlight = tab.getCustomView().findViewById(R.id.item_rv_hourly_ac_tab_bg_highlight);
                        if (bg_highlight != null) {
                            bg_highlight.setVisibility(View.VISIBLE);
                        }
                        AppCompatTextView tv_time = tab.getCustomView().findViewById(R.id.item_rv_hourly_ac_tab_tv_time);
                        if (tv_time != null) {
                            tv_time.setTextColor(getResources().getColor(R.color.text_color_main_yellow));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() != null) {
                        View bg_highlight = tab.getCustomView().findViewById(R.id.item_rv_hourly_ac_tab_bg_highlight);
                        if (bg_highlight != null) {
                            bg_highlight.setVisibility(View.GONE);
                        }
                        AppCompatTextView tv_time = tab.getCustomView().findViewById(R.id.item_rv_hourly_ac_tab_tv_time);
                        if (tv_time != null) {
                            tv_time.setTextColor(getResources().getColor(R.color.text_color_main));
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Runs on every frame of a page drag or settle, so the labels follow the strip
                    // as the mediator scrolls it.
                    refreshTabTranslation();

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageScrolling = state != ViewPager2.SCROLL_STATE_IDLE;
                }
            });

            tabLayout.setOnScrollChangedListener(new TabLayoutListeningScroll.OnScrollChangedListener() {

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    if (!pageScrolling) {
                        refreshTabTranslation();
                    }
                }
            });

            dateColors[0] = getResources().getColor(R.color.hourly_date_0);
            dateColors[1] = getResources().getColor(R.color.hourly_date_1);
            dateColors[2] = getResources().getColor(R.color.hourly_date_2);
            dateColors[3] = getResources().getColor(R.color.hourly_date_3);

            // Both formats, and the day arithmetic in bindTabView, use the city's time zone rather
            // than the device's.
            hourFormat = DateFormats.createHourFormat(cityWeather.getCityEntity().getTimeZone());
            dateFormat = DateFormats.createDateFormat(cityWeather.getCityEntity().getTimeZone());
            curveHelper = new CurveViewHelper<HourlyWeatherEntity>() {
                @Override
                public float getItemValue(HourlyWeatherEntity item) {
                    return (float) WeatherFormat.toDisplayTemperature(item.getTemperature());
                }
            };

            // The listener is added before the first load, so any later update triggers another
            // loadData.
            cityWeather.addListener(weatherListener);
            loadData();

            // The offscreen limit is raised to 2 only after 2000 ms; until then ViewPager2 keeps
            // its default offscreen behaviour.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setOffscreenPageLimit(2);
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        if (cityWeather != null) {
            cityWeather.removeListener(weatherListener);
        }
        entityList.clear();
        // Cancels the pending runnable so it cannot touch the pager after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called by the mediator for each position, again after every data change. It inflates a fresh
     * custom view and re-registers it in the position maps, overwriting any earlier entry.
     * Positions past the adapter or with no item get no custom view and stay out of the maps.
     */
    public final void bindTabView(TabLayout.Tab tab, int posotion) {
        if (posotion >= pagerAdapter.getItemCount()) {
            return;
        }
        HourlyWeatherEntity hourly = pagerAdapter.getItem(posotion);
        if (hourly == null) {
            return;
        }
        View tabView = getLayoutInflater().inflate(R.layout.item_rv_hourly_ac_tab, tabLayout, false);
        AppCompatTextView tv_time = tabView.findViewById(R.id.item_rv_hourly_ac_tab_tv_time);
        AppCompatImageView iv_icon = tabView.findViewById(R.id.item_rv_hourly_ac_tab_iv_icon);
        CurveItemView curveViewItem = tabView.findViewById(R.id.item_rv_hourly_ac_tab_CurveItemView);
        AppCompatTextView tv_date_place = tabView.findViewById(R.id.item_rv_hourly_ac_tab_tv_date_place);
        ChartBaselineView bg_date = tabView.findViewById(R.id.item_rv_hourly_ac_tab_bg_date);
        ImageView tv_date_place_bg = tabView.findViewById(R.id.item_rv_hourly_ac_tab_tv_date_place_bg);
        tv_time.setText(hourFormat.format(hourly.getTime()));

        // deltaLeap counts calendar days between this hour and now in the city's zone; 0 shows the
        // today string, other values the formatted date.
        int deltaLeap = DateFormats.daysBetween(hourly.getTime(), System.currentTimeMillis(), cityWeather.getCityEntity().getTimeZone());
        if (deltaLeap == 0) {
            tv_date_place.setText(R.string.w10_Daily_today);
        } else {
            tv_date_place.setText(dateFormat.format(hourly.getTime()));
        }
        Calendar calendar = Calendar.getInstance(cityWeather.getCityEntity().getTimeZone());
        calendar.setTimeInMillis(hourly.getTime());

        // Picks this tab's shape in its day's baseline bar. Position 0 at hour 23 is a one-tab day
        // (START_END). Position 0 or hour 0 opens a day (START). Hour 23 or the last tab closes it
        // (END). Anything else is MIDDLE. Example: position 5 at 14:00 is MIDDLE, at 23:00 END, at
        // 00:00 START.
        if (posotion == 0 && calendar.get(Calendar.HOUR_OF_DAY) == 23) {
            bg_date.setType(ChartBaselineView.TYPE_START_END);
        } else if (posotion != 0 && calendar.get(Calendar.HOUR_OF_DAY) != 0) {
            if (calendar.get(Calendar.HOUR_OF_DAY) != 23 && posotion != pagerAdapter.getItemCount() - 1) {
                bg_date.setType(ChartBaselineView.TYPE_MIDDLE);
            } else {
                bg_date.setType(ChartBaselineView.TYPE_END);
            }
        } else {
            bg_date.setType(ChartBaselineView.TYPE_START);
        }
        // Offsets past the table reuse the last colour: deltaLeap 5 gives index 3.
        bg_date.setColor(dateColors[deltaLeap >= dateColors.length ? dateColors.length - 1 : deltaLeap]);
        tv_date_place_bg.setColorFilter(dateColors[deltaLeap >= dateColors.length ? dateColors.length - 1 : deltaLeap]);
        iv_icon.setImageResource(WeatherResources.getWeatherIcon(hourly.getWeatherCode()));

        curveViewItem.setCurveViewHelper(curveHelper);
        curveViewItem.setPosition(posotion);
        curveViewItem.setText(WeatherFormat.formatHourlyTemperature(hourly, false));
        tab.setCustomView(tabView);
        View bg_highlight = tabView.findViewById(R.id.item_rv_hourly_ac_tab_bg_highlight);
        // The selection listener fires only on selection changes, so a rebuilt tab takes its
        // highlight from the pager's current item here.
        if (viewPager.getCurrentItem() == posotion) {
            bg_highlight.setVisibility(View.VISIBLE);
            tv_time.setTextColor(getResources().getColor(R.color.text_color_main_yellow));
        } else {
            bg_highlight.setVisibility(View.GONE);
            tv_time.setTextColor(getResources().getColor(R.color.text_color_main));
        }
        dateTextViews.put(posotion, tv_date_place);
        dateBgViews.put(posotion, tv_date_place_bg);
        tabViews.put(posotion, tabView);
        // Positions registered here are the boundaries the translation passes clamp against.
        if (posotion == 0 || calendar.get(Calendar.HOUR_OF_DAY) == 0) {
            dayStartTabViews.put(posotion, tabView);
        }


    }

    // keeps each day's date label pinned within its day's tabs while scrolling
    public final void refreshTabTranslation() {
        // Right-to-left strips measure scroll from the other end, so they take the mirrored pass.
        boolean rtl = tabLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (rtl) {
            applyTabTranslationRtl();
            return;
        }
        float delta;
        int dayStartMaxX = 0;
        int dayStartMinX = -1;
        int itemWidth;
        for (int index = 0; index < dateTextViews.size(); ++index) {
            int hour = dateTextViews.keyAt(index);
            View dateTextView = dateTextViews.get(hour);
            View bgDateView = dateBgViews.get(hour);
            View tabView = tabViews.get(hour);
            itemWidth = tabView.getWidth();
            // delta is how far the strip has scrolled past this tab's left edge, so translating by
            // it puts the label at the visible left edge. It takes the map index as the tab's slot
            // and this tab's width for every slot. Example: 100 px tabs, scrollX 350, tab 2 gives
            // delta 150, moving its label to x 350.
            delta = tabLayout.getScrollX() - itemWidth * index;

            // Positions are visited in ascending order, so dayStartMaxX holds the start of the
            // current day and dayStartMinX the start of the next day, or -1 on the last day. Both
            // carry over to the following tabs until the next day start.
            View daystartItemView = dayStartTabViews.get(hour);
            if (daystartItemView != null) {
                dayStartMaxX = hour;
                for (int i = 0; i < dayStartTabViews.size(); ++i) {
                    if (dayStartTabViews.keyAt(i) == hour) {
                        if (i < dayStartTabViews.size() - 1) {
                            dayStartMinX = dayStartTabViews.keyAt(i + 1);
                        } else {
                            dayStartMinX = -1;
                        }
                    }
                }
            }
            // Clamps the label between its day's first tab and the tab before the next day start,
            // stepping by the label's width. Continuing the example with day starts 0 and 5 and
            // 100 px labels: the bounds are -200 and (5-1-2)*100 = 200, so 150 stays; at scrollX
            // 500, delta 300 is cut to 200, leaving the label over tab 4.
            float max_ = (dayStartMaxX - hour) * dateTextView.getWidth();
            if (delta < max_) {
                delta = max_;
            }
            // With -1 there is no later day, so the last day's labels have no upper bound.
            if (dayStartMinX > 0) {
                float min_ = (dayStartMinX - 1 - hour) * dateTextView.getWidth();
                if (delta > min_) {
                    delta = min_;
                }
            }
            dateTextView.setTranslationX(delta);
            bgDateView.setTranslationX(delta);
        }
    }
    /**
     * Mirror of the left-to-right pass. total is taken once from the first visited tab's width as
     * the content width minus the strip's visible width, and delta is measured from the far end.
     * Example: 10 tabs of 100 px in a 400 px strip give total 600; with scrollX 600, tab 0 gets
     * delta 0.
     */
    public final void applyTabTranslationRtl() {

        int itemWidth;
        float delta;
        int dayStartMaxX = 0;
        int dayStartMinX = -1;
        int total = -1;
        for (int index = 0; index < dateTextViews.size(); ++index) {
            int hour = dateTextViews.keyAt(index);
            View dateTextView = dateTextViews.get(hour);
            View bgDateView = dateBgViews.get(hour);
            View tabView = tabViews.get(hour);
            itemWidth = tabView.getWidth();
            if (total < 0) {
                total = itemWidth * dateTextViews.size() - tabLayout.getWidth();
            }
            delta = itemWidth * index - (total - tabLayout.getScrollX());
            View daystartItemView = dayStartTabViews.get(hour);
            if (daystartItemView != null) {
                dayStartMaxX = hour;
                for (int i = 0; i < dayStartTabViews.size(); ++i) {
                    if (dayStartTabViews.keyAt(i) == hour) {
                        if (i < dayStartTabViews.size() - 1) {
                            dayStartMinX = dayStartTabViews.keyAt(i + 1);
                        } else {
                            dayStartMinX = -1;
                        }
                    }
                }
            }
            // Both bounds are the negated left-to-right ones, so the comparisons flip and the
            // label still stays inside its day when translations run leftward.
            float max_ = (hour - dayStartMaxX) * dateTextView.getWidth();
            if (delta > max_) {
                delta = max_;
            }

            if (dayStartMinX > 0) {
                float min_ = (hour - (dayStartMinX - 1)) * dateTextView.getWidth();
                if (delta < min_) {
                    delta = min_;
                }
            }
            dateTextView.setTranslationX(delta);
            bgDateView.setTranslationX(delta);
        }

    }


    // data

    public final void loadData() {
        // The maps are cleared before new data reaches the adapter, so tabs rebuilt for the new
        // list register into empty maps and no view from the previous list remains.
        dateTextViews.clear();
        dayStartTabViews.clear();
        tabViews.clear();
        dateBgViews.clear();

        // The same list goes to the pager and the curve helper, so a tab's position indexes the
        // same entity in both.
        ArrayList<HourlyWeatherEntity> hourlyItems = DateFormats.getHourlyForecasts(cityWeather);
        pagerAdapter.setNewData(hourlyItems);
        curveHelper.setItemList(hourlyItems);
        // Selects the page whose entity id matches the requested hour; with no match the pager
        // stays where it is.
        for (int i = 0; i < hourlyItems.size(); i++) {
            if (hourlyItems.get(i).getId() == hourlyId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // Reset after the first attempt so reloads from weatherListener keep the user's current
        // page instead of jumping back.
        hourlyId = -1;
    }


}
