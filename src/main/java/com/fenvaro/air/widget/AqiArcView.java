/*
 * Draws an AQI gauge: a grey 240-degree track, a coloured arc over part of it and the number in
 * the middle, with optional 0 and 500 labels at the track ends. setPaintParams sets the track and
 * text colours, and setValuesWithAnim drives arcValue and textValue through one ValueAnimator.
 * onDraw reads those two fields on each frame. Every size scales from the smaller side of the
 * view, so nothing has to be measured or set before layout.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.airquality.util.AqiColorUtil;

/**
 * AQI gauge: a 240° track with an arc filled up to the AQI (scale 0..500) in the colour of its
 * band, and the AQI in the middle ("--" while there is no value).
 */
public class AqiArcView extends View {
    /**
     * Top of the scale, also used by CirclePieView. A larger value fills the whole arc, but the
     * text still shows the full number.
     */
    static final int MAX_AQI = 500;
    /**
     * Canvas angles run clockwise from three o'clock, so starting at 150 and sweeping 240 leaves a
     * 120-degree gap at the bottom, where the labels are drawn.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean showLabels = true;
    private ValueAnimator animator;
    /** Value the arc is drawn to and value shown as text, both animated. */
    private float arcValue = 0;
    /**
     * -1 means no value: onDraw shows "--" and skips the coloured arc.
     */
    private int textValue = -1;

    public AqiArcView(Context context) {
        this(context, null);
    }

    public AqiArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        setPaintParams(Color.LTGRAY, Color.GRAY, true);
    }

    /**
     * Colours of the track and of the scale labels and value; showLabels draws the scale ends.
     */
    public void setPaintParams(int arcColor, int labelColor, boolean showLabels) {
        trackPaint.setColor(arcColor);
        labelPaint.setColor(labelColor);
        valuePaint.setColor(labelColor);
        this.showLabels = showLabels;
        invalidate();
    }

    /**
     * Animates the arc from 0 to value after startDelay ms over duration ms, while the number
     * counts up over countDuration ms. A value of -1 empties the gauge.
     */
    public void setValuesWithAnim(int startDelay, int duration, final int value, int countDuration) {
        if (animator != null) {
            animator.cancel();
        }
        if (value < 0) {
            arcValue = 0;
            textValue = -1;
            invalidate();
            return;
        }
        // Both parts run inside one animator lasting the longer of the two durations, and each
        // part's share is its own duration over that total. With duration 1000, countDuration 2000
        // and value 150, arcShare is 0.5 and countShare is 1. At fraction 0.25 the arc stands at
        // 75 and the text shows 38, and the arc is full from fraction 0.5.
        final long total = Math.max(duration, countDuration);
        // A zero total would divide by zero, so both shares become 1 instead.
        final float arcShare = total == 0 ? 1f : (float) duration / total;
        final float countShare = total == 0 ? 1f : (float) countDuration / total;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(startDelay);
        animator.setDuration(total);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // A zero share means that part has no time of its own, so it shows its end value
                // at once.
                arcValue = Math.min(value, MAX_AQI) * Math.min(1f, arcShare == 0 ? 1f : f / arcShare);
                textValue = Math.round(value * Math.min(1f, countShare == 0 ? 1f : f / countShare));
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
        // The stroke is a fourteenth of the smaller side, and the radius sits one stroke in from
        // the edge. Because the stroke is centred on the path, half a stroke of margin remains for
        // the round caps. A 280-pixel side gives stroke 20 and radius 120.
        float stroke = size / 14f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        if (textValue >= 0 && arcValue > 0) {
            // The colour follows the band of the number being shown, so the arc changes colour as
            // the count runs up.
            arcPaint.setColor(ContextCompat.getColor(getContext(), AqiColorUtil.getAqiColorRes(textValue)));
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * arcValue / MAX_AQI, false, arcPaint);
        }

        valuePaint.setTextSize(size / 4.5f);
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
        // cy.
        canvas.drawText(textValue < 0 ? "--" : String.valueOf(textValue), cx,
                cy - (valuePaint.ascent() + valuePaint.descent()) / 2, valuePaint);

        if (showLabels) {
            labelPaint.setTextSize(size / 14f);
            float labelY = cy + radius * 0.85f;
            canvas.drawText("0", cx - radius * 0.6f, labelY, labelPaint);
            canvas.drawText(String.valueOf(MAX_AQI), cx + radius * 0.6f, labelY, labelPaint);
        }
    }
}
