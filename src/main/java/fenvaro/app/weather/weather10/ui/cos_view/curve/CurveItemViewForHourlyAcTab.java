/*
 * Adds a dashed vertical line, 1dp wide, under each point of a CurveItemView by overriding the
 * drawPointEffect hook. The dash pattern is created lazily on the first draw and reused after
 * that. The paint's stroke width and path effect are put back after each use.
 */
package fenvaro.app.weather.weather10.ui.cos_view.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

public class CurveItemViewForHourlyAcTab extends CurveItemView {
    public DashPathEffect dashPathEffect;
    public float dashWidth;
    public Path path = new Path();

    public CurveItemViewForHourlyAcTab(Context context) {
        super(context);
        init();
    }

    public CurveItemViewForHourlyAcTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurveItemViewForHourlyAcTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CurveItemViewForHourlyAcTab(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The dash unit is set after the parent constructor returns, but it is used only in
        // drawing, which runs later.
        dashWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    @Override
    public void drawPointEffect(Canvas canvas, float cx, float cy, Paint paint) {
        float s = paint.getStrokeWidth();
        if (dashPathEffect == null) {
            dashPathEffect = new DashPathEffect(new float[]{dashWidth * 2, dashWidth * 3}, 0/* 偏移量 */);
        }
        paint.setStrokeWidth(dashWidth);
        paint.setPathEffect(dashPathEffect);
        path.reset();
        // The canvas here is already shifted down by the path top, so getHeight() lies below the
        // view's bottom edge. The line therefore runs from the point down past the visible bottom.
        path.moveTo(cx, getHeight());
        path.lineTo(cx, cy);
        canvas.drawPath(path, paint);
        // Restores the paint's path effect and width so the caller's paint is left as it was
        // passed in.
        paint.setPathEffect(null);
        paint.setStrokeWidth(s);
    }
}
