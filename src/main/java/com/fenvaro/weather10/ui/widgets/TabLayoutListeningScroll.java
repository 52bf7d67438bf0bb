package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvaro.weather10.ui.activity.EveryHourActivity;
import com.google.android.material.tabs.TabLayout;

import listeners.HourTabScrollListener;

public class TabLayoutListeningScroll extends TabLayout {

    public OnScrollChangedListener scrollListener;

    public TabLayoutListeningScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 设置滑动变化监听
    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener must be a HourTabScrollListener, or the cast throws. Tab translations are
        // updated only while its activity reports no page scrolling.
        if (scrollListener != null) {
            EveryHourActivity activity = ((HourTabScrollListener) scrollListener).activity;
            if (!activity.isPageScrolling) {
                EveryHourActivity.updateTabTranslations(activity);
            }
        }
        super.onScrollChanged(l,t,oldl,oldt);
    }

    /**
     * Empty interface: the callback reaches the activity through the cast above, not through
     * methods here.
     */
    public interface OnScrollChangedListener{

    }
}
