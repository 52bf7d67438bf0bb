/*
 * Draws a sun path: labels in the bottom corners, a dashed circular arc between them closed by a
 * dashed chord, a translucent fill under the travelled part, and a sun or moon icon at the current
 * point. The circle is solved each frame from the view size, the text metrics and the icon size.
 */
package com.fenvaro.weather10.ui.widgets.sunmoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import weather.forecast.trend.alert.R;

import sunmoonview.SunMoonViewBase;

public class SunriseViewImp extends SunMoonViewBase {
    public Path arcPath = new Path();
    public PathMeasure pathMeasure = new PathMeasure();
    public Path segmentPath = new Path();
    public float[] position = new float[2];
    public Paint dashPaint;
    public Paint fillPaint;
    public Paint textPaint;
    public float ascent, descent;
    public Drawable sunnyIcon;
    public Drawable nightIcon;

    public float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
    public float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    public float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    public SunriseViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(textSize);
        ascent = textPaint.ascent();
        descent = textPaint.descent();

        sunnyIcon = getContext().getDrawable(R.drawable.icon_weather_code_01_sunny_day);
        nightIcon = getContext().getDrawable(R.drawable.icon_weather_code_02_sunny_night);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setFilterBitmap(true);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeCap(Paint.Cap.SQUARE);
        dashPaint.setColor(0xffffffff);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes are two stroke widths long, with gaps of three.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{strokeWidth * 2, strokeWidth * 3}, 0);
        dashPaint.setPathEffect(pathEffect);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setColor(0x7fffffff);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startText == null || endText == null) return;
        textPaint.setTextSize(textSize);
        // Labels shrink to 70% once the wider one reaches 40% of the view: in a 500 px view that
        // is 200 px.
        if (Math.max(textPaint.measureText(startText), textPaint.measureText(endText)) >= getWidth() * 0.4f) {
            textPaint.setTextSize(textSize * 0.7f);
        }

        ascent = textPaint.ascent();
        descent = textPaint.descent();

        int width = getWidth();
        int height = getHeight();
        float baseLine = height - descent;

        // Only a local copy of iconSize is clamped, so the field keeps its size. Smaller side 100 px:
        // above 20 px it becomes 25.
        float iconSize = this.iconSize;
        if (iconSize > Math.min(width, height)/5f){
            iconSize = Math.min(width, height)/4f;
        }


        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startText, iconSize / 2, baseLine, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endText, width - iconSize / 2, baseLine, textPaint);


        // y0 is the arc's foot, half an icon above the top of the text; the ends sit at (x1, y0)
        // and the peak at (x0, y1).
        float y0 = height - descent + ascent - iconSize / 2;
        float xy = iconSize / 2;
        float x0 = getWidth() / 2f;
        float y1 = xy;
        float x1 = xy;

        // Keeps the rise at most half the width less half an icon, so the arc stays flatter than a
        // semicircle.
        if (iconSize / 2 + (y0 - y1) > x0 - x1) {
            y1 = y0 - x0 + x1 + iconSize / 2;
        }

        // 由弦 (x1, y0)-(x0, y1) 的中垂线求圆心 (x0, y2) 与半径
        float k = -1f / ((y0 - y1) / (x1 - x0));
        float b2 = y0 - k * x1;
        float y2 = (k * x0 + b2 - y1) / 2 + y1;
        float rad = y2 - y1;

        float dx = x0 - x1;
        float dy = y0 - y1;
        // Chord over twice the radius is the sine of half the central angle, so halfDeg is the
        // angle from the peak to either end. 270° points straight up, which makes the sweep
        // symmetric about the peak.
        double halfLen = Math.sqrt(dx * dx + dy * dy) / rad / 2;
        float halfDeg = (float) (Math.toDegrees(Math.asin(halfLen)) * 2);


        arcPath.reset();
        arcPath.arcTo(x0 - rad, y2 - rad, x0 + rad, y2 + rad, 270 - halfDeg, halfDeg * 2, true);

        pathMeasure.setPath(arcPath, false);
        float len = pathMeasure.getLength();
        // sunProgress 0.5 with animationProgress 1 lands exactly on the peak, since the arc is
        // symmetric.
        len = len * sunProgress * animationProgress;
        pathMeasure.getPosTan(len, position, null);

        segmentPath.reset();
        // The travelled piece is dropped to the foot line at the sun's x and closed back to the
        // start, forming the filled area.
        pathMeasure.getSegment(0, len, segmentPath, true);
        segmentPath.lineTo(position[0], y0);
        segmentPath.close();
        canvas.drawPath(segmentPath, fillPaint);

        // Closing adds the straight chord along y0, drawn dashed as the horizon.
        arcPath.close();
        canvas.drawPath(arcPath, dashPaint);

        Drawable iconPointer = isDay ? sunnyIcon : nightIcon;
        iconPointer.setBounds((int) (position[0] - iconSize / 2), (int) (position[1] - (iconSize / 2))
                , (int) (position[0] + iconSize / 2), (int) (position[1] + iconSize / 2));
        iconPointer.draw(canvas);
    }

}
