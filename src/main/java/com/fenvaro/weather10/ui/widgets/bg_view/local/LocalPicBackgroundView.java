/*
 * Background view that installs a ThemeBlurCreateListener and reloads its scenes on a theme change
 * only when the theme id actually differs.
 */
package com.fenvaro.weather10.ui.widgets.bg_view.local;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fenvaro.weather10.ui.widgets.bg_view.base.BasePicBackgroundView;

import picbg.ThemeBlurCreateListener;

public class LocalPicBackgroundView extends BasePicBackgroundView {
    public LocalPicBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBlurCreateListener(new ThemeBlurCreateListener());
    }

    @Override
    public final boolean shouldApplyThemeChange(int oldThemeId, int newThemeId) {
        return oldThemeId != newThemeId;
    }
}
