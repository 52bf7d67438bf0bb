/*
 * Draws a page indicator: a track divided into one segment per page plus an upper segment marking
 * the current page, mirrored in right-to-left layouts. It is fed by one of two bindings, for a
 * ViewPager or a ViewPager2, and each setupWithViewPager overload drops the other binding first.
 * The bindings write pageCount, currentPage and pageOffset on this view and invalidate it; onDraw
 * only reads those fields.
 */
package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class CityNavigatorView extends View {

    public CityNavigatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Paint paint;

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the reported page count is 0.
        if (pageCount == 0) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        canvas.save();
        if(getLayoutDirection() == LAYOUT_DIRECTION_RTL){
            canvas.scale(-1,1,getWidth()/2f,0);
        }
        //至少按25个分段计算每段宽度
        int pageNum = Math.max(pageCount, 25);
        int h = getHeight();
        float w = 1f * getWidth() / pageNum;
        float storkWith = Math.min(h, w / 2f);
        paint.setStrokeWidth(storkWith);
        // Insetting line ends by half the stroke lets the round caps end exactly on segment
        // boundaries, so the track spans 0 to w × pageCount.
        float bottom = storkWith / 2f;
        paint.setColor(0x33ffffff);
        //绘制底部灰色指示线
        canvas.drawLine(bottom, h / 2f, w * pageCount - bottom, h / 2f, paint);
        // With w = 20, page 2 and offset 0.5 the upper segment covers 50 to 70.
        float left = (currentPage + pageOffset) * w;
        float right = left + w;
        // With a ViewPager binding in right-to-left layout, a second mirror about the track's own
        // centre is applied on top of the whole-view mirror.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL && viewPagerBinding != null) {
            canvas.scale(-1, 1, w  * pageCount / 2f, 0);
        }
        paint.setColor(0Xffffffff);
        //绘制上层白色滑动指示线
        canvas.drawLine(left + bottom, h / 2f, right - bottom, h / 2f, paint);
        canvas.restore();
    }

    public int pageCount;
    public int currentPage;
    public float pageOffset;

    /**
     * Passing null detaches the current pager; the ViewPager binding object is created once and
     * reused.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (viewPager2Binding != null) {
            ViewPager2Binding.attachViewPager2(viewPager2Binding,null);
            viewPager2Binding = null;
        }
        if (viewPagerBinding == null) {
            viewPagerBinding = new ViewPagerBinding(this);
        }
        ViewPagerBinding.attachViewPager(viewPagerBinding, viewPager);
    }

    public ViewPagerBinding viewPagerBinding;

    public static final class ViewPagerBinding {

        public final CityNavigatorView navigator;
        public ViewPager viewPager;

        public ViewPagerBinding(CityNavigatorView view) {
            this.navigator = view;
        }

        /**
         * Does nothing when the same pager is passed again. Otherwise the listeners go to the old
         * pager's h and g, and for a new non-null pager refresh reads the count and item before
         * the listeners go to its b and a.
         */
        public static void attachViewPager(@NonNull ViewPagerBinding that, ViewPager viewPager) {
            ViewPager oldViewPager = that.viewPager;
            if (viewPager != oldViewPager) {
                if (oldViewPager != null) {
                    oldViewPager.h(that.pageListener);
                    that.viewPager.g(that.adapterChangeListener);
                }
                if (viewPager != null) {
                    that.viewPager = viewPager;
                    that.refresh();
                    that.viewPager.b(that.pageListener);
                    that.viewPager.a(that.adapterChangeListener);
                } else {
                    that.viewPager = null;
                }
            }
        }

        public final ViewPager.f_2 pageListener = new ViewPager.f_2() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        public final ViewPager.e_2 adapterChangeListener = new ViewPager.e_2() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable n1.a_2 oldAdapter, @Nullable n1.a_2 newAdapter) {
                ViewPager vp = ViewPagerBinding.this.viewPager;
            }
        };

        public final DataSetObserver adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh();
            }

            @Override
            public void onInvalidated() {
                refresh();
            }
        };

        /**
         * Rereads the page count and the current item, using 0 when there is no pager or
         * adapter, and redraws.
         */
        public final void refresh() {
            ViewPager vp = this.viewPager;
            navigator.pageCount = vp != null && vp.getAdapter() != null ? vp.getAdapter().getCount() : 0;
            navigator.currentPage = vp != null ? vp.getCurrentItem() : 0;
            navigator.invalidate();
        }

    }

    //---------------------------------viewPager2------------------------------------------------

    public void setupWithViewPager(@Nullable ViewPager2 viewPager2) {
        // Only one binding drives this view, so the ViewPager binding is detached and dropped
        // first.
        if (viewPagerBinding != null) {
            ViewPagerBinding.attachViewPager(viewPagerBinding,null);
            viewPagerBinding = null;
        }
        if (viewPager2Binding == null) {
            viewPager2Binding = new ViewPager2Binding(this);
        }
        ViewPager2Binding.attachViewPager2(viewPager2Binding, viewPager2);
    }


    public static final class ViewPager2Binding {
        public final CityNavigatorView navigator;
        public ViewPager2 viewPager2;

        public ViewPager2Binding(CityNavigatorView view) {
            this.navigator = view;
        }

        /**
         * A null pager only detaches. The adapter must already be set; otherwise
         * IllegalStateException is thrown after the field is assigned and the listener passed to
         * b. The item count is read once here.
         */
        public static void attachViewPager2(@NonNull ViewPager2Binding that, ViewPager2 viewPager2) {
            if (that.viewPager2 != null) {
                that.viewPager2.f(that.pageChangeListener);
            }
            that.viewPager2 = viewPager2;
            if (viewPager2 == null) {
                return;
            }
            that.viewPager2.b(that.pageChangeListener);
            RecyclerView.Adapter adapter = that.viewPager2.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("setupWithViewPager(ViewPager2 viewPager2) 之前需要确保设置Adapter");
            }
            that.navigator.pageCount = adapter.getItemCount();
            that.navigator.currentPage = that.viewPager2 != null ? that.viewPager2.getCurrentItem() : 0;
            that.navigator.invalidate();
        }

        /**
         * Stores position and fraction on each scroll; position 1 with offset 0.25 starts the
         * upper segment at 1.25 w.
         */
        public final ViewPager2.e_2 pageChangeListener = new ViewPager2.e_2() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navigator.currentPage = position;
                navigator.pageOffset = positionOffset;
                navigator.invalidate();
            }
        };
    }

    public ViewPager2Binding viewPager2Binding;
}
