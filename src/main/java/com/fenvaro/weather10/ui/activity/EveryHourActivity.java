/*
 * Shows the hourly forecast screen. initData takes up to 72 hourly items, gives them to a
 * HourlyPagerAdapter on a ViewPager2, and links a scrollable TabLayout to the pager through
 * TabLayoutMediator and HourlyTabConfigurationStrategy. The four SparseArrays are cleared just
 * before the mediator attaches. They are read by updateTabTranslations, which runs on every pager
 * scroll to keep each key's hour and curve views within the span between neighbouring tab keys.
 * The adapter starts with a load limit of 8, and delayedRefresh, posted after a memory-based
 * delay, lifts it and refreshes the remaining items. onDestroy removes that pending task and the
 * listeners added here.
 */
package com.fenvaro.weather10.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather10.ui.widgets.TabLayoutListeningScroll;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import adapter.HourlyPagerAdapter;
import base.BaseActivity;
import data.WeatherLocation;
import databinding.ActivityEveryHourBinding;
import helper.CityListUtils;
import helper.StatusBarUtils;
import listener.HourlyTabConfigurationStrategy;
import listener.HourlyTabScrollListener;
import listener.HourlyTabSelectedListener;
import log.LogUtils;
import model.WeatherForecastItem;
import navigation.ActivityNavigator;
import toolbar.ToolbarBinding;
import utils.ViewUtils;
import weather.forecast.trend.alert.R;

public class EveryHourActivity extends BaseActivity<ActivityEveryHourBinding> {
    public static final int ZERO_INDEX;

    static {
        ZERO_INDEX = 0;
    }

    public final SimpleDateFormat hourFormat = ViewUtils.getHourFormat();
    public final SimpleDateFormat dateFormat = ViewUtils.getDateFormat();
    /**
     * The arrays share integer keys. updateTabTranslations walks hourViews and dereferences the
     * curve and date views stored under the same key, so each key in hourViews needs entries in
     * both. Keys present in tabViews act as anchors that bound how far views may move.
     */
    public final SparseArray<View> hourViews = new SparseArray<>();
    public final SparseArray<View> curveViews = new SparseArray<>();
    public final SparseArray<View> tabViews = new SparseArray<>();
    public final SparseArray<View> dateViews = new SparseArray<>();

    public WeatherLocation weatherData;
    public List<WeatherForecastItem> hourlyList;
    public HourlyPagerAdapter hourlyAdapter;
    public Calendar calendar;
    /**
     * The four entries are filled in initData from the hourly_date_0 to hourly_date_3 colour
     * resources.
     */
    public int[] dateColors = new int[4];


