/*
 * Draws one moon phase image by passing the whole canvas to a MoonPhaseDrawer with a fixed square
 * size.
 */
package com.fenvaro.lib_ui_astronomy.moon.view.moon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import moonview.MoonPhaseDrawer;

public class SmallMoonPhaseView extends View {
    public final MoonPhaseDrawer moonPhase;

    public SmallMoonPhaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses system display metrics, so the drawer is 40 dp at the device density, whatever size
        // this view is laid out at.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, Resources.getSystem().getDisplayMetrics());
        moonPhase = new MoonPhaseDrawer();
        moonPhase.setSize(size, size);
        // Makes sure onDraw is called.
        setWillNotDraw(false);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        moonPhase.draw(canvas);
    }
}
