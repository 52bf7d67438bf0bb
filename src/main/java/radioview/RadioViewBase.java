package radioview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A segmented switch track: a subclass draws the track and the highlight, and this base slides the
 * highlight from the old item to the new one.
 */
public abstract class RadioViewBase extends View {

    /**
     * The highlight position in items; fractional while it slides. Negative draws no highlight.
     */
    public float currentIndex = -1;
    public int itemCount = 2;
    public final ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public float slideFrom, slideTo;

    public RadioViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideAnimator.setDuration(250);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                currentIndex = slideFrom + (slideTo - slideFrom) * f;
                invalidate();
            }
        });
    }

    /**
     * Selects item index out of total. The first selection, or one to or from "none" (a negative
     * index), jumps; others slide.
     */
    public void setCurrentItem(int index, int total) {
        itemCount = Math.max(1, total);
        slideAnimator.cancel();
        if (currentIndex < 0 || index < 0 || !isLaidOut()) {
            currentIndex = index;
            invalidate();
            return;
        }
        slideFrom = currentIndex;
        slideTo = index;
        slideAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The slide is finished at once, so the view shows the final item when it comes back.
        if (slideAnimator.isRunning()) {
            slideAnimator.cancel();
            currentIndex = slideTo;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        if (currentIndex >= 0) {
            drawSelected(canvas, currentIndex, itemCount);
        }
    }

    public abstract void drawSelected(Canvas canvas, float index, float total);

    public abstract void drawTrack(Canvas canvas);
}
