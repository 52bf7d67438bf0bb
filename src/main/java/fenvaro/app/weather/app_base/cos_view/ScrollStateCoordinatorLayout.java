/*
 * Keeps one flag for touch-driven nested scrolls and one for every other scroll type. Each flag is
 * set when a scroll is accepted and cleared when it stops. After each change the flags are ORed,
 * and the listener hears only when that combined value flips. So when a non-touch scroll is
 * accepted before the touch scroll stops, no stop is reported in between.
 */
package fenvaro.app.weather.app_base.cos_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * A CoordinatorLayout that reports when nested scrolling inside it starts and when it has stopped
 * completely: after the finger is lifted and any fling it started has ended.
 */
public class ScrollStateCoordinatorLayout extends CoordinatorLayout {

    /**
     * May stay null; the state is still tracked, just not reported.
     */
    public OnNestedScrollStateChangeListener scrollStateListener;
    public boolean touchScrolling = false;
    public boolean flingScrolling = false;
    /**
     * The combined value last computed, so a repeated start or stop of the same state reports
     * nothing.
     */
    public boolean scrolling = false;

    public ScrollStateCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public ScrollStateCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollStateCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNestedScrollStateChangeListener(OnNestedScrollStateChangeListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        // The super call comes first so the CoordinatorLayout's child behaviors still receive the
        // scroll.
        super.onNestedScrollAccepted(child, target, axes, type);
        // Any type other than TYPE_TOUCH, such as a fling's non-touch scroll, sets the fling flag.
        if (type == ViewCompat.TYPE_TOUCH) {
            touchScrolling = true;
        } else {
            flingScrolling = true;
        }
        updateScrolling();
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);
        if (type == ViewCompat.TYPE_TOUCH) {
            touchScrolling = false;
        } else {
            flingScrolling = false;
        }
        updateScrolling();
    }

    private void updateScrolling() {
        // Example: accepting a touch scroll reports true; accepting a fling and then stopping the
        // touch scroll report nothing; stopping the fling reports false.
        boolean now = touchScrolling || flingScrolling;
        if (now != scrolling) {
            scrolling = now;
            if (scrollStateListener != null) {
                scrollStateListener.onNestedScrollStateChanged(now);
            }
        }
    }

    public interface OnNestedScrollStateChangeListener {
        void onNestedScrollStateChanged(boolean scrolling);
    }
}
