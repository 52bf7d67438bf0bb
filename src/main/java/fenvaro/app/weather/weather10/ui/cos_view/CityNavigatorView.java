/*
 * Draws a page indicator: a translucent track with one segment per page and an opaque tab that
 * slides along it as a ViewPager or ViewPager2 scrolls. A helper class attaches to the pager,
 * listens to page scrolling and adapter changes, and writes the page count, current position and
 * scroll offset straight into this view's fields before invalidating it. Setting up one pager kind
 * detaches and drops the helper for the other, so only one source drives the view at a time. In
 * right-to-left layouts the canvas is mirrored so the tab moves from the right.
 */
package fenvaro.app.weather.weather10.ui.cos_view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class CityNavigatorView extends View {

    /**
     * Minimum number of segments the width is divided into, so each segment is at most 1/25 of the
     * width even with few pages.
     */
    private static final int MAX_COUNT = 25;
    private static final int COLOR_BAR = 0x33FFFFFF;
    private static final int COLOR_TAB = 0xFFFFFFFF;

    public Paint mPaint;
    /**
     * Page count, current page and scroll fraction are written only by the helpers and read by
     * onDraw.
     */
    private int mCount;
    private int mPosition;
    private float mPositionOffset;

    private CityNavigatorView.ViewPagerHelper viewPagerHelper;
    private CityNavigatorView.ViewPager2Helper viewPager2Helper;

    public CityNavigatorView(Context context) {
        super(context);
    }

    public CityNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CityNavigatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == 0) {
            return;
        }
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        canvas.save();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.scale(-1, 1, (float) getWidth() / 2, 0);
        }
        // With 3 pages on a 250 px view, maxCount is 25, each segment is 10 px wide and the track
        // spans only the first 30 px. With 50 pages each segment is 5 px.
        int maxCount = Math.max(mCount, MAX_COUNT);
        float height = getHeight();
        float maxWidth = (float) getWidth() / maxCount;
        // The stroke is the smaller of the view height and half a segment, so the round caps fit.
        // For a 10 px segment and a 20 px height the stroke is 5 px and the radius 2.5 px.
        float minStroke = Math.min(height, maxWidth / 2);
        mPaint.setStrokeWidth(minStroke);
        float radius = minStroke / 2.0f;
        mPaint.setColor(COLOR_BAR);
        // Track ends are inset by the cap radius so the rounded caps end exactly at 0 and at
        // mCount segments.
        canvas.drawLine(radius, height / 2.0f, mCount * maxWidth - radius, height / 2.0f, mPaint);
        // The tab covers one segment starting at position plus fraction. At position 1, offset 0.5
        // and 10 px segments it spans 15 to 25 px.
        float tabStart = (mPosition + mPositionOffset) * maxWidth;
        float tabEnd = tabStart + maxWidth;
        // For a ViewPager in RTL the tab is mirrored again about the track's centre, on top of the
        // whole-view mirror; for ViewPager2 only the whole-view mirror applies.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL && viewPagerHelper != null) {
            canvas.scale(-1, 1, mCount * maxWidth / 2.0f, 0);
        }
        mPaint.setColor(COLOR_TAB);
        canvas.drawLine(tabStart + radius, height / 2.0f, tabEnd - radius, height / 2.0f, mPaint);
        // Restores the canvas so both scales are undone before the next draw.
        canvas.restore();
    }

    /**
     * Replaces any ViewPager2 link with this ViewPager. Calling it again with another pager reuses
     * the same helper, which unhooks the previous pager.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager2Helper != null) {
            viewPager2Helper.setPager(null);
            viewPager2Helper = null;
        }
        if (viewPagerHelper == null) {
            viewPagerHelper = new CityNavigatorView.ViewPagerHelper(this);
        }
        viewPagerHelper.setPager(viewPager);
    }

    public void setupWithViewPager(ViewPager2 viewPager2) {
        if (viewPagerHelper != null) {
            viewPagerHelper.setPager(null);
            viewPagerHelper = null;
        }
        if (viewPager2Helper == null) {
            viewPager2Helper = new CityNavigatorView.ViewPager2Helper(this);
        }
        viewPager2Helper.setPager(viewPager2);
    }

    /**
     * Keeps the view in step with a ViewPager. Scroll callbacks update position and offset, while
     * adapter data changes and adapter swaps on the pager update count and current item.
     */
    public static class ViewPagerHelper {
        private ViewPager viewPager;
        private PagerAdapter adapter;
        private CityNavigatorView navigator;

        private final DataSetObserver adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                syncState();
            }

            @Override
            public void onInvalidated() {
                syncState();
            }
        };

        private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates only position and offset; the count comes from syncState.
                navigator.mPosition = position;
                navigator.mPositionOffset = positionOffset;
                navigator.invalidate();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                // Ignores callbacks from any pager other than the one currently tracked.
                if (viewPager != ViewPagerHelper.this.viewPager) {
                    return;
                }
                setAdapter(newAdapter);
            }
        };

        public ViewPagerHelper(CityNavigatorView navigator) {
            this.navigator = navigator;
        }

        /**
         * Resets count and position from the adapter and pager, using 0 when either is null. The
         * scroll offset is left as it was.
         */
        private void syncState() {
            navigator.mCount = adapter == null ? 0 : adapter.getCount();
            navigator.mPosition = viewPager == null ? 0 : viewPager.getCurrentItem();
            navigator.invalidate();
        }

        /**
         * Moves the data observer from the old adapter to the new one and resynchronises. Passing
         * the current adapter again returns early, so the observer is never registered twice.
         */
        private void setAdapter(PagerAdapter newAdapter) {
            if (newAdapter == adapter) {
                return;
            }
            if (adapter != null) {
                adapter.unregisterDataSetObserver(adapterObserver);
            }

            if (newAdapter != null) {
                adapter = newAdapter;
                adapter.registerDataSetObserver(adapterObserver);
            } else {
                adapter = null;
            }
            syncState();
        }

        /**
         * Detaches both listeners from the previous pager before attaching to the new one. A null
         * pager clears the adapter, which sets the count to 0 and stops drawing. If the new pager
         * has no adapter yet, the earlier adapter stays set until onAdapterChanged fires.
         */
        private void setPager(ViewPager viewPager) {
            if (viewPager == this.viewPager) {
                return;
            }
            if (this.viewPager != null) {
                this.viewPager.removeOnPageChangeListener(pageChangeListener);
                this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            }

            if (viewPager != null) {
                this.viewPager = viewPager;
                PagerAdapter adapter = viewPager.getAdapter();
                if (adapter != null) {
                    setAdapter(adapter);
                }
                this.viewPager.addOnPageChangeListener(pageChangeListener);
                this.viewPager.addOnAdapterChangeListener(adapterChangeListener);
            } else {
                this.viewPager = null;
                setAdapter(null);
            }
        }
    }

    /**
     * Same role for ViewPager2, using its page callback and a RecyclerView adapter observer. Every
     * kind of adapter change notification triggers a full resync.
     */
    public static class ViewPager2Helper {
        private ViewPager2 viewPager2;
        private RecyclerView.Adapter adapter;

        private CityNavigatorView navigator;

        public ViewPager2Helper(CityNavigatorView navigator) {
            this.navigator = navigator;
        }

        private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navigator.mPosition = position;
                navigator.mPositionOffset = positionOffset;
                navigator.invalidate();
            }
        };

        private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                syncState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                syncState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                syncState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                syncState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                syncState();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                syncState();
            }
        };

        private void syncState() {
            navigator.mCount = adapter == null ? 0 : adapter.getItemCount();
            navigator.mPosition = viewPager2 == null ? 0 : viewPager2.getCurrentItem();
            navigator.invalidate();
        }


        /**
         * Unregisters the old callback and adapter observer, then hooks up the new pager, which
         * must already have an adapter or this throws IllegalStateException. A null pager clears
         * both references and resets the count to 0.
         */
        private void setPager(ViewPager2 viewPager2) {
            if (viewPager2 == this.viewPager2) {
                return;
            }
            if (this.viewPager2 != null) {
                this.viewPager2.unregisterOnPageChangeCallback(pageChangeListener);
            }

            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }

            if (viewPager2 != null) {
                this.viewPager2 = viewPager2;
                this.viewPager2.registerOnPageChangeCallback(pageChangeListener);
                RecyclerView.Adapter adapter = this.viewPager2.getAdapter();
                if (adapter == null) {
                    throw new IllegalStateException("setupWithViewPager(ViewPager2 viewPager2) 之前需要确保设置Adapter");
                }
                this.adapter = adapter;
                this.adapter.registerAdapterDataObserver(adapterObserver);
                syncState();
            } else {
                this.viewPager2 = null;
                this.adapter = null;
                syncState();
            }
        }
    }
}
