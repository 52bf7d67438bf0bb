/*
 * Adds a collapsing header to the tab and pager screen that DailyWeatherActivityBase builds. Each
 * app bar offset change turns into scrollFraction, which runs from 1 when expanded to 0 when
 * collapsed. The same callback pins parentView against the bar's movement and fades or slides the
 * tab children through updateTabsAlpha. anchorEnd is a tab-item layout with some views hidden, and
 * its height marks the collapsed size. When the coordinator reports that nested scrolling has
 * stopped, a delayed runnable snaps a half-open bar fully open or closed.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_daily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import fenvaro.app.weather.app_base.cos_view.ScrollStateCoordinatorLayout;

import weather.forecast.trend.alert.R;

public class DailyWeatherActivity extends DailyWeatherActivityBase {
    private final static String TAG = DailyWeatherActivity.class.getSimpleName();
    private AppBarLayout appBarLayout;

    private float scrollFraction;

    private NestedScrollView nestedScrollView;

    private View parentView;

    private View anchorEnd;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ScrollStateCoordinatorLayout scrollStateLayout;

    /**
     * The base onCreate reads both extras. dailyId picks the first page by matching a forecast
     * entity id, and a missing id leaves the pager's default page.
     */
    public static Intent startActivityIntent(AppCompatActivity activity, int cityId, int dailyId) {
        Intent intent = new Intent(activity, DailyWeatherActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("dailyId", dailyId);
        return intent;
    }

    // Snaps the app bar fully open or closed once scrolling stops half-way
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A fraction of exactly 0 or 1 means the bar is already fully collapsed or expanded,
            // so nothing is snapped.
            if (scrollFraction != 0 && scrollFraction != 1) {
                nestedScrollView.scrollBy(0,0);

                // With more than a third of the header still showing, the bar expands. For
                // example, 0.5 expands and 0.2 collapses.
                if (scrollFraction > 0.333f) {
                    appBarLayout.setExpanded(true, true);
                } else {
                    appBarLayout.setExpanded(false, true);
                }

            }
        }
    };

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this is null the base has already finished without calling setContentView.
        // Returning here stops the findViewById calls below from running against a layout that was
        // never inflated.
        if (weatherData == null) {
            finish();
            return;
        }

        anchorEnd = findViewById(R.id.ac_daily_TabLayout_anchor_end);

        parentView = findViewById(R.id.ac_daily_TabLayout_parent);

        // Hides the curve, night and wind views inside anchorEnd, so its measured height covers
        // only the views that stay visible.
        anchorEnd.findViewById(R.id.item_daily_ac_tab_CurveItemViewForMaxMin).setVisibility(View.GONE);

        anchorEnd.findViewById(R.id.item_daily_ac_tab_iv_umbrella_night).setVisibility(View.GONE);

        anchorEnd.findViewById(R.id.item_daily_ac_tab_tv_prec_night).setVisibility(View.GONE);

        anchorEnd.findViewById(R.id.item_daily_ac_tab_iv_icon_night).setVisibility(View.GONE);

        anchorEnd.findViewById(R.id.item_daily_ac_tab_iv_wind_dir_icon).setVisibility(View.GONE);

        anchorEnd.findViewById(R.id.item_daily_ac_tab_tv_wind_speed).setVisibility(View.GONE);

        nestedScrollView = findViewById(R.id.ac_daily_NestedScrollView);

        appBarLayout = findViewById(R.id.ac_daily_AppBarLayout);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private boolean first = true;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Runs only on the first offset callback. It keeps parentView at least as tall as
                // anchorEnd.
                if (first) {
                    first = false;
                    parentView.setMinimumHeight(anchorEnd.getHeight());
                }

                // verticalOffset goes from 0 down to negative values, and maxDis is negative when
                // anchorEnd is shorter. For example, with anchorEnd 100 and parent 300, maxDis is
                // -200. An offset of -100 gives 1 - 0.5 = 0.5, offset 0 gives 1, and offset -200
                // gives 0.
                int maxDis = anchorEnd.getHeight() - parentView.getHeight();

                scrollFraction = 1 - (0.0f + verticalOffset) / maxDis;

                // Moves parentView down by as much as the bar moved up, so it stays in place on
                // screen.
                parentView.setTranslationY(-verticalOffset);

                updateTabsAlpha(scrollFraction);
            }
        });

        scrollStateLayout = findViewById(R.id.ac_daily_ScrollStateCoordinatorLayout);

        scrollStateLayout.setOnNestedScrollStateChangeListener(new ScrollStateCoordinatorLayout.OnNestedScrollStateChangeListener() {
            @Override
            public void onNestedScrollStateChanged(boolean scrolling) {
                // Each stop cancels any pending snap and schedules a new one 250 ms later, so
                // several stops close together produce a single snap.
                if (!scrolling){
                    handler.removeCallbacks(scrollRunnable);
                    handler.postDelayed(scrollRunnable, 250);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_daily_weather;
    }

    @Override
    public void onDestroy() {
        // This handler is this class's own field and hides the base's handler. Only the pending
        // snap runnable is cleared here, and the base onDestroy clears its own handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * alpha is scrollFraction. Children whose bottom lies below anchorEnd's height fade and rise
     * toward that line. For example, a bottom of 150 with an anchor of 100 and alpha 0.5 gives y =
     * -50 and a translation of -25. Other children only rise, by up to half of 16dp. The highlight
     * view is left untouched.
     */
    private void updateTabsAlpha(float alpha) {
        float translationY = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()) / 2;

        int anchorHeightEnd = anchorEnd.getHeight();

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                // This local shadows the tabLayout field. From here on it is the tab's custom
                // view, not the TabLayout.
                ConstraintLayout tabLayout = (ConstraintLayout) tab.getCustomView();
                BaseHolder baseHolder = (BaseHolder) tabLayout.getTag();

                for (int j = 0; j < tabLayout.getChildCount(); j++) {
                    View child = tabLayout.getChildAt(j);

                    if (child != baseHolder.highlightView) {
                        if (child.getBottom() > anchorHeightEnd) {
                            float y = anchorHeightEnd - child.getBottom();
                            child.setAlpha(alpha);
                            child.setTranslationY(y * (1 - alpha));
                        } else {
                            child.setTranslationY(translationY * (1 - alpha));
                        }
                    }
                }
            }
        }
    }
}
