/*
 * Shows the daily forecast card in one of two views: a fixed ten-row list or a horizontal chart
 * driven by DailyChartAdapter. The list and chart buttons store the chosen tab in preferences and
 * ask the fragment to refresh its adapters. bindData reads that tab, animates the toggle
 * backgrounds and the shown view when the tab changed since the last bind, and fills only the
 * visible view. Each view reloads forecasts only when the city's daily update time differs from
 * the one it last loaded, and both row clicks and column clicks go through openDetail.
 */
package app.weather.daily.holder;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import app.weather.format.DateFormats;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import weather.forecast.trend.alert.R;

/**
 * 主界面十日天气预报holder。
 * 两种模式 1.列表模式 2.图表模式
 */
public class DailyForecastHolder extends BaseHolder {
    private final MainWeatherFragment fragment;
    /**
     * Two-layer toggle backgrounds with the off drawable as layer 0 and the on drawable as layer
     * 1, so startTransition moves to on and reverseTransition or resetTransition goes back to off.
     */
    private final TransitionDrawable listToggleBg;
    private final TransitionDrawable chartToggleBg;
    private final LinearLayout listView;
    /**
     * Holds exactly ten row holders, created in the constructor; each row's index matches its
     * forecast index in refreshList.
     */
    private final ArrayList<DailyBaseHolder> items;
    private final AppCompatImageView expandHandle;
    private final RecyclerView chartView;
    private final DailyChartAdapter chartAdapter;
    private final ValueAnimator chartAnimator;
    private final ValueAnimator listAnimator;

    /**
     * Tab shown at the last bind. It stays -1 until the first bind, which sets the toggles without
     * animation.
     */
    private int selectedTab = -1;
    /**
     * The list and the chart each keep their own copy of the last loaded daily update time, so a
     * view that was hidden while the data changed still reloads when shown; 0 means nothing has
     * been loaded.
     */
    private long lastDataVersion = 0L;
    /**
     * Expansion state last applied to the rows; false matches the constructor's state of six open
     * rows.
     */
    private boolean expanded = false;
    private long lastWeatherTime = 0;

    public DailyForecastHolder(View view, MainWeatherFragment fragment) {
        super(view);
        this.items = new ArrayList<>(10);
        this.fragment = fragment;

        AppCompatTextView holderTitleTvText = view.findViewById(R.id.holder_title_tv_title);
        holderTitleTvText.setText(R.string.w10_Daily_DailyForecast);
        View holderTitleDivMore = view.findViewById(R.id.holder_title_div_more);
        holderTitleDivMore.setVisibility(View.GONE);
        View bgView = view.findViewById(R.id.holder_title);
        bgView.setBackgroundColor(bgView.getResources().getColor(R.color.bg_color_ac_main_item));
        ConstraintLayout listBtn = view.findViewById(R.id.daily_holder_btn_list);
        ConstraintLayout chartBtn = view.findViewById(R.id.daily_holder_btn_chart);

        Drawable bgStartOn = view.getResources().getDrawable(R.drawable.bg_settings_radio_start_on);
        Drawable bgStartOff = view.getResources().getDrawable(R.drawable.bg_settings_radio_start_off);
        listToggleBg = new TransitionDrawable(new Drawable[]{bgStartOff, bgStartOn});
        listBtn.setBackground(listToggleBg);
        // A duration of 0 shows the list button as selected at once, matching the default saved
        // tab of 0.
        listToggleBg.startTransition(0);

        Drawable bgEndOn = view.getResources().getDrawable(R.drawable.bg_settings_radio_end_on);
        Drawable bgEndOff = view.getResources().getDrawable(R.drawable.bg_settings_radio_end_off);
        chartToggleBg = new TransitionDrawable(new Drawable[]{bgEndOff, bgEndOn});
        chartBtn.setBackground(chartToggleBg);

        listBtn.setOnClickListener(v -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            // A click on the tab that is already selected does nothing. Otherwise the choice is
            // written before the fragment refresh, so readSavedTab returns the new tab afterwards.
            if (getSavedTab() == 0) return;
            setSavedTab(0);
            getFragment(DailyForecastHolder.this).refreshAllAdapters();
        });

