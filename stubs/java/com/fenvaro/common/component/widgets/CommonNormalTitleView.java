// Stand-in for the title bar of the maker's common component library, which no registry serves:
// a back arrow that closes the screen and a one-line title.
package com.fenvaro.common.component.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import weather.forecast.trend.alert.R;

/**
 * Builds the bar in code: a 48 dp back arrow padded 12 dp on each side, then a white 18 sp title
 * taking the rest of the width (weight 1).
 */
public class CommonNormalTitleView extends LinearLayout {
    private final TextView titleView;

    public CommonNormalTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.btn_back);
        int padding = size / 4;
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(back, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public TextView getTitleView() {
        return titleView;
    }
}
