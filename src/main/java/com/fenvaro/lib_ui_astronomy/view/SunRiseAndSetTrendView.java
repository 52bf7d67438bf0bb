/*
 * A BaseTrendView that changes only one thing: it returns a fixed drawable resource id for its
 * icon.
 */
package com.fenvaro.lib_ui_astronomy.view;

import android.content.Context;
import android.util.AttributeSet;

import trendview.BaseTrendView;

public class SunRiseAndSetTrendView extends BaseTrendView {

    public SunRiseAndSetTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getIconDrawableResId() {
        return 2131231199;
    }
}