        chartBtn.setOnClickListener(v -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            if (getSavedTab() == 1) return;
            setSavedTab(1);
            getFragment(DailyForecastHolder.this).refreshAllAdapters();
        });


        final SimpleDateFormat dateFormat = DateFormats.createDateFormat(fragment.weatherData.getCityEntity().getTimeZone());
        // "EE" gives the abbreviated day-of-week name in the default locale. Both formats use the
        // city's time zone, so labels follow the city rather than the device.
        final SimpleDateFormat weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
        weekFormat.setTimeZone(fragment.weatherData.getCityEntity().getTimeZone());
        listView = view.findViewById(R.id.daily_holder_div_list);
        // Rows come from the first ten children of listView in layout order. Rows 0 to 5 start
        // expanded and rows 6 to 9 start collapsed.
        for (int i = 0; i < 10; i++) {
            View dailyItemView = listView.getChildAt(i);
            DailyBaseHolder item = new DailyBaseHolder(dailyItemView, dateFormat, weekFormat, i) {
                @Override
                public void onItemClick(DailyWeatherEntity weatherEntity) {
                    openDetail(weatherEntity);
                }
            };
            items.add(item);
            if (i < 6) {
                item.setExpanded(true);
            } else {
                item.setExpanded(false);
            }
        }

        expandHandle = view.findViewById(R.id.item_rv_daily_holder_list_expand_handle);
        expandHandle.setImageResource(R.drawable.ic_main_daily_holder_list_expand_down);
        expandHandle.setOnClickListener(v -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            // The handle only flips fragment.isUpdating and scrolls to item 2; the rows change
            // later, when refreshList compares that flag with expanded.
            getFragment(DailyForecastHolder.this).isUpdating = !getFragment(DailyForecastHolder.this).isUpdating;
            getFragment(DailyForecastHolder.this).scrollToItem(2);
        });

        chartView = view.findViewById(R.id.daily_holder_rv_chart);
        chartView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));
        chartAdapter = new DailyChartAdapter(fragment, dateFormat, weekFormat) {
            @Override
            public void onItemClick(DailyWeatherEntity weatherEntity) {
                openDetail(weatherEntity);
            }
        };
        chartView.setAdapter(chartAdapter);

        // Fades the chart columns in one after another
        chartAnimator = ValueAnimator.ofFloat(0, 10);
        chartAnimator.setDuration(500);
        // Column i's alpha is the animated value minus i, clamped to 0..1. At 3.5, columns 0 to 2
        // are opaque, column 3 is at 0.5 and later columns are invisible. Only columns that
        // currently have a holder are touched.
        chartAnimator.addUpdateListener(animation -> {
            float alphaVal = (float) animation.getAnimatedValue();
            for (int i = 0; i < chartAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = chartView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    float currentValue = alphaVal - i;
                    if (currentValue < 0) currentValue = 0;
                    if (currentValue > 1) currentValue = 1;
                    viewHolder.itemView.setAlpha(currentValue);
                }
            }
        });

        // Animates the list rows in order, catching up on any skipped positions
        listAnimator = ValueAnimator.ofInt(0, 9);
        listAnimator.setDuration(250);
        listAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // This value is kept across runs of the animator, and the reset at value 0 returns
            // every row to its start state before the sequence repeats.
            int lastPosition = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentPosition = (int) animation.getAnimatedValue();
                if (lastPosition != currentPosition) {
                    if (currentPosition == 0) {
                        for (DailyBaseHolder itemView : items) {
                            itemView.reset();
                        }
                    }
                    // If frames jump from 2 to 5, rows 3 and 4 start here before row 5, so no row
                    // is skipped.
                    for (int i = lastPosition + 1; i < currentPosition; i++) {
                        items.get(i).startAnimation(animation.getDuration());
                    }
                    items.get(currentPosition).startAnimation(animation.getDuration());
                    lastPosition = currentPosition;
                }
            }
        });
    }

    public static DailyForecastHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new DailyForecastHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_daily_holder, parent, false), fragment);
    }

    /**
     * Read and write use the same preference key, and a missing value means tab 0, the list.
     */
    private static int readSavedTab() {
        return SettingsStore.getPreferences().getInt("mFragment.dailyTabPosition", 0);
    }

    private static void writeSavedTab(int flag) {
        SettingsStore.getPreferences().edit().putInt("mFragment.dailyTabPosition", flag).apply();
    }

    @Override
    public void bindData() {
        // Passes this holder's span size to the fragment on every bind.
        fragment.handleRefreshRequest(getSpanSize());

        int currentTab = readSavedTab();
        // On the first bind the backgrounds jump to the saved tab with 0 ms or 1 ms transitions
        // and no content animation. Later binds animate only when the tab changed, cancelling a
        // running animator so it restarts from the first row or column.
        if (selectedTab == -1) {
            if (currentTab == 0) {
                listToggleBg.startTransition(0);
                chartToggleBg.resetTransition();
            } else {
                listToggleBg.resetTransition();
                chartToggleBg.startTransition(1);
            }
        } else if (selectedTab != currentTab) {
            if (currentTab == 0) {
                listToggleBg.startTransition(150);
                chartToggleBg.reverseTransition(150);
                listAnimator.cancel();
                listAnimator.start();
            } else {
                chartToggleBg.startTransition(150);
                listToggleBg.reverseTransition(150);
                chartAnimator.cancel();
                chartAnimator.start();
            }
        }

        // Only the visible view is refreshed. The hidden one catches up once it is shown, because
        // its own update-time stamp is compared at that point.
        if (currentTab == 0) {
            chartView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            refreshList();
        } else {
            listView.setVisibility(View.GONE);
            chartView.setVisibility(View.VISIBLE);
            refreshChart();
        }
        // Stored last so that the next bind can tell whether the tab changed.
        selectedTab = currentTab;
    }

    private static MainWeatherFragment getFragment(DailyForecastHolder holder) {
        return holder.fragment;
    }

    private static void setSavedTab(int tab) {
        writeSavedTab(tab);
    }

    private static int getSavedTab() {
        return readSavedTab();
    }

    private void openDetail(DailyWeatherEntity entity) {
        // Nothing happens while the fragment has no activity; otherwise the activity must be a
        // MainWeatherActivity for both casts.
        if (fragment.getActivity() != null) {
            Intent intent = DailyWeatherActivity.startActivityIntent(
                    (MainWeatherActivity) fragment.getActivity(),
                    fragment.weatherData.getCityEntity().getCityId(), entity.getId());
            BackgroundManager.startActivitiesSafely((MainWeatherActivity) fragment.getActivity(), intent);
        }
    }

    private void refreshChart() {
        if (this.lastWeatherTime != fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime()) {
            lastWeatherTime = fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime();
            ArrayList<DailyWeatherEntity> forecasts = DateFormats.getDailyForecasts(fragment.weatherData);
            // An empty result resets the stamp to 0, so the next bind fetches again instead of
            // keeping the empty chart.
            if (forecasts.isEmpty()) lastWeatherTime = 0;
            chartAdapter.setNewData(forecasts);
        }
    }

    private void refreshList() {
        if (lastDataVersion != fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime()) {
            lastDataVersion = fragment.weatherData.getCityEntity().getDailyWeatherUpdateTime();
            ArrayList<DailyWeatherEntity> forecasts = DateFormats.getDailyForecasts(fragment.weatherData);
            if (forecasts.isEmpty()) lastDataVersion = 0;
            // Rows past the number of forecasts are bound with null; with 7 forecasts, rows 7 to 9
            // get null.
            for (int i = 0; i < items.size(); i++) {
                if (i < forecasts.size())
                    items.get(i).bind(forecasts.get(i));
                else
                    items.get(i).bind(null);
            }
        }

        // This check runs apart from the data check, so toggling isUpdating changes the rows even
        // when the forecasts are unchanged. Expanded opens all ten rows, and collapsed keeps rows
        // 0 to 5 open.
        if (expanded != fragment.isUpdating) {
            expanded = fragment.isUpdating;
            if (expanded) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setExpanded(true);
                }
                expandHandle.setImageResource(R.drawable.ic_main_daily_holder_list_expand_up);
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (i < 6) {
                        items.get(i).setExpanded(true);
                    } else
                        items.get(i).setExpanded(false);
                }
                expandHandle.setImageResource(R.drawable.ic_main_daily_holder_list_expand_down);
            }
        }
    }

    /**
     * Fixed span of 8, which bindData passes to the fragment.
     */
    @Override
    public int getSpanSize() {
        return 8;
    }
}
