/*
 * Image view that shows a weather icon by mapping an icon id to a drawable resource through
 * ViewUtils.
 */
package com.fenvaro.weather10.ui.widgets;

import utils.ViewUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class WeatherIConImageView extends AppCompatImageView {

    public WeatherIConImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeatherIcon(int iconId) {
        try {
            // Any throwable from the lookup or load is printed and not rethrown to the caller.
            setImageResource(ViewUtils.getWeatherIconRes(iconId));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
