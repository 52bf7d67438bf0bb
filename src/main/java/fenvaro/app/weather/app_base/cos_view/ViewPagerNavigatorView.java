/*
 * Registers a page-change callback on the pager and a data observer on its adapter. Scroll
 * callbacks write the page and the fraction towards the next page straight into the protected
 * fields. Adapter changes recount the pages and reread the current item through syncState. Both
 * paths end in invalidate, so a subclass draws with the new values. Only the adapter read at setup
 * is observed, so replacing it later needs another setupWithViewPager call.
 */
package fenvaro.app.weather.app_base.cos_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Base of the indicators that follow a ViewPager2: it keeps the page count, the current page and
 * the scroll offset towards the next page, and redraws when they change.
 */
public class ViewPagerNavigatorView extends View {

    /**
     * Number of pages, or 0 without a pager or adapter.
     */
    protected int mCount;
    protected int mPosition;
    /**
     * Fraction of the way from mPosition towards mPosition + 1. It is reset to 0 on setup and left
     * as is by syncState.
     */
    protected float mPositionOffset;

    private ViewPager2 viewPager2;
    /**
     * Kept so that the same adapter instance is unregistered, even if the pager's adapter has
     * changed since.
     */
    private RecyclerView.Adapter<?> adapter;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mPositionOffset = positionOffset;
            invalidate();
        }
    };

    /**
     * Only events that can change the item count are handled; range changes and moves leave the
     * fields as they are.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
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
    };

    public ViewPagerNavigatorView(Context context) {
        super(context);
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ViewPagerNavigatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Follows the given pager, leaving the one followed before. Its adapter is read now, so it
     * must be set first; null stops following.
     */
    public void setupWithViewPager(ViewPager2 viewPager2) {
        // Leaving the old pager and adapter first keeps them from driving this view after the
        // switch.
        if (this.viewPager2 != null) {
            this.viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        this.viewPager2 = viewPager2;
        adapter = viewPager2 == null ? null : viewPager2.getAdapter();
        if (viewPager2 != null) {
            viewPager2.registerOnPageChangeCallback(pageChangeCallback);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Clears a partial offset left by the old pager, since syncState does not reset it.
        mPositionOffset = 0;
        syncState();
    }

    private void syncState() {
        // Rereads both values instead of adjusting them, so the result depends only on the current
        // adapter and pager state.
        mCount = adapter == null ? 0 : adapter.getItemCount();
        mPosition = viewPager2 == null ? 0 : viewPager2.getCurrentItem();
        invalidate();
    }
}
