/*
 * Shows the daily forecast screen for one weather location. initData loads the location and its
 * daily list, and picks the starting day from the "dailyId" extra. It then links a horizontal tab
 * RecyclerView and a ViewPager2 through a DailyScrollController so the two move together. An app
 * bar offset listener shifts the tab strip and back view and feeds a collapse fraction to the tab
 * adapter. After a delay based on available memory, preloadTask fills the shared DailyViewCache
 * for three pages. onDestroy cancels that task and empties the cache.
 */
package com.fenvaro.weather10.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.DailyPagerAdapter;
import adapter.DailyTabAdapter;
import base.BaseActivity;
import cache.DailyViewCache;
import click.ViewClickListener;
import controller.DailyScrollController;
import data.WeatherLocation;
import databinding.ActivityEveryDayBinding;
import databinding.ItemDailyDetailBinding;
import databinding.ItemDailyTabBinding;
import helper.CityListUtils;
import helper.StatusBarUtils;
import listener.DailyTabClickListener;
import log.LogUtils;
import model.DailyWeatherItem;
import navigation.ActivityNavigator;
import toolbar.ToolbarBinding;
import utils.ViewUtils;
import weather.forecast.trend.alert.R;

public class EveryDayActivity extends BaseActivity<ActivityEveryDayBinding> {
    public static final int ZERO_INDEX;
    /**
     * initData gives both formats the city's time zone before DailyTabAdapter receives them;
     * weekFormat's "EE" pattern gives the short weekday name in the default locale.
     */
    public SimpleDateFormat dateFormat = ViewUtils.getDateFormat();
    public SimpleDateFormat weekFormat = new SimpleDateFormat("EE", Locale.
            getDefault());

    public WeatherLocation weatherData;
    public List<DailyWeatherItem> dailyList;
    public DailyTabAdapter dailyAdapter;
    public DailyScrollController dailyScrollController;
    /**
     * The previous app bar offset and fraction are kept so the listener restyles tabs only when
     * the offset changes, and notifies the adapter only when the fraction first rises past 0.01.
     */
    public int lastOffset;
    public float lastFraction;
    /**
     * Set in initViews to the collapsed header height. It is used as the abstract layout's minimum
     * height and is subtracted from the app bar height to get the collapse fraction.
     */
    public float toolbarHeight;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * preloadTask runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Every page gets a view count taken from the first day alone: its items, plus its extra items
     * when hasExtraItems is set. For example, 5 items and 3 extras give 8 views for each of pages
     * 0, 1 and 2, so 24 inflations in all.
     */
    public Runnable preloadTask = new Runnable() {
        @Override
        public final void run() {
            // The task is posted only after initData has a non-empty list; this check returns
            // early if the list is empty.
            if (CityListUtils.isEmpty(dailyList)) {
                return;
            }
            //预加载每日天气View布局
            DailyViewCache cache = DailyViewCache.Holder.INSTANCE;
            DailyWeatherItem firstDay = dailyList.get(0);
            int itemCount;
            if (firstDay.hasExtraItems) {
                itemCount = firstDay.getItems().size() + firstDay.getExtraItems().size();
            } else {
                itemCount = firstDay.getItems().size();
            }
            //前三页各预先创建一组布局
            for (int page = 0; page < 3; page++) {
                ArrayList<View> views = new ArrayList<>();
                for (int i = 0; i < itemCount; i++) {
                    // The view is inflated with no parent, so it gets no parent layout params
                    // until it is attached later.
                    views.add(ItemDailyDetailBinding.inflate(LayoutInflater.from(EveryDayActivity.this), null).rootView);
                }
                // put is keyed by page index, so a later run replaces the list stored for the same
                // page.
                cache.cachedViews.put(page, views);
            }
        }
    };

