/*
 * Runs a set of ParticleDrawer objects as a frame loop. An endlessly repeating one-second
 * ValueAnimator fires on each animation frame, passes every drawer the milliseconds since the
 * previous frame, and then invalidates, so onDraw asks each drawer to draw in list order. The
 * animator starts on attach, and also when a drawer is added while attached. It is cancelled on
 * detach, and its listener cancels it itself once the view is detached or the list is empty.
 */
package fenvaro.app.weather.weather10.ui.anim_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class ParticleEffectView extends View {
    private static final String TAG = ParticleEffectView.class.getSimpleName();

    private final ArrayList<ParticleDrawer> drawableList = new ArrayList<>();

    /**
     * The animated value itself is never read; the animator serves only as a per-frame tick
     * source.
     */
    private final ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Wall-clock time in milliseconds of the previous tick. It is 0 before the first tick, so the
     * first delta is huge and gets replaced by 16.
     */
    private long lastOnDraw = 0;

    public ParticleEffectView(Context context) {
        super(context);
        init();
    }

    public ParticleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ParticleEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        mValueAnimator.setDuration(1000);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (!isAttachedToWindow() || drawableList.isEmpty()) {
                    animation.cancel();
                }
                long nanoTime = System.currentTimeMillis();
                long between = nanoTime - lastOnDraw;
                // Clamps the frame delta: a gap over 32 ms, such as the first tick or a resume
                // after a pause, or a negative one from a clock change, becomes 16 ms. This keeps
                // drawers from jumping far in one step.
                if (between < 0 || between > 32) {
                    between = 16;
                }
                lastOnDraw = nanoTime;
                for (ParticleDrawer drawable : drawableList) {
                    drawable.update(between);
                }
                invalidate();
            }
        });
    }


    public void addParticleDrawer(ParticleDrawer drawer) {
        drawableList.add(drawer);
        // Starting only while attached matches the listener's own check, which cancels a detached
        // run on its first tick.
        if (isAttachedToWindow()) {
            mValueAnimator.start();
        }
    }

    public void clearParticleDrawer() {
        drawableList.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mValueAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        mValueAnimator.cancel();
        super.onDetachedFromWindow();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawableList.isEmpty()) {
            return;
        }
        for (ParticleDrawer drawable : drawableList) {
            drawable.draw(canvas);
        }
    }


    /**
     * update receives the clamped milliseconds and runs in the listener before invalidate, so each
     * frame's draw sees state already advanced.
     */
    public static abstract class ParticleDrawer {

        public abstract void update(long deltaTime);

        public abstract void draw(Canvas canvas);
    }

}
