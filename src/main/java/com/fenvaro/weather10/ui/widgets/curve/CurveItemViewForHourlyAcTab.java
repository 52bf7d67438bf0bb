/*
 * Adds a dashed 1dp vertical line running from the bottom of the item down to its dot.
 */
package com.fenvaro.weather10.ui.widgets.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

public class CurveItemViewForHourlyAcTab extends CurveItemView {

    public Path linePath = new Path();
    public DashPathEffect dashEffect2;

    public float strokeWidthPx = ((float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics()));


    public CurveItemViewForHourlyAcTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final void drawExtra(Canvas canvas, float centerX, float centerY, Paint paint) {
        float strokeWidth1 = paint.getStrokeWidth();
        // Built on first use from the 1dp stroke: 2dp dashes and 3dp gaps.
        if (dashEffect2 == null) {
            dashEffect2 = new DashPathEffect(new float[]{strokeWidthPx * 2,
                    strokeWidthPx * 3}, 0);
        }
        paint.setStrokeWidth(strokeWidthPx);
        paint.setPathEffect(dashEffect2);

        linePath.reset();
        // The canvas is already moved down by the top trim, so this line reaches past the view's
        // bottom edge and is clipped there.
        linePath.moveTo(centerX, getHeight());
        linePath.lineTo(centerX, centerY);
        canvas.drawPath(linePath, paint);
        // The paint is shared with the base view's drawing, so its effect and width are put back.
        paint.setPathEffect(null);
        paint.setStrokeWidth(strokeWidth1);
    }
}
