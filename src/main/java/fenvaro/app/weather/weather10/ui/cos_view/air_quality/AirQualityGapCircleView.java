/*
 * Draws a ring gauge that has a gap at the bottom, filled in proportion to a value and drawn in a
 * color the caller gives. Paint and paths are created on the first draw and reused after that.
 * Each draw rebuilds the track from the current width: a light gray 300° arc, then a colored
 * segment of it for the value. Nothing at all is drawn while the value is 0 or less.
 */
package fenvaro.app.weather.weather10.ui.cos_view.air_quality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

public class AirQualityGapCircleView extends View {
    public Path mPath, mSchPath;
    public Paint mPaint;
    public PathMeasure pathMeasure;
    public int mValue, mColor;
    private static final int mMaxValue = 250;

    public AirQualityGapCircleView(Context context) {
        super(context);
    }

    public AirQualityGapCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirQualityGapCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirQualityGapCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Created lazily on the first draw because none of the constructors sets them up.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            mPath = new Path();
            mSchPath = new Path();
            pathMeasure = new PathMeasure();
        }
        // Returns before drawing the track too, so a value of 0 or less leaves the view blank.
        if (mValue <= 0) {
            return;
        }

        canvas.save();

        // Mirrored about the vertical center line so the fill runs the other way in right-to-left
        // layouts.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            canvas.scale(-1, 1, getWidth() / 2f, 0f);
        }

        // Stroke is a twentieth of the width, and pad is just over half of it, so the stroke stays
        // inside the view; the height is not used.
        float strokeWidth = getWidth() / 20f;
        float pad = strokeWidth / 1.9f;
        mPath.reset();
        // Starting at 120° and sweeping 300° clockwise leaves a 60° gap centered on the bottom.
        mPath.arcTo(pad, pad, getWidth() - pad, getWidth() - pad, 120, 300, true);

        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(0xffeeeeee);
        canvas.drawPath(mPath, mPaint);

        pathMeasure.setPath(mPath, false);
        float length = pathMeasure.getLength();

        mSchPath.reset();
        // Example: value 100 gives valueMax 250 and a scale of 0.4, so 120° of the 300° track is
        // colored; value 300 gives 330 and about 91%.
        int valueMax = Math.max((int) (mValue * 1.1f), mMaxValue);
        float scale = (mValue + 0f) / valueMax;
        pathMeasure.getSegment(0f, length * scale, mSchPath, true);

        mPaint.setColor(mColor);
        canvas.drawPath(mSchPath, mPaint);

        canvas.restore();
    }

    public void setValue(int value, int color) {
        mValue = value;
        mColor = color;
        invalidate();
    }
}
