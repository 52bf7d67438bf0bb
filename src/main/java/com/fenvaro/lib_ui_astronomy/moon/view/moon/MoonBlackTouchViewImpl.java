/*
 * Turns horizontal drags across this frame into time changes on the moon phase screen, and turns
 * fast releases into a fling on the scroller. dispatchTouchEvent stores the touch-down point and
 * the activity's selected time. On each MOVE it converts the horizontal offset into a target time
 * and passes it to the view model. On UP or CANCEL it measures velocity and may post
 * flingRunnable. Touch handling starts only after setIScrollEventListener supplies a listener,
 * which must be an ActivityListener whose owner is a MoonPhaseActivity. The view also decides
 * whether its parent may intercept, depending on which axis dominates.
 */
package com.fenvaro.lib_ui_astronomy.moon.view.moon;

import tasks.CaseRunnable;

import listeners.ActivityListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.lifecycle.Y_2;

import moonview.IScrollEventListener;

import com.fenvaro.lib_ui_astronomy.moon.MoonPhaseActivity;

import java.util.Objects;

public class MoonBlackTouchViewImpl extends FrameLayout {
    /**
     * Obtained on the first event once a listener is set and reused afterwards; its samples are
     * cleared on each UP or CANCEL after the velocity is read.
     */
    public VelocityTracker velocityTracker;
    public final Scroller scroller = new Scroller(getContext());
    public boolean dragging;
    /**
     * Values are in view-local pixels; lastDeltaX holds the horizontal offset from the previous
     * MOVE and is used to throttle time updates.
     */
    public float downX, downY, currentX, deltaX, deltaY, lastDeltaX;
    public long downTime;
    /**
     * Once set during a drag it stays true until the next DOWN, so a gesture that later turns
     * vertical still keeps the parent from intercepting.
     */
    public boolean intercepting;
    public final CaseRunnable flingRunnable = new CaseRunnable(26, this);
    public IScrollEventListener scrollEventListener;

    public MoonBlackTouchViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a listener the view acts as a plain FrameLayout and records no velocity.
        if (scrollEventListener == null)
            return super.dispatchTouchEvent(ev);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending step of an earlier fling.
                removeCallbacks(this.flingRunnable);
                // A drag starts only when the view model's B flag is false; otherwise MOVE, UP and
                // CANCEL are passed through untouched.
                dragging = !((MoonPhaseActivity) ((ActivityListener) scrollEventListener).owner).viewModel.B;
                if (dragging) {
                    downX = ev.getX();
                    downY = ev.getY();
                    ActivityListener eventListener = (ActivityListener) scrollEventListener;
                    ((MoonPhaseActivity) eventListener.owner).prepareScroll();
                    // Every offset in this drag is measured against the time at touch-down, not
                    // against the previous update.
                    downTime = ((MoonPhaseActivity) eventListener.owner).getSelectedTime();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    intercepting = false;
                }
                // Returning true without calling super claims the gesture even when no drag
                // starts, and child views never receive this DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    currentX = ev.getX();
                    float currentY = ev.getY();
                    deltaX = currentX - downX;
                    deltaY = currentY - downY;
                    boolean intercept = intercepting || Math.abs(deltaX) > Math.abs(deltaY);
                    if (!intercept) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        intercepting = true;
                    }
                    // An update needs a measured width, more than 5 px of travel and more than 1
                    // px change since the last MOVE; for example, +270 px on a 540 px view gives
                    // 270/1080 × 1.296E9, so target is downTime minus 3.24E8.
                    if (getWidth() > 0 && Math.abs(deltaX) > 5 && Math.abs(lastDeltaX - deltaX) > 1) {
                        // dragging across twice the view width shifts the time by 15 days
                        long target = (long) (downTime - deltaX / (2L * getWidth()) * 1.296E9f);
                        ((MoonPhaseActivity) ((ActivityListener) scrollEventListener).owner).viewModel.f(Y_2.c(((MoonPhaseActivity) ((ActivityListener) scrollEventListener).owner)), ((MoonPhaseActivity) ((ActivityListener) scrollEventListener).owner).cityInfo, target);
                    }
                    lastDeltaX = deltaX;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) break;
                // Velocity is in pixels per 500 ms and capped at 2000 in either direction, so only
                // a release faster than 300 starts a fling.
                velocityTracker.computeCurrentVelocity(500, 2000);
                int velocityX = (int) velocityTracker.getXVelocity();
                velocityTracker.clear();
                if (Math.abs(velocityX) > 300) {
                    // The fling starts at 0 with no bounds, so the scroller reports a plain offset
                    // from the release point.
                    scroller.fling(0, 0, velocityX, 0,
                            Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    postOnAnimation(flingRunnable);
                } else {
                    Objects.requireNonNull(scrollEventListener);
                }
                // Gives interception back to the parent so the next gesture starts unblocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setIScrollEventListener(IScrollEventListener listener) {
        scrollEventListener = listener;
    }
}
