/*
 * Draws a horizontal baseline along the bottom edge of the view, with short vertical ticks at
 * neither, one or both ends as chosen by type. The 1dp stroke width and 2dp tick inset are
 * recomputed from display density on each draw, and the paint is created on the first draw.
 * setColor and setType store the value and invalidate so the view redraws.
 */
package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChartBaselineView extends View {

    public ChartBaselineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int lineColor = 0x9900FFFF;
    public Paint paint;
    public int type = 1;//0：起点刻度，1：无刻度，2：终点刻度，3：两端刻度

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(getStorkWidth());
        // Half the stroke width; offsetting y by it keeps the whole stroke inside the view instead
        // of half of it falling below the bottom edge.
        float corX = paint.getStrokeWidth() / 2;
        // Ticks are three stroke widths tall. Example at density 2: stroke 2 px, corX 1, ticks 6
        // px, inset padding 4, so a start tick runs at x = 5 from y = h - 7 to h - 1.
        float endPoint = paint.getStrokeWidth() * 3;
        int mType = type;
        float padding = getPadding();
        // In right-to-left layouts types 0 and 2 swap so the tick stays at the logical start or
        // end; types 1 and 3 are symmetric and kept.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            if (type == 0) {
                mType = 2;
            } else if (type == 2) {
                mType = 0;
            }
        }

        //基线和两头刻度
        switch (mType) {
            // A type outside 0 to 3 matches no case, so nothing is drawn.
            case 0:
                canvas.drawLine(padding + corX, getHeight() - corX, getWidth(), getHeight() - corX, paint);
                canvas.drawLine(padding + corX, getHeight() - corX - endPoint, padding + corX, getHeight() - corX, paint);
                break;
            case 1:
                canvas.drawLine(0, getHeight() - corX, getWidth(), getHeight() - corX, paint);
                break;
            case 2:
                canvas.drawLine(0, getHeight() - corX, getWidth() - padding - corX, getHeight() - corX, paint);
                canvas.drawLine(getWidth() - padding - corX, getHeight() - corX - endPoint, getWidth() - padding - corX, getHeight() - corX, paint);
                break;
            case 3:
                canvas.drawLine(padding + corX, getHeight() - corX, getWidth() - padding - corX, getHeight() - corX, paint);
                canvas.drawLine(padding + corX, getHeight() - corX - endPoint, padding + corX, getHeight() - corX, paint);
                canvas.drawLine(getWidth() - padding - corX, getHeight() - corX - endPoint, getWidth() - padding - corX, getHeight() - corX, paint);
                break;
        }
    }

    public void setColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getType() {
        return type;
    }

    private float getPadding() {
        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        return padding;
    }

    private float getStorkWidth() {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

}