    public EveryHourCurveHelper curveHelper;
    public boolean isPageScrolling;
    public Handler handler = new Handler();
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageScrollStateChanged(int state) {
            // Any state other than idle, such as dragging or settling, counts as scrolling.
            isPageScrolling = state != ViewPager2.SCROLL_STATE_IDLE;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Runs on every scroll frame, so view translations track the tab strip continuously.
            updateTabTranslations(EveryHourActivity.this);
        }
    };

    //根据TabLayout的滚动位置，让日期标签停靠在可见区域内
    public static void updateTabTranslations(EveryHourActivity activity) {
        // SparseArray keys iterate in ascending order. Each tab key met sets lastX, and nextKey
        // becomes the following key in tabViews, or -1 when it is the last one. Both values carry
        // over to later hour keys until the next tab key.
        boolean isRtl = activity.binding.acHourlyTabLayout.getLayoutDirection()== View.
                LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            int lastX = 0;
            int alignmentOffsetX = -1;
            int nextKey = -1;
            for (int i = 0; i < activity.hourViews.size(); i++) {
                int key = activity.hourViews.keyAt(i);
                View hourView = activity.hourViews.get(key);
                View curveView = activity.curveViews.get(key);
                View dateView = activity.dateViews.get(key);
                // The span is computed from the first date view's width: item count times width,
                // minus the tab layout width. For example, 10 items of 100 px in a 400 px layout
                // give 600. A negative result stays below zero and is recomputed on the next
                // entry.
                if (alignmentOffsetX < 0) {
                    //滚动区域宽度
                    alignmentOffsetX = activity.hourViews.size() * dateView.getWidth() - activity.binding.acHourlyTabLayout.getWidth();
                }

                //当前滚动的X坐标
                int scrollX = activity.binding.acHourlyTabLayout.getScrollX();

                // With a span of 600 and scrollX 600, entry 0 gets 0 and entry 2 gets 200 before
                // clamping.
                float translationX = dateView.getWidth() * i - (alignmentOffsetX - scrollX);
                View tabView = activity.tabViews.get(key);

                if (tabView != null) {
                    // This search finds the tab key that follows the current one in tabViews,
                    // which sets the far limit for the hour keys before it.
                    for (int j = 0; j < activity.tabViews.size(); j++) {
                        if (activity.tabViews.keyAt(j) == key) {
                            if (j < activity.tabViews.size() - 1) {
                                nextKey = activity.tabViews.keyAt(j + 1);
                                break;
                            } else {
                                nextKey = -1;
                                break;
                            }
                        }
                    }
                    lastX = key;
                }
                // In RTL the upper limit is (key - lastX) hour widths, so a view can move no
                // further than it would need to line up with its own tab anchor.
                int maxTabTranslationX = key - lastX;
                float tabMaxX = hourView.getWidth() * maxTabTranslationX;

                if (translationX > tabMaxX) {
                    translationX = tabMaxX;
                }
                // The lower limit is (key - (nextKey - 1)) hour widths. A nextKey of 0 or -1 skips
                // this clamp.
                if (nextKey > 0) {
                    int maxTabTranslationXs= key - (nextKey - 1);
                    float tabMaxXs = hourView.getWidth() * maxTabTranslationXs;

                    if (translationX < tabMaxXs) {
                        translationX = tabMaxXs;
                    }
                }
                hourView.setTranslationX(translationX);
                curveView.setTranslationX(translationX);
            }


        }else {
            int lastX = 0;
            int nextKey = -1;
            for (int i = 0; i < activity.hourViews.size(); i++) {
                int key = activity.hourViews.keyAt(i);

                View hourView = activity.hourViews.get(key);
                View curveView = activity.curveViews.get(key);
                View dateView = activity.dateViews.get(key);
                // In LTR, entry i starts at scrollX minus i date widths, so it moves with the
                // scroll until a clamp stops it.
                float translationX = activity.binding.acHourlyTabLayout.getScrollX() - dateView.getWidth() * i;
                View tabView = activity.tabViews.get(key);

                if (tabView != null) {
                    for (int j = 0; j < activity.tabViews.size(); j++) {
                        if (activity.tabViews.keyAt(j) == key) {
                            if (j < activity.tabViews.size() - 1) {
                                nextKey = activity.tabViews.keyAt(j + 1);
                                break;
                            } else {
                                nextKey = -1;
                                break;
                            }
                        }
                    }
                    lastX = key;
                }
                // The lower limit is (lastX - key) hour widths. For example, with hour views 100
                // px wide, tab keys 0 and 5, and key 2, this gives -200.
                int maxTabTranslationX = lastX - key;
                float tabMaxX = hourView.getWidth() * maxTabTranslationX;
                if (translationX < tabMaxX) {
                    translationX = tabMaxX;

                }
                // The upper limit is (nextKey - 1 - key) hour widths; in the example above that is
                // 2 × 100 = 200, so key 2 stays between -200 and 200.
                if (nextKey > 0) {
                    int maxTabTranslationXs= nextKey - 1 - key;
                    float tabMaxXs = hourView.getWidth() * maxTabTranslationXs;

                    if (translationX > tabMaxXs) {
                        translationX = tabMaxXs;
                    }
                }
                hourView.setTranslationX(translationX);
                curveView.setTranslationX(translationX);
            }
        }
    }

    /**
     * Posted only after hourlyList is non-empty. It raises the offscreen page limit to 2, replaces
     * the initial load limit of 8 with -1, and rebinds positions from 8 onward. With 20 items this
     * notifies the range (8, 12); lists of 8 items or fewer need no notify.
     */
    public Runnable delayedRefresh = new Runnable() {
        @Override
        public final void run() {
            binding.acHourlyViewPager.setOffscreenPageLimit(2);
            if (hourlyAdapter != null) {
                hourlyAdapter.loadLimit = -1;
                if (hourlyList.size() > 8) {
                    hourlyAdapter.notifyItemRangeChanged(8,
                            hourlyList.size() - 8);
                }
            }
        }
    };

    /**
     * Both extras are written for the caller, but this class reads neither "position" nor
     * "hourlyId".
     */
    public static void start(Context context, int position, String hourId) {
        Intent intent = new Intent(context, EveryHourActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("hourlyId", hourId);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_every_hour, null, false);
        int id = R.id.ac_hourly_TabLayout;
        TabLayoutListeningScroll tabLayout = (TabLayoutListeningScroll) ViewUtils.findChildViewById(view,
                R.id.ac_hourly_TabLayout);
        if (tabLayout != null) {
            id = R.id.ac_hourly_ViewPager;
            ViewPager2 viewPager = (ViewPager2) ViewUtils.findChildViewById(view, R.id.ac_hourly_ViewPager);
            if (viewPager != null) {
                ConstraintLayout layout = (ConstraintLayout) view;
                id = R.id.ad_banner_layout;
                if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout)
                        != null) {
                    id = R.id.include_toolbar;
                    View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                    if (toolbarView != null) {
                        ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                        return new ActivityEveryHourBinding(layout, tabLayout, viewPager, toolbarBinding);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initData() {
        weatherData = getWeatherLocation();
        if (weatherData == null) {
            finish();
            return;
        }
        initToolbar(binding.includeToolbar, R.string.w10_Hourly_HourlyForecast, weatherData.cityInfo.cityName);
        initStatusBar();
        hourlyList = ViewUtils.getHourlyList(weatherData.getHourlyWeathers(), 8);
        // Unlike an empty daily list, an empty hourly list closes the screen.
        if (CityListUtils.isEmpty(hourlyList)) {
            finish();
            return;
        }
        // subList returns a view backed by the original list, capped at the first 72 items.
        if (hourlyList.size() > 72) {
            hourlyList = hourlyList.subList(0, 72);
        }
        hourFormat.setTimeZone(weatherData.cityInfo.timeZone);
        dateFormat.setTimeZone(weatherData.cityInfo.timeZone);
        // The calendar uses the same city time zone as the formats.
        calendar = Calendar.getInstance(dateFormat.getTimeZone());
        dateColors[0] = getResources().getColor(R.color.hourly_date_0);
        dateColors[1] = getResources().getColor(R.color.hourly_date_1);
        dateColors[2] = getResources().getColor(R.color.hourly_date_2);
        dateColors[3] = getResources().getColor(R.color.hourly_date_3);
        curveHelper = new EveryHourCurveHelper();
        hourlyAdapter = new HourlyPagerAdapter(getSupportFragmentManager(), getLifecycle());
        hourlyAdapter.dataList = hourlyList;
        // A limit of 8 pairs with the delayedRefresh task, which rebinds from position 8 once the
        // limit is lifted.
        hourlyAdapter.loadLimit = 8;
        binding.acHourlyViewPager.setAdapter(hourlyAdapter);
        binding.acHourlyViewPager.setCurrentItem(ZERO_INDEX);

        int memory = StatusBarUtils.getAvailableMemory(this);
        LogUtils.d("HourWeatherListAc", "avaMemory = " + memory);
        int preloadLayoutDelay;
        // Less available memory means a longer delay: 1 or less waits 1300 ms, 2 or less waits
        // 1000 ms, and otherwise 800 ms.
        if (memory <= 1) {
            preloadLayoutDelay = 1300;
        } else if (memory <= 2) {
            preloadLayoutDelay = 1000;
        } else {
            preloadLayoutDelay = 800;
        }
        handler.postDelayed(delayedRefresh, preloadLayoutDelay);
        // TabLayoutMediator.attach builds every tab at once, calling the configuration strategy
        // for each position. The arrays are cleared first so views from an earlier setup do not
        // linger under the same keys.
        hourViews.clear();
        curveViews.clear();
        dateViews.clear();
        tabViews.clear();
        // Measures how long attach takes, since that is when all tabs are created.
        long t = System.currentTimeMillis();
        TabLayoutMediator mediator = new TabLayoutMediator(binding.acHourlyTabLayout, binding.acHourlyViewPager, true,
                new HourlyTabConfigurationStrategy(this));
        mediator.attach();
        t = System.currentTimeMillis() - t;
        LogUtils.d("HourWeatherListAc", "消耗：time=" + t);
        // The selection indicator is removed.
        binding.acHourlyTabLayout.setSelectedTabIndicator(null);
        binding.acHourlyTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        binding.acHourlyTabLayout.addOnTabSelectedListener(new HourlyTabSelectedListener(this));
        binding.acHourlyViewPager.registerOnPageChangeCallback(pageChangeListener);
        binding.acHourlyTabLayout.setOnScrollChangedListener(new HourlyTabScrollListener(this));
        // The curve helper receives the list after the 72-item cap, so it matches the pager's
        // data.
        curveHelper.setItemList(hourlyList);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh and detaches the tab and pager listeners added in initData, so
        // none of them fires after destruction.
        handler.removeCallbacks(delayedRefresh);
        binding.acHourlyTabLayout.setOnScrollChangedListener(null);
        binding.acHourlyTabLayout.clearOnTabSelectedListeners();
        binding.acHourlyViewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }
}
