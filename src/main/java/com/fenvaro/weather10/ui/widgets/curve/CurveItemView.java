/*
 * Draws one item of a curve chart: the part of the whole curve that falls in this item's column, a
 * dot at the item's value in the middle, and a label. CurveViewHelper supplies the geometry in
 * whole-chart coordinates, and the view shifts the canvas by its position times its width so that
 * its own slice lands inside its bounds. Vertical room for text, the dot and a margin is trimmed
 * off before the helper scales values into the remaining height. Subclasses add marks through
 * drawExtra and reserve text room through the two text-height methods.
 */
package com.fenvaro.weather10.ui.widgets.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class CurveItemView extends View {
    public final Paint linePaint = new Paint();
    public final Path curvePath = new Path();

    public final Paint textPaint = new Paint();

    public int curveColor = Color.WHITE;

    public int textColor = Color.WHITE;

    public CurveViewHelper<?> viewHelper;
    public int position;

    public DashPathEffect dashEffect;

    public final Matrix rotateMatrix = new Matrix();
    public float scrollOffset = -1;
    public float[] pathPos = new float[2];

    public CurveItemView(Context context) {
        super(context);
        initPaints();
    }

    public CurveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(curveColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        float v = dpToPx(2);
        linePaint.setStrokeWidth(v);
        // Dashes are twice and gaps three times the 2dp stroke, so 4dp on and 6dp off.
        dashEffect = new DashPathEffect(new float[]{v * 2, v * 3}, 0);

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSizeSp(14);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Only stores the color; it is applied to the paint at the next onDraw and does not redraw the
     * view.
     */
    public void setCurveColor(@ColorInt int curveColor) {
        this.curveColor = curveColor;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public float textAscent, textDescent;

    public void setTextSizeSp(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics()));
        // Ascent is negative and descent positive, so their difference is the full text height
        // used for layout.
        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCurveViewHelper(CurveViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }

    public String text;

    /**
     * Static, so setPathMaginDp changes the margin for every instance.
     */
    public static int pathMarginDp = 8;

    public void drawTextAbove(Canvas canvas, float point_y, String str) {
        // Puts the bottom of the text 2dp above point_y.
        float baseLine = point_y - textDescent - dpToPx(2);
        canvas.drawText(str, getWidth() / 2f, baseLine, textPaint);
    }

    public void drawTextBelow(Canvas canvas, float point_y, String str) {
        // Subtracting the negative ascent puts the top of the text 2dp below point_y.
        float baseLine = point_y - textAscent + dpToPx(2);
        canvas.drawText(str, getWidth() / 2f, baseLine, textPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {

        CurveViewHelper<?> viewHelper = this.viewHelper;
        if (viewHelper == null) {
            return;
        }
        if (viewHelper.isEmpty()) {
            return;
        }

        float point_width = dpToPx(6);
        float path_width = dpToPx(2);

        int width = getWidth();
        int height = getHeight();

        // With density 2, 38px of text height and a 12px dot, the top trim is 4+38+6+16 = 64px and
        // the bottom trim 0+6+16 = 22px, so a 200px view leaves 114px for values.
        float trim_top = getTextHeightAbove() + point_width / 2;
        float trim_bottom = getTextHeightBelow() + point_width / 2;
        trim_top = trim_top + dpToPx(pathMarginDp);
        trim_bottom = trim_bottom + dpToPx(pathMarginDp);

        float itemHeight = height - trim_top - trim_bottom;

        linePaint.setColor(curveColor);
        textPaint.setColor(textColor);

        canvas.save();
        canvas.translate(0, trim_top);
        float pointY = viewHelper.getPointHeight(itemHeight, position);

        canvas.save();
        // Mirrors the path and dot for right-to-left layouts; the text is drawn after the restore,
        // so it stays unmirrored.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        // Only the first item draws a dashed copy of its path, turned 180 degrees about its dot.
        if (position == 0) {
            viewHelper.applyItemPath(curvePath, width, itemHeight, position,null,null);
            rotateMatrix.reset();
            rotateMatrix.setRotate(180, width / 2f, pointY);
            curvePath.transform(rotateMatrix);

            linePaint.setPathEffect(dashEffect);
            linePaint.setStrokeWidth(path_width);
            canvas.drawPath(curvePath, linePaint);
            linePaint.setPathEffect(null);
        }

        canvas.save();
        // Moves whole-chart coordinates so that this item's column starts at x 0.
        canvas.translate(-position * width, 0);
        viewHelper.applyItemPath(curvePath, width, itemHeight, position,null,null);
        linePaint.setStrokeWidth(path_width);
        canvas.drawPath(curvePath, linePaint);
        // A negative scrollOffset, the starting value, skips the path position lookup.
        if (scrollOffset >= 0) {
            float cx, cy;
            viewHelper.getPathPos(scrollOffset, pathPos, width, itemHeight);
            cx = pathPos[0];
            cy = pathPos[1];
        }
        canvas.restore();

        linePaint.setStrokeWidth(point_width);
        float px = width / 2f;
        canvas.drawPoint(px, pointY, linePaint);

        linePaint.setStrokeWidth(path_width);
        // Subclass marks get the paint back at path width, centred on the dot.
        drawExtra(canvas, px, pointY, linePaint);

        canvas.restore();

        if (getTextHeightAbove() > 0) {
            drawTextAbove(canvas, pointY - point_width / 2, text);
        }
        if (getTextHeightBelow() > 0) {
            drawTextBelow(canvas, pointY + point_width / 2, text);
        }

        canvas.restore();
    }

    /**
     * Hook called with the canvas still translated and mirrored, so marks line up with the dot.
     */
    public void drawExtra(Canvas canvas, float centerX, float centerY, Paint paint) {

    }

    public float getTextHeightAbove() {
        return dpToPx(2) + (textDescent - textAscent);
    }

    /**
     * Zero means no text below the dot and only the dot and margin are trimmed there.
     */
    public float getTextHeightBelow() {
        return 0;
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Stores the parent's scroll position along the path and redraws.
     */
    public void setParentScrollSch(float pathSch) {
        scrollOffset = pathSch;
        invalidate();
    }

    public void setPathMaginDp(int margin) {
        pathMarginDp = margin;
    }

}
