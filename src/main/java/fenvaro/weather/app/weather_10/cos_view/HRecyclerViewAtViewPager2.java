/*
 * Horizontally scrolling RecyclerView that decides on each touch move whether it or its paging
 * parent receives the swipe. On DOWN it blocks parent interception and records the start point. On
 * MOVE it compares the total offset from that point. On UP or CANCEL it releases the parent again.
 * The parent gets a horizontal swipe only when the list cannot scroll any further in that
 * direction, and it always gets a vertical one.
 */
package fenvaro.weather.app.weather_10.cos_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HRecyclerViewAtViewPager2 extends RecyclerView {
    public int downX;
    public int downY;

    public HRecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels relative to this view.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Claims the gesture before the direction is known, so the parent cannot take it
                // early.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from DOWN, so the decision can change during a gesture:
                // with room to scroll, dx=-30, dy=40 hands off to the parent, while dx=-60, dy=40
                // keeps it.
                int deltaX = x - downX;
                int deltaY = y - downY;
                //水平方向和垂直方向滑动距离差值
                //如果水平方向滑动距离大于等于垂直方向滑动距离，表示横向滑动
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    // A zero offset counts as horizontal; a leftward swipe checks direction 1
                    // (LAYOUT_DIRECTION_RTL's value), meaning content further right, and a
                    // rightward swipe checks -1.
                    if (deltaX < 0) {
                        //向左滑动
                        if (!canScrollHorizontally(RecyclerView.LAYOUT_DIRECTION_RTL)) {
                            //拦截事件，交给viewPager处理
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            //当前view消耗事件
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        //向右滑动
                        if (!canScrollHorizontally(-1)) {
                            //拦截事件，交给viewPager处理
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            //当前view消耗事件
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    //拦截事件，交给viewPager处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the block so the next gesture starts with the parent free until its own
                // DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The interception flag is set before super, so the RecyclerView still scrolls itself
        // whenever it keeps the event.
        return super.dispatchTouchEvent(event);
    }
}