    /**
     * The caller's "position" and "dailyId" travel as extras; only "dailyId" is read in this
     * class.
     */
    public static void start(Context context, int position, String dailyId) {
        Intent intent = new Intent(context, EveryDayActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("dailyId", dailyId);
        ActivityNavigator.startActivity(context, intent);
    }

    static {
        ZERO_INDEX = 0;
    }

    @Override
    public final ViewBinding inflateViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_every_day, null, false);
        int id = R.id.ad_banner_layout;
        if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout) != null) {
            id = R.id.appbar;
            AppBarLayout appbar = (AppBarLayout) ViewUtils.findChildViewById(view, R.id.appbar);
            if (appbar != null) {
                id = R.id.include_toolbar;
                View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                if (toolbarView != null) {
                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                    id = R.id.ll_weather_abstract_layout;
                    LinearLayout abstractLayout = (LinearLayout) ViewUtils.findChildViewById(view,
                            R.id.ll_weather_abstract_layout);
                    if (abstractLayout != null) {
                        id = R.id.rv_list;
                        RecyclerView rvList = (RecyclerView) ViewUtils.findChildViewById(view, R.id.rv_list);
                        if (rvList != null) {
                            id = R.id.view_back;
                            View viewBack = ViewUtils.findChildViewById(view, R.id.view_back);
                            if (viewBack != null) {
                                id = R.id.view_line2;
                                View viewLine2 = ViewUtils.findChildViewById(view, R.id.view_line2);
                                if (viewLine2 != null) {
                                    id = R.id.view_pager;
                                    ViewPager2 viewPager = (ViewPager2) ViewUtils.findChildViewById(view,
                                            R.id.view_pager);
                                    if (viewPager != null) {
                                        return new ActivityEveryDayBinding((LinearLayout) view, appbar, toolbarBinding,
                                                abstractLayout, rvList, viewBack, viewLine2, viewPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        initStatusBar();
        ((AppCompatImageView) binding.includeToolbar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(View view) {
                EveryDayActivity.this.onBackPressed();
            }
        });
        // The value is 30 times scaledDensity, rounded by the +0.5 and the int cast; for example,
        // a scaledDensity of 3.0 gives (int) 90.5 = 90 px.
        final float statusBarHeight = (int) (getResources().getDisplayMetrics().scaledDensity * 30 + 0.5f);
        // The collapsed height is the value above plus 80 dp converted to pixels by
        // CityListUtils.dpToPx.
        toolbarHeight = statusBarHeight + CityListUtils.dpToPx(80);
        binding.llWeatherAbstractLayout.setMinimumHeight((int) toolbarHeight);
    }

    @Override
    public final void initData() {
        weatherData = getWeatherLocation();
        // With no location the screen closes before any adapter or delayed task is set up.
        if (weatherData == null) {
            finish();
            return;
        }
        ((MyMarqueeText) binding.includeToolbar.tvTitle).setText(getString(R.string.w10_Daily_DailyForecast) + "·" + weatherData.cityInfo.cityName);
        // The daily weathers are passed to ViewUtils.getDailyList together with the constant 6,
        // and the returned list backs both the tabs and the pages.
        dailyList = ViewUtils.getDailyList(weatherData.getDailyWeathers(), 6);
        // An empty list returns without finishing, leaving only the title set: no adapters, no
        // offset listener and no preload.
        if (CityListUtils.isEmpty(dailyList)) {
            return;
        }
        // The time zone is set before the formats reach the adapter, so tab dates and weekdays
        // follow the city's local calendar.
        dateFormat.setTimeZone(weatherData.cityInfo.timeZone);
        weekFormat.setTimeZone(weatherData.cityInfo.timeZone);
        String dailyId = getIntent().getStringExtra("dailyId");
        // The start index stays 0 when the extra is empty or matches no item's id; otherwise it is
        // the first match.
        int index = 0;
        if (!TextUtils.isEmpty(dailyId)) {
            for (int i = 0; i < dailyList.size(); i++) {
                if (dailyId.equals(dailyList.get(i).id)) {
                    index = i;
                    break;
                }
            }
        }
        if (index >= dailyList.size()) index = 0;
        dailyAdapter = new DailyTabAdapter(dateFormat, weekFormat);
        dailyAdapter.setData(dailyList);
        binding.rvList.setDrawingCacheEnabled(true);
        // Up to 10 off-screen tab views are kept bound, so scrolling back to them skips rebinding.
        binding.rvList.setItemViewCacheSize(10);
        binding.rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false));
        binding.rvList.setAdapter(dailyAdapter);
        // The controller receives the pager, the tab list, the back view, the day count and a tab
        // width of 78 dp rounded to whole pixels.
        dailyScrollController = new DailyScrollController(binding.viewPager, binding.rvList, binding.viewBack, dailyList.size(),
                Math.round(CityListUtils.dpToPx(78)));
        dailyAdapter.onItemClickListener = new DailyTabClickListener(this);
        // The pager adapter shares the same dailyList instance as the tab adapter, so tab n and
        // page n describe the same day.
        DailyPagerAdapter fragmentStateAdapter = new DailyPagerAdapter(getSupportFragmentManager(), getLifecycle(), 0);
        fragmentStateAdapter.dataList = dailyList;
        binding.viewPager.setAdapter(fragmentStateAdapter);
        // The start day is selected only after both adapters are attached.
        dailyScrollController.selectPosition(index, true, false);
        // The listener is added only after dailyAdapter exists, because it dereferences the
        // adapter on every callback.
        binding.appbar.addOnOffsetChangedListener(offsetListener);
        int memory = StatusBarUtils.getAvailableMemory(this);
        LogUtils.d("EveryDayActivity", "avaMemory = " + memory);
        int preloadLayoutDelay;
        // Less available memory means a longer wait before preloading: 1 or less waits 2000 ms, 2
        // or less waits 1500 ms, and anything higher waits 1000 ms.
        if (memory <= 1) {
            preloadLayoutDelay = 2000;
        } else if (memory <= 2) {
            preloadLayoutDelay = 1500;
        } else {
            preloadLayoutDelay = 1000;
        }
        handler.postDelayed(preloadTask, preloadLayoutDelay);
    }

    public AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // AppBarLayout reports 0 when fully expanded and negative values as it collapses.
            // Negating the offset moves both views down by the distance the bar has scrolled.
            binding.rvList.setTranslationY(-verticalOffset);
            binding.viewBack.setTranslationY(-verticalOffset);
            float fraction = 0.0f;
            // The fraction stays 0 when the app bar has no height yet or is shorter than
            // toolbarHeight, which avoids a zero or negative divisor. For example, a height of
            // 600, a toolbarHeight of 330 and an offset of -135 give 135 / 270 = 0.5.
            if (binding.appbar.getHeight() != 0 && !(binding.appbar.getHeight() < EveryDayActivity.this.toolbarHeight)) {
                fraction = ((float) (-verticalOffset)) / ((float) (binding.appbar.getHeight() -
                        EveryDayActivity.this.toolbarHeight));
            }
            if (lastOffset != verticalOffset) {
                // Visible tab children are restyled in place with the new fraction instead of
                // being rebound. The fraction is also stored on the adapter for items it binds
                // later.
                for (int i = 0; i < binding.rvList.getChildCount(); i++) {
                    ItemDailyTabBinding holder = ItemDailyTabBinding.bind(binding.rvList.getChildAt(i));
                    dailyAdapter.applyScrollFraction(holder, fraction);
                }
                dailyAdapter.scrollFraction = fraction;
            }
            // A full refresh happens when the bar returns to fully expanded, or when the fraction
            // first climbs to 0.01 or more from below.
            if (verticalOffset == 0 && lastOffset != verticalOffset) {
                dailyAdapter.notifyDataSetChanged();
            } else if (fraction >= 0.01f && lastFraction < 0.01f) {
                dailyAdapter.notifyDataSetChanged();
                LogUtils.d("dev-appBarlayout", "notification attach top");
            }
            // The last values are updated only after all comparisons above have used the previous
            // ones.
            lastFraction = fraction;
            lastOffset = verticalOffset;
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending task keeps it from inflating views after the screen is gone.
        // Clearing the singleton cache releases the preloaded views it holds.
        handler.removeCallbacks(preloadTask);
        //释放预加载的内存
        DailyViewCache.Holder.INSTANCE.cachedViews.clear();
    }
}
