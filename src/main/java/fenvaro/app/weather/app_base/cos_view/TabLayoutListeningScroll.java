/*
 * A TabLayout that reports each scroll-position change to one optional listener, then runs the
 * normal TabLayout handling.
 */
package fenvaro.app.weather.app_base.cos_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutListeningScroll extends TabLayout {

    /**
     * Holds a single listener; a later set replaces it, and null stops forwarding.
     */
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
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Runs after the listener, and the method is final, so subclasses cannot skip forwarding.
        super.onScrollChanged(l,t,oldl,oldt);
    }

    /**
     * Receives the new and previous horizontal and vertical scroll offsets.
     */
    public interface OnScrollChangedListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
