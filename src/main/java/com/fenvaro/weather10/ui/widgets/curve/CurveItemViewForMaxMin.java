/*
 * Stacks a maximum curve item and a minimum curve item at full size in one frame, with the minimum
 * drawn on top since it is added last.
 */
package com.fenvaro.weather10.ui.widgets.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import curves.CurveMaxView;
import curves.CurveMinView;

public class CurveItemViewForMaxMin extends FrameLayout {
    public CurveMaxView maxView;
    public CurveMinView minView;

    public CurveItemViewForMaxMin(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxView = new CurveMaxView(getContext());
        minView = new CurveMinView(getContext());

        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maxView, lp);
        addView(minView, lp);
    }

    public CurveItemView getMaxCurveItemView() {
        return maxView;
    }

    public CurveItemView getMinCurveItemView() {
        return minView;
    }
}
