/*
 * Draws one vertical, round-capped bar centred horizontally, whose height is value/maxValue of the
 * space left under a text label, and draws the label just above the bar's top. setValue clamps the
 * value and redraws. The colour and text setters only store their values, which onDraw reads on
 * the next draw. init converts the dp/sp sizes once. onDraw turns values too small for a full
 * rounded bar into a dot.
 */
package fenvaro.app.weather.weather10.ui.cos_view.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BarView extends View {
    /**
     * Bar thickness in dp; with round caps, half of it, barRadius, is added at each end of the
     * drawn line.
     */
    public static final int BAR_WIDTH_DP = 16;
    public static final int TEXT_SIZE_SP = 12;
    public static final int TEXT_MARGIN_DP = 8;

    private Paint barPaint = new Paint();
    private Paint textPaint = new Paint();
    private float value, maxValue;
    private String text;
    private int barColor = 0xff00ddff;
    private int textColor = 0xffffffff;
    private float barRadius;
    /**
     * Ascent is negative and descent positive, both measured from the baseline, so descent minus
     * ascent is the full text line height.
     */
    private float textAscent, textDescent, textMargin;

    public BarView(Context context) {
        super(context);
        init();
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        float barWidth = dp2px(BAR_WIDTH_DP);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barRadius = barWidth / 2;
        float textSize = sp2px(TEXT_SIZE_SP);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();
        textMargin = dp2px(TEXT_MARGIN_DP);
    }

    public float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float textHeight;
        float pathHeight;
        float barWidth = dp2px(BAR_WIDTH_DP);
        // Space reserved above the tallest bar for one text line plus its margin; the bar is
        // scaled into the remaining pathHeight.
        textHeight = textDescent - textAscent + textMargin;
        pathHeight = viewHeight - textHeight;

        textPaint.setColor(textColor);
        barPaint.setColor(barColor);

        float valueH = 0;
        float h;
        // A maxValue of 0 gives a percent of 0, so onDraw draws the smallest dot instead of
        // dividing by zero.
        float percent = maxValue != 0 ? value / maxValue : 0;
        // Fraction of the path height taken by one bar width: a bar shorter than this cannot show
        // both round caps.
        float mh = barWidth / pathHeight;
        if (percent <= mh) {
            // Value too small for a full rounded bar: draw a shrinking dot instead
            float v1 = percent / mh * 0.5f + 0.5f;
            float mh2 = barWidth * v1;
            barPaint.setStrokeWidth(mh2);
            h = viewHeight - mh2 / 2;
            canvas.drawPoint(viewWidth / 2f, h, barPaint);
            valueH = viewHeight - mh2;
        } else {
            // At a percent of 1, h equals textHeight, so the label's top touches the view's top
            // edge.
            h = textHeight + pathHeight * (1 - percent);
            barPaint.setStrokeWidth(barWidth);
            // Both endpoints are inset by barRadius because the round caps stick out that far, so
            // the painted bar spans exactly from h to the bottom.
            canvas.drawLine(viewWidth / 2f, viewHeight - barRadius, viewWidth / 2f, h + barRadius, barPaint);
            valueH = h;
        }

        // Puts the bottom of the text's descent textMargin above the bar's top (valueH).
        float textTop = valueH - textMargin - textDescent;
        if (text != null) {
            canvas.drawText(text, viewWidth / 2f, textTop, textPaint);
        }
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

    public void setValue(float value, float maxValue) {
        // Values above maxValue are clamped, so percent never exceeds 1 and the bar stays inside
        // the view.
        if (value > maxValue) this.value = maxValue;
        else this.value = value;
        this.maxValue = maxValue;
        invalidate();
    }
}
