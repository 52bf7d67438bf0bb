/*
 * Draws a thin horizontal baseline along the bottom of the view, with optional short vertical
 * ticks at the start, the end or both, chosen by the type field. The stroke is 1 dp wide, and
 * ticks are three strokes tall and inset 2 dp from the edge. In right-to-left layouts the start
 * and end types swap sides. The color and type setters store the value and redraw.
 */
package fenvaro.app.weather.weather10.ui.cos_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ChartBaselineView extends View {
    public Paint mPaint;
    /**
     * Default stroke color in ARGB, with alpha 0x99.
     */
    public int mColor = 0x9900FFFF;

    public static final int TYPE_START = 0;
    public static final int TYPE_MIDDLE = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_START_END = 3;
    /**
     * One of the TYPE_ constants; any other value matches no case and draws nothing.
     */
    public int type = TYPE_MIDDLE;

    public ChartBaselineView(Context context) {
        super(context);
    }

    public ChartBaselineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartBaselineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChartBaselineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private float getStorkWidth() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    private float getPadding() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created on first draw and reused. Color and width are reapplied on every
        // draw, so setColor and density changes take effect.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(getStorkWidth());
        // Lines sit half a stroke above the bottom so the whole stroke stays inside the view. At
        // density 2 the stroke is 2 px and the baseline sits at height - 1.
        float radius = mPaint.getStrokeWidth() / 2;
        float padding = getPadding();
        // Tick height is three stroke widths, e.g. 3 px at density 1 or 6 px at density 2.
        float lineHeight = mPaint.getStrokeWidth() * 3;

        // The switch uses a local copy, so the RTL swap never changes the stored type. TYPE_MIDDLE
        // and TYPE_START_END are symmetric and need no swap.
        int type = this.type;
        // In RTL layouts the start and end marks swap sides
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            if (this.type == TYPE_START) {
                type = TYPE_END;
            } else if (this.type == TYPE_END) {
                type = TYPE_START;
            }
        }
        switch (type) {
            // Baseline from the inset tick position to the right edge, plus a tick rising from its
            // left end.
            case TYPE_START:
                canvas.drawLine(radius + padding, getHeight() - radius,
                        getWidth(), getHeight() - radius, mPaint);
                canvas.drawLine(radius + padding, getHeight() - radius - lineHeight,
                        radius + padding, getHeight() - radius, mPaint);
                break;
            case TYPE_MIDDLE:
                canvas.drawLine(0, getHeight() - radius, getWidth(), getHeight() - radius, mPaint);
                break;
            case TYPE_END:
                canvas.drawLine(0, getHeight() - radius, getWidth() - padding - radius,
                        getHeight() - radius, mPaint);
                canvas.drawLine(getWidth() - padding - radius, getHeight() - radius - lineHeight,
                        getWidth() - padding - radius, getHeight() - radius, mPaint);
                break;
            // Inset at both ends with a tick at each, whereas TYPE_MIDDLE runs edge to edge and
            // TYPE_START and TYPE_END each reach one edge.
            case TYPE_START_END:
                canvas.drawLine(radius + padding, getHeight() - radius,
                        getWidth() - radius - padding, getHeight() - radius, mPaint);
                canvas.drawLine(radius + padding, getHeight() - radius - lineHeight,
                        radius + padding, getHeight() - radius, mPaint);
                canvas.drawLine(getWidth() - padding - radius, getHeight() - radius - lineHeight,
                        getWidth() - padding - radius, getHeight() - radius, mPaint);
                break;
        }
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
