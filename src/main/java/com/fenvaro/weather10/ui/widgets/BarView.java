/*
 * Draws one vertical bar, centred horizontally and standing on the view's bottom edge, whose
 * height follows value / maxValue, with an optional label just above its top. The constructor
 * fixes stroke and text metrics once, and onDraw reads the public fields on every pass. Ratios too
 * small for a line are drawn as a dot that grows toward the full bar width. The setters only store
 * values, so changes appear on the next redraw.
 */
package com.fenvaro.weather10.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.activity.d_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BarView extends View {

    public String text;
    public float maxValue;
    public float value;

    public Paint strokePaint = new Paint();
    public Paint textPaint = new Paint();

    public int barColor = 0xFF00DDFF;
    public int textColor = 0xFFFFFFFF;

    /**
     * Half the 16dp bar width; line ends are inset by this because a round cap reaches that far
     * past each endpoint.
     */
    public float strokeHalfWidth;
    public float textAscent;
    public float textDescent;
    public float textGap;

    public BarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        float barWidth = dpToPx(16f);
        strokePaint.setStrokeWidth(barWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        strokeHalfWidth = barWidth / 2;

        float fontSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics());
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();
        textGap = dpToPx(8f);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float barWidth;
        float curr;

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // Room kept above the bar for the label: ascent is negative, so descent minus ascent is
        // the full text height, plus the gap.
        final float textHeight = textDescent - textAscent + textGap;
        final float barHeight = viewHeight - textHeight;

        barWidth = dpToPx(16f);

        textPaint.setColor(textColor);
        strokePaint.setColor(barColor);

        float centerX = viewWidth / 2f;

        // 绘制进度条
        // 默认比例小于定义宽度比例的时候，为小圆点
        if (value / maxValue <= barWidth / barHeight) {
            // 计算与比例比例对应的圆的大小的大小
            curr = value / maxValue / (barWidth / barHeight);
            // Maps the scaled ratio 0..1 onto a dot diameter of half to full bar width. Example:
            // barWidth 48 and barHeight 240 give a threshold of 0.2; a ratio of 0.1 scales to 0.5,
            // so the diameter is (0.5 + 0.25) × 48 = 36, centred 18 px above the bottom.
            curr = (0.5f + curr * 0.5f) * barWidth;

            strokePaint.setStrokeWidth(curr);
            canvas.drawPoint(centerX, viewHeight - curr / 2,strokePaint);

            // Leaves curr at the dot's top edge, which the label step uses as the bar top.
            curr = viewHeight - curr;
        } else {
            curr = d_2.d(1f, value / maxValue, barHeight, textHeight);
            // Restores the full width, because the dot branch may have narrowed this shared paint.
            strokePaint.setStrokeWidth(barWidth);
            canvas.drawLine(centerX, viewHeight - strokeHalfWidth,
                    centerX, curr + strokeHalfWidth, strokePaint);
        }

        // 绘制文字
        curr = curr - textGap - textDescent;
        // The baseline above puts the text's descent textGap above the bar top; with null text
        // only the bar is drawn.
        if (text != null) {
            canvas.drawText(text, centerX, curr, textPaint);
        }
    }

    public final float dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
