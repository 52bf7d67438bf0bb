// Stand-in for the maker's UI-component library, which no registry serves: a one-line text that
// scrolls (marquee) when it does not fit, without needing focus.
package com.fenvaro.common.component.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyMarqueeText extends AppCompatTextView {

    public MyMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
