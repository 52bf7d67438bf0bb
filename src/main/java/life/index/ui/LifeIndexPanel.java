/*
 * Drives the life-index grid inside a container: a three-column vertical RecyclerView, its
 * adapter, and a loading bar. The constructor wires nested scrolling, registers a data listener
 * and fills the grid at once. Whenever data with flag 0x80 arrives, the listener calls refreshData
 * again. onOffsetChanged sets the container's visibility and opacity, and while the panel is not
 * fully shown the nested-scroll callback keeps the grid from scrolling. Taps are forwarded with
 * the tapped view holder to the abstract onItemClick.
 */
package life.index.ui;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;
import ixsanix.app.weather.base.entities.LifeIndexEntity;

import fenvaro.app.weather.app_base.cos_view.ConstraintLayoutNestScrollingParent;
import fenvaro.app.weather.weather10.ui.activity.ac_data_life_index.LifeIndexActivity;

import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class LifeIndexPanel {

    public final ContentLoadingProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final LifeIndexAdapter adapter;

    public final WeatherData weatherData;
    public final ConstraintLayoutNestScrollingParent scrollParent;

    public final View container;
    /**
     * Starts true and is updated only by onOffsetChanged; the nested pre-scroll callback reads it.
     */
    public boolean fullyShown = true;

    /**
     * Reacts only when bit 0x80 (128, the same flag refreshData requests) is set in the code;
     * errors are ignored.
     */
    public final WeatherData.DataListener transitionCallback = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int code) {
            if ((code & 0x80) != 0) {
                refreshData();
            }
        }

        @Override
        public void onDataError(int code) {

        }
    };

    public LifeIndexPanel(LifeIndexActivity activity, WeatherData weatherData, View container) {
        this.weatherData = weatherData;
        this.container = container;

        progressBar = container.findViewById(R.id.ac_life_index_ProgressBar);
        recyclerView = container.findViewById(R.id.ac_life_index_RecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));

        // The container must be a ConstraintLayoutNestScrollingParent, or this cast throws
        // ClassCastException.
        scrollParent = (ConstraintLayoutNestScrollingParent) container;
        scrollParent.setCallback(new ConstraintLayoutNestScrollingParent.Callback() {
            @Override
            public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
                // Only scrolls started by the grid are taken part in.
                return target == recyclerView;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            }

            // Reporting the whole dy as consumed while the panel is not fully shown leaves none of
            // the vertical scroll for the grid.
            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
                // 未完全显示时
                if (!fullyShown) {
                    // 消耗全部纵向滚动
                    consumed[1] = dy;
                }
            }

            // Both fling hooks return false and so claim no part of a fling.
            @Override
            public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
                return false;
            }

            @Override
            public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onStopNestedScroll(View target, int type) {
            }
        });

        adapter = new LifeIndexAdapter() {
            @Override
            public void onItemClick(LifeIndexEntity item, int position) {
                // Returns null when the row at that position is not laid out, and the tap is then
                // dropped.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    LifeIndexPanel.this.onItemClick(item, (LifeIndexViewHolder) holder);
                }
            }
        };

        recyclerView.setAdapter(adapter);

        weatherData.addListener(transitionCallback);

        // Fills the grid from data already held, and asks for new data if flag 128 is stale.
        refreshData();
    }

    /**
     * If flag 128 is stale, new data is requested, but the grid is still filled from the current
     * data. An empty result shows the loading bar and clears the grid. The listener calls this
     * method again once data with flag 0x80 arrives.
     */
    public final void refreshData() {
        if (weatherData.collectStaleFlags(128) != 0) {
            weatherData.requestData(128);
        }

        List<LifeIndexEntity> data = DateFormats.getLifeIndexes(weatherData);
        if (data.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            adapter.setNewData(null);
        } else {
            progressBar.setVisibility(View.GONE);
            adapter.setNewData(data);
        }
    }

    /**
     * At 0 the container is hidden and fullyShown keeps its last value. Otherwise opacity equals
     * progress, and fullyShown is true only at exactly 1. Example: 0.5 gives half opacity, and
     * vertical scrolling stays blocked.
     */
    public void onOffsetChanged(float progress) {
        if (progress == 0f) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.setAlpha(progress);
            fullyShown = progress == 1.0f;
        }
    }

    /**
     *
     * @param item 选中数据
     * @param holder 选中ViewHolder
     */
    public abstract void onItemClick(LifeIndexEntity item, LifeIndexViewHolder holder);
}
