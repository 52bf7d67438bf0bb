/*
 * Pull-to-refresh container that shifts its RecyclerView by dragOffset and can start a refresh on
 * a WeatherListPanel. Drag limits come lazily from the list's height, and the triggers and damping
 * curves derive from those limits. tryRefresh uses the down trigger and clears canRefresh after
 * each attempt past it.
 */
package com.fenvaro.weather10.ui.widgets.nestscroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import weatherdata.RefreshDataSource;

import java.util.ArrayList;

import weatherlist.WeatherListPanel;
import utils.LogUtils;

public class MyScrollRefreshView extends BaseScrollRefreshView {

    public RecyclerView recyclerView;

    //是否允许刷新
    public boolean canRefresh = true;

    //最大下拉距离
    public int maxDragDownDistance;

    //最大上拉距离
    public int maxDragUpDistance;

    public RefreshListener refreshListener;

    public ValueAnimator animator;

    /**
     * Drag in pixels; notifyMove copies it to the list's translationY.
     */
    public int dragOffset = 0;

    //是否启动上拉刷新
    public boolean enableLoadMore;

    public MyScrollRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public final OnScrollCallback scrollCallback = new OnScrollCallback() {

    };

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }



    public interface RefreshListener {
    }

    /**
     * Values of 100 px or less count as unset. An 800 px list gives 200, which is kept, while a
     * 400 px list gives 100 and is recomputed on each call.
     */
    private int getMaxDragDownDistance() {
        return maxDragDownDistance > 100 ? maxDragDownDistance : (maxDragDownDistance = (int) (0.25f * recyclerView.getHeight()));
    }

    private int getMaxDragUpDistance() {
        maxDragUpDistance = maxDragUpDistance > 100 ? maxDragUpDistance : (int) (0.10f * recyclerView.getHeight());
        return maxDragUpDistance;
    }

    /**
     * 按拖动偏移量平移 RecyclerView
     */
    private void notifyMove() {
        recyclerView.setTranslationY(dragOffset);
    }

    /**
     * An 800 px list triggers at 100 px down here, and at 16 px up below (a fifth of the 80 px up
     * limit).
     */
    private int getTriggeringDragDownDistance() {
        return (int) (getMaxDragDownDistance() * 0.5f);
    }

    private int getTriggeringDragUpDistance() {
        return (int) (getMaxDragUpDistance() * 0.2f);
    }

    /**
     * @return 下拉时计算的插值器
     */
    private float getDragDownInterpolatorValue() {
        // Full response up to a quarter of the limit, then a falling square: limit 200 and offset
        // 125 give ratio 0.625, f 0.5 and a result of 0.25.
        float ratio = 1.0f;
        float ratioFloat = (float) Math.abs(dragOffset) / (float) getMaxDragDownDistance();
        if (ratioFloat > 0.25f) {
            float f = 1 - (ratioFloat - 0.25f) / 0.75f;
            ratio = f * f;
        }
        return ratio;
    }



    /**
     * @return 上拉时计算的插值器
     */
    private float getDragUpInterpolatorValue() {
        // 0.25 at rest, falling to a floor of 0.04 once the offset passes 60% of the up limit.
        float ratioFloat = 0.5f - (float) Math.abs(dragOffset) / (float) getMaxDragUpDistance() / 2f;
        if (ratioFloat < 0.2) ratioFloat = 0.2f;
        return ratioFloat * ratioFloat;
    }

    //下拉超过触发距离时执行一次刷新
    private void tryRefresh() {
        if (dragOffset > getTriggeringDragDownDistance() && refreshListener != null && canRefresh) {
            // The casts require a WeatherListPanel.RefreshHandler listener and a
            // RefreshDataSource, or they throw.
            WeatherListPanel panel = ((WeatherListPanel.RefreshHandler) refreshListener).panel;
            RefreshDataSource dataSource = (RefreshDataSource) panel.dataSource;
            if (!dataSource.loaded) {
                dataSource.load(dataSource.loadTarget);
            }
            // A refresh begun less than 60 s ago is left running; an older one is restarted.
            if (panel.refreshing && Math.abs(System.currentTimeMillis() - panel.lastRefreshTime) < 60000) {
                LogUtils.log("SingleCityWeather", "refresh ing");
            } else {
                panel.updating = true;
                if (panel.adapter != null) {
                    panel.adapter.cache.clear();
                    RefreshDataSource dataSource2 = ((RefreshDataSource) panel.dataSource);
                    if (!dataSource2.isEmpty()) {
                        WeatherListPanel panel2 = dataSource2.panel;
                        ArrayList<Integer> list = dataSource2.itemTypes;
                        int i2 = 0;
                        for (Integer next : list) {
                            // Only rows of types 101 to 103 are redrawn, with their index in
                            // itemTypes used as the adapter position.
                            if (next == 101 || next == 102 || next == 103) {
                                if (panel2.adapter != null) {
                                    panel2.adapter.notifyItemChanged(i2);
                                }
                            }
                            i2++;
                        }
                    }
                }
                panel.refreshing = panel.startRefresh(((RefreshDataSource) panel.dataSource).currentCity, true);
                panel.updating = false;
            }
            // Cleared even when the refresh was skipped, so one pull makes at most one attempt
            // until canRefresh is set true again.
            canRefresh = false;
        }
    }
}
