/*
 * Restyles the inherited quick-setting item in its constructor: title text colour, the switch
 * button's text colours, background, slide block and 3dp corner radius, and a white tint on the
 * icon. Colours come from resources or literal ARGB strings and are written straight into the
 * switch button's public fields and paints.
 */
package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;

import common.CityListUtils;

import com.fenvaro.common.component.widgets.CustomTwoSelectSwitchButton;
import com.fenvaro.common.component.widgets.QuickSettingItemView;

import weather.forecast.trend.alert.R;

public class QuickSettingItemView16 extends QuickSettingItemView {
    public QuickSettingItemView16(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        getTitleTextView().setTextColor(resolveColor(R.color.white));

        CustomTwoSelectSwitchButton switchButton = getSwitchButton();
        int selectTextColor = resolveColor(R.color.text_color_main_dark);
        int unselectTextColor = resolveColor(R.color.white);
        int radius = (int) CityListUtils.dpToPx(3.0F);
        // 背景
        int backgroundColor = Color.parseColor("#20FFFFFF");
        // 移动块
        int slideColor = Color.parseColor("#ffffee00");
        switchButton.slideBackgroundPaint.setColor(backgroundColor);
        switchButton.selectTextColor = selectTextColor;
        switchButton.unselectTextColor = unselectTextColor;
        switchButton.radius = radius;
        switchButton.slideBlockPaint.setColor(slideColor);

        getIconView().setColorFilter(Color.WHITE);
    }

    /**
     * Looks up a colour resource through the context's Resources, without a theme.
     */
    public final int resolveColor(@ColorRes int colorId) {
        return getContext().getResources().getColor(colorId);
    }
}
