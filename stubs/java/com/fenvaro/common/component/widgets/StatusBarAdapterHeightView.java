// Stand-in for a view of the maker's common component library, which no registry serves: an
// empty view as tall as the status bar, so the content below it starts under the bar.
package com.fenvaro.common.component.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class StatusBarAdapterHeightView extends View {
    private int statusBarHeight;

    public StatusBarAdapterHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            if (top != statusBarHeight) {
                statusBarHeight = top;
                requestLayout();
            }
            return insets;
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), statusBarHeight);
    }
}
