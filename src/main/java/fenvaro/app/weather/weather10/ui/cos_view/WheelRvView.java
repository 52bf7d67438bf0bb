/*
 * Draws a vertical picker wheel: a RecyclerView whose rows are each a third of the view's height,
 * so three rows are visible and the middle one is the selection. The list is padded by one row at
 * each end so the first and last items can reach the middle. When scrolling stops, the row under
 * the vertical center becomes the selection and is scrolled exactly to the middle. Its text takes
 * the selected color. The adapter is attached only once the view's height is known, and that
 * height sets the row height.
 */
package fenvaro.app.weather.weather10.ui.cos_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WheelRvView extends RecyclerView  {
    /**
     * Height from the latest size change; a third of it is each row's height, so it is 0 until the
     * view has been laid out.
     */
    private int initMeasuredHeight;
    private WheelAdapter localAdapter;
    public LinearLayoutManager localLayoutManager ;
    /**
     * Selected adapter position: rows bound at this position get the selected color, and it is
     * scrolled to again after each size change.
     */
    private int lastPosition;
    /**
     * Rows of empty space added before the first item and after the last, so that either end item
     * can sit in the center row.
     */
    private static final int CANDIDATE_ITEM_COUNT_ASIDE = 1;
    /**
     * 选中与未选中文本的颜色
     */
    private int textColor , selectedTextColor;
    /**
     * 文字大小
     */
    private int textSizeSp;

    public WheelRvView(Context context) {
        super(context);
        init();
    }

    public WheelRvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelRvView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        localAdapter = new WheelAdapter();
        localLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        setLayoutManager(localLayoutManager);
        addItemDecoration(new WheelItemDecoration());
        setVerticalFadingEdgeEnabled(true);
        // Default colors and a 20sp size; later calls to setTextStyle affect only rows bound after
        // them.
        setTextStyle(Color.BLACK,Color.BLACK,20);
    }
    /**
     * 滑动到中间
     */
    private void moveCurrentToCenter() {
        setCurrentItem(getCurrentItem());
    }

    /**
     * 中心点
     */
    public int getCurrentItem() {
        int audioItemHeight;
        int centerY = getHeight() / 2;
        for (int index = 0; index < getChildCount(); index++) {
            View itemView = getChildAt(index);
            audioItemHeight = itemView.getHeight();
            int top = itemView.getTop();
            if ((top + audioItemHeight >= centerY) && top <= centerY) {
                return localLayoutManager.getPosition(itemView);
            }
        }
        return 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 滑动停止后位置有偏差矫正到中间，并获取到当前选中项
        if (state == SCROLL_STATE_IDLE) {
            moveCurrentToCenter();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMeasuredHeight = h;

        // h / 6 is half a row, so only the outer half of the top and bottom rows fades.
        setFadingEdgeLength(h / (2*3));

        // Rows take their height from h when they are created, so setting the adapter again here
        // rebuilds them at the new size.
        setAdapter(localAdapter);
        setCurrentItem(lastPosition);
    }

    public void setCurrentItem(int position) {
        // Positions past the end are ignored and the selection is left as it was.
        if (localAdapter.getItemCount() <= position) {
            return;
        }
        // Rebinding both the old and new positions moves the selected color from one row to the
        // other.
        if (lastPosition != position) {
            int previous = lastPosition;
            lastPosition = position;
            localAdapter.notifyItemChanged(previous);
            localAdapter.notifyItemChanged(position);
        }
        // Before the first size change the position is only stored; onSizeChanged scrolls to it
        // once rows have a height.
        if (getAdapter() == null) {
            return;
        }
        // Because of the one-row top spacing, item p is centered after scrolling p rows, so this
        // is the target scroll offset.
        int distance = position * initMeasuredHeight / 3;
        // With no rows attached, the list is taken to be at the top and is scrolled the full
        // distance.
        if (getChildCount() == 0) {
            smoothScrollBy(0, distance);
        } else {
            int currentSelected = getCurrentItem();
            View child = localLayoutManager.findViewByPosition(currentSelected);
            // Example: height 300 and rows of 100; centered row 2 has its top at 80, so topPadding
            // = 100 - 80 = 20 and currentScrolledY = 200 + 20 = 220; the target for position 3 is
            // 300, so it scrolls by 80.
            int topPadding =  (getHeight() - child.getHeight()) / 2 - child.getTop();
            int currentScrolledY = currentSelected * initMeasuredHeight / 3 + topPadding;
            if (currentScrolledY == distance) {
                //do nothing
            } else {
                distance = distance - currentScrolledY;
                smoothScrollBy(0, distance);
            }
        }
    }

    /**
     * Replaces every item and rebinds all rows; the selected position is not reset.
     */
    public void setNewData(List<String> newList){
        localAdapter.items.clear();
        localAdapter.items.addAll(newList);
        localAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the values; rows pick them up on their next bind.
     */
    public void setTextStyle(int textColor , int selectedTextColor , int textSizeSp){
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.textSizeSp = textSizeSp;
    }

    public class WheelAdapter extends Adapter<ViewHolder> {
        public final ArrayList<String> items = new ArrayList<>();

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppCompatTextView textView = new AppCompatTextView(parent.getContext());
            // Each row is a third of the view's height, so three rows fill the view.
            textView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, initMeasuredHeight / 3));
            textView.setGravity(Gravity.CENTER);
            return new ViewHolder(textView){};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AppCompatTextView textView = (AppCompatTextView) holder.itemView;
            textView.setText(items.get(position));
            textView.setTextColor(position == lastPosition ? selectedTextColor : textColor);
            textView.setTextSize(textSizeSp);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    public class WheelItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The top spacing goes on item 0 and the bottom spacing on the last item; a
            // single-item list gets both.
            final int p = localLayoutManager.getPosition(view);
            if (p == 0) {
                //第一个，距离顶部 多 CANDIDATE_ITEM_COUNT_ASIDE 个 item 的距离
                outRect.top = (initMeasuredHeight / 3) * CANDIDATE_ITEM_COUNT_ASIDE;
            }
            if (p == localAdapter.getItemCount() - 1) {
                //最后一个，距离底部 多 CANDIDATE_ITEM_COUNT_ASIDE 个 item 的距离
                outRect.bottom = (initMeasuredHeight / 3) *CANDIDATE_ITEM_COUNT_ASIDE;
            }
        }
    }
}
