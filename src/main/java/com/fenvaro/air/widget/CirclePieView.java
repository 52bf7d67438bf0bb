/*
 * Draws a pie gauge: a translucent disc, a wedge from twelve o'clock whose angle grows to the
 * AQI's share of 360 degrees, and a ring outline on top. setValueWithAnim sets the colours and the
 * title text at once. It animates only the sweep field, which onDraw reads on each frame.
 */
package com.fenvaro.air.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * AQI pie: a ring in the normal colour with a slice for the AQI (scale 0..500) in the colour of
 * its level. The AQI number goes to the given title view.
 */
public class CirclePieView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    /**
     * Current wedge angle in degrees; at 0 no wedge is drawn.
     */
    private float sweep = 0;

    public CirclePieView(Context context) {
        this(context, null);
    }

    public CirclePieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        slicePaint.setStyle(Paint.Style.FILL);
        discPaint.setStyle(Paint.Style.FILL);
    }

    public void setRingNormalColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    /**
     * Grows the slice to value over duration ms in the colour resource colorRes and shows the
     * value in title ("--" for -1). light selects the light inner disc.
     */
    public void setValueWithAnim(boolean light, final int value, int duration, int colorRes, TextView title) {
        // The 0x33 alpha makes the disc a faint white or black tint over whatever lies behind it.
        discPaint.setColor(light ? 0x33FFFFFF : 0x33000000);
        slicePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        if (title != null) {
            // The number is set at once; only the wedge animates.
            title.setText(value < 0 ? "--" : String.valueOf(value));
        }
        if (animator != null) {
            animator.cancel();
        }
        // Values above MAX_AQI are clamped to a full circle, and 125 gives 90 degrees. A negative
        // value gives 0, so the animation runs from 0 to 0 and no wedge shows, though slicePaint
        // has still taken colorRes.
        final float target = value < 0 ? 0 : 360f * Math.min(value, AqiArcView.MAX_AQI) / AqiArcView.MAX_AQI;
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // A 200-pixel side gives stroke 10 and radius 90, and the ring's stroke is centred on that
        // radius.
        float stroke = size / 20f;
        ringPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, discPaint);
        if (sweep > 0) {
            // With useCenter true the arc closes through the centre, which makes a filled wedge;
            // -90 is twelve o'clock.
            canvas.drawArc(rect, -90, sweep, true, slicePaint);
        }
        // The ring is drawn last so its outline covers the wedge's outer edge.
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
