// Stand-in for the maker's earthquake-page container of its UI-component library, which no
// registry serves: a FrameLayout that holds the city id whose map it shows and the colour of the
// map's "Google" attribution, drawn at its bottom-left corner.
package com.fenvaro.common.component.uihelper.earth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CpEarthQuakePageLayout extends FrameLayout {
    public int cityId;
    public int googleTipsColor = 0xFF000000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CpEarthQuakePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setGoogleTipsColor(int color) {
        googleTipsColor = color;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setColor(googleTipsColor);
        canvas.drawText("Google", 8 * getResources().getDisplayMetrics().density,
                getHeight() - 8 * getResources().getDisplayMetrics().density, paint);
    }
}
