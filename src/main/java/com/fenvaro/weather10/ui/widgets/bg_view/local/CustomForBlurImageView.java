/*
 * Draws a single drawable stretched over the whole view. A static drawable shared by all instances
 * wins over each instance's own drawable whenever it is set.
 */
package com.fenvaro.weather10.ui.widgets.bg_view.local;

import settings.AppSettings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomForBlurImageView extends View {

    public final Rect bounds = new Rect();

    public CustomForBlurImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw is called for this plain View.
        setWillNotDraw(false);
    }

    public static ColorDrawable sharedDrawable;

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            bounds.set(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sharedDrawable != null) {
            // Bounds are set on every draw because one shared drawable is drawn by views of
            // different sizes.
            sharedDrawable.setBounds(bounds);
            sharedDrawable.draw(canvas);
        } else if (customDrawable != null) {
            customDrawable.setBounds(bounds);
            customDrawable.draw(canvas);
        }
    }

    public Drawable customDrawable;

    public void setCustomDrawable(Drawable customDrawable) {
        this.customDrawable = customDrawable;
        // When AppSettings.shouldInvalidate() is false, the new drawable shows only on the next
        // redraw from elsewhere.
        if (AppSettings.shouldInvalidate()) {
            invalidate();
        }
    }
}
