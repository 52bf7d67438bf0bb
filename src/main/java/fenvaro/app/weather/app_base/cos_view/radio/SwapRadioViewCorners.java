/*
 * Segmented radio background: drawTrack fills the whole view with a rounded rectangle in
 * backgroundColor, and drawSelected paints one of total equal slots in highlightColor, inset on
 * every side.
 */
package fenvaro.app.weather.app_base.cos_view.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import radioview.RadioViewBase;

public class SwapRadioViewCorners extends RadioViewBase {

    public float inset, radius;

    public int backgroundColor = 0x4d666666, highlightColor = 0xffffee00;

    public Paint paint;

    public SwapRadioViewCorners(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    /**
     * Sets the colour of the highlight and of the track behind it.
     */
    public void setColor(int highlightColor, int backgroundColor) {
        this.highlightColor = highlightColor;
        this.backgroundColor = backgroundColor;
        // Invalidating schedules a redraw so the new colours show.
        invalidate();
    }

    @Override
    public final void drawSelected(Canvas canvas, float index, float total) {
        paint.setColor(highlightColor);
        // index is a float, so the highlight can sit between slots: width 300, total 3 and index
        // 1.5 give left 150 and right 250.
        float itemWidth = (canvas.getWidth() + 0.f) / total;
        float left = index * itemWidth, right = left + itemWidth;
        // Corner radius shrinks by the inset, 6 dp less 2 dp, so the highlight's corners follow
        // the track's at an even gap.
        canvas.drawRoundRect(left + inset, inset, right - inset, canvas.getHeight() - inset, radius - inset, radius - inset, paint);
    }

    @Override
    public final void drawTrack(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), radius, radius, paint);
    }
}
