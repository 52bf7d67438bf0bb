/*
 * Vertical RecyclerView used as a wheel picker: each row is a third of the view's height, so three
 * rows show and the row under the centre line counts as selected. The adapter is attached only in
 * onSizeChanged, once the height is known, and an index set before then is kept in pendingItem and
 * replayed there. When scrolling stops, the centred row is scrolled into line via setCurrentItem.
 */
package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.e_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WheelRvView extends RecyclerView {

    public int pendingItem;
    public int viewHeight;
    public int textColor;
    public int textSize;

    public LinearLayoutManager layoutManager;

    public WheelAdapter adapter = new WheelAdapter();

    public WheelRvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        addItemDecoration(new ItemSpacingDecoration());
        setVerticalFadingEdgeEnabled(true);

        textColor = 0xFF000000;
        textSize = 20;
    }

    /**
     * Returns the adapter position of the child whose span contains the centre line, or 0 when
     * none does, such as before layout.
     */
    public int getCurrentItem() {
        int centerY = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int top = view.getTop();
            int bottom = view.getTop() + view.getHeight();
            if (bottom >= centerY && top <= centerY) {
                return layoutManager.getPosition(view);
            }
        }
        return 0;
    }

    @Override
    public final void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // On idle, re-targets the centred row so a scroll that stopped between rows gets lined up.
        if (state == SCROLL_STATE_IDLE) {
            setCurrentItem(getCurrentItem());
        }
    }

    public final class ItemSpacingDecoration extends n_2 {
        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, z_2 state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = layoutManager.getPosition(view);

            // First and last rows get an extra third of the height so they can reach the middle
            // slot; the division comes first, so a height of 301 gives 100.
            if (position == 0) {
                outRect.top = viewHeight / 3 * 1;
            }
            if (position == adapter.getItemCount() - 1) {
                outRect.bottom = viewHeight / 3 * 1;
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        setFadingEdgeLength(h / 3 / 2);
        // Setting the adapter here means onCreateViewHolder already sees the final viewHeight when
        // sizing rows.
        setAdapter(adapter);
        setCurrentItem(pendingItem);
    }

    public void setCurrentItem(int index) {
        // An index at or past the item count is ignored, so with no items every call returns here.
        if (adapter.getItemCount() <= index) {
            return;
        }
        if (getAdapter() == null) {
            pendingItem = index;
            return;
        }
        // Offset of the target row from the list top: viewHeight 300 and index 4 give 4 × 300 / 3
        // = 400 px, multiplying before dividing.
        int distance = index * viewHeight / 3;
        if (getChildCount() == 0) {
            smoothScrollBy(0, distance);
        } else {
            int currentItem = getCurrentItem();
            View view = layoutManager.findViewByPosition(currentItem);
            int top = (getHeight() - view.getHeight()) / 2 - view.getTop();
            int diff = e_2.c(currentItem, viewHeight, 3, top);
            // Scrolls by distance minus the value from e_2.c, and not at all when the two are
            // equal.
            if (diff != distance) {
                distance = distance - diff;
                smoothScrollBy(0, distance);
            }
        }
    }



    /**
     * Replaces every item and notifies a full change; the scroll position is left as it is.
     */
    public void setNewData(List<String> data) {
        adapter.items.clear();
        adapter.items.addAll(data);
        adapter.notifyDataSetChanged();
    }


    public final class WheelAdapter extends RecyclerView.Adapter<c0_2> {

        public final ArrayList<String> items = new ArrayList<>();

        @Override
        public final void onBindViewHolder(c0_2 holder, int position) {
            TextView itemView = (AppCompatTextView) holder.itemView;
            itemView.setText(items.get(position));
            itemView.setTextColor(textColor);
            itemView.setTextSize(textSize);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public final c0_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppCompatTextView textView = new AppCompatTextView(parent.getContext());
            // Rows are one third of viewHeight tall.
            p_2 lp = new p_2(-1, viewHeight / 3);
            textView.setLayoutParams(lp);
            textView.setGravity(17);
            return new WheelViewHolder(textView);
        }

        public final class WheelViewHolder extends c0_2 {
            public WheelViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
