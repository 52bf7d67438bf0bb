/*
 * Draws one item of a curve chart that is split across adjacent views of equal width.
 * CurveViewHelper supplies the path and the point height for each item position. onDraw reserves
 * vertical room for the point and its label, draws this item's slice of the shared path, draws the
 * item's point, and then the label. The first item also draws a dashed copy of its path.
 * drawFloatText and drawPointEffect are empty hooks that subclasses can fill in.
 * getTextHeightAbove and getTextHeightBelow decide both the reserved room and which labels are
 * drawn.
 */
package fenvaro.app.weather.weather10.ui.cos_view.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;

public class CurveItemView extends View {
    public static final int PATH_WIDTH_DP = 2;
    public static final int PATH_MARGIN_DP = 4;
    public static final int TEXT_SIZE_SP = 12;
    public static final int TEXT_MARGIN_DP = 2;
    public static final int POINT_HEIGHT_DP = 8;
    private Paint curvePaint = new Paint();
    private Path curvePath = new Path();
    private Paint textPaint = new Paint();//文字
    private int curveColor = 0xffffffff;
    private int textColor = 0xffffffff;
    private int position;
    private String text;
    private CurveViewHelper curveViewHelper;
    private Matrix rotateMatrix = new Matrix();
    private PathEffect shapePaintPathEffect;
    private float textAscent, textDescent;

    /**
     * A negative value (the default is -1) turns off the floating text; a value of 0 or more is
     * passed to getPathPos to find where it goes.
     */
    private float parentScrollSch = -1;
    private float[] pos = new float[2];//用于绘制浮动点位置坐标的文案

    public CurveItemView(Context context) {
        super(context);
        init();
    }

    public CurveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CurveItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void init() {
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(curveColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        float curveWidth = dp2px(PATH_WIDTH_DP);
        curvePaint.setStrokeWidth(curveWidth);
        // Dashes twice the stroke width long, with gaps three times as long, used only for the
        // first item's extra path.
        shapePaintPathEffect = new DashPathEffect(new float[]{curveWidth * 2, curveWidth * 3}, 0/* 偏移量 */);

        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(sp2px(TEXT_SIZE_SP));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void drawPointTextAbove(Canvas canvas, float h, String text) {
        // Puts the bottom of the text's descent TEXT_MARGIN_DP above h, the top of the point.
        float textTop = h - textDescent - dp2px(TEXT_MARGIN_DP);
        canvas.drawText(text, getWidth() / 2f, textTop, textPaint);
    }

    public void drawPointTextBelow(Canvas canvas, float h, String text) {
        // The ascent is negative, so subtracting it puts the top of the text TEXT_MARGIN_DP below
        // h, the bottom of the point.
        float textTop = h - textAscent + dp2px(TEXT_MARGIN_DP);
        canvas.drawText(text, getWidth() / 2f, textTop, textPaint);
    }

    public float getTextHeightAbove() {
        return textDescent - textAscent + dp2px(TEXT_MARGIN_DP);
    }

    public float getTextHeightBelow() {
        // The base view reserves no room below the point, so its below-label is never drawn;
        // subclasses override this to add that room.
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (curveViewHelper == null || curveViewHelper.isEmpty())
            return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float curveWidth = dp2px(PATH_WIDTH_DP);
        float pointHeight = dp2px(POINT_HEIGHT_DP);
        // The path area starts below the label, half the point, and a margin, so a point at the
        // very top of the path still has its label inside the view.
        float pathTop = pointHeight / 2 + getTextHeightAbove() + dp2px(PATH_MARGIN_DP);
        float pathHeight = viewHeight - pathTop - (pointHeight / 2 + getTextHeightBelow() + dp2px(PATH_MARGIN_DP));

        curvePaint.setColor(curveColor);
        textPaint.setColor(textColor);

        canvas.save();
        // Three saves follow (the path-top shift, the RTL mirror, the item shift), and the three
        // restores below pop them in reverse order.
        canvas.translate(0, pathTop);

        float pH = curveViewHelper.getPointHeight(pathHeight, position);
        //绘制虚线
        canvas.save();
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // The mirror is about the view's horizontal centre, so the centred point keeps its x,
            // and only the curve's direction flips.
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        if (position == 0) {
            curveViewHelper.applyItemPath(curvePath, viewWidth, pathHeight, position, null, null);
            rotateMatrix.reset();
            // Turns the first item's path half a turn around its own point before drawing it
            // dashed.
            rotateMatrix.setRotate(180, viewWidth / 2f, pH);
            curvePath.transform(rotateMatrix);
            curvePaint.setPathEffect(shapePaintPathEffect);
            curvePaint.setStrokeWidth(curveWidth);
            canvas.drawPath(curvePath, curvePaint);
            // Cleared so the solid path drawn next is not dashed.
            curvePaint.setPathEffect(null);
        }

        canvas.save();
        // Shifts the canvas left by position * viewWidth, so the helper's x range from
        // position*viewWidth to (position+1)*viewWidth lands inside this view. For example, at
        // position 2 with a 100px width, x from 200 to 300 shows at 0 to 100.
        canvas.translate(-position * viewWidth, 0);
        curveViewHelper.applyItemPath(curvePath, viewWidth, pathHeight, position, null, null);
        curvePaint.setStrokeWidth(curveWidth);
        canvas.drawPath(curvePath, curvePaint);

        if (parentScrollSch >= 0) {
            curveViewHelper.getPathPos(parentScrollSch, pos, viewWidth, pathHeight);
            // Called inside the shifted canvas, so pos is in the helper's path coordinates, not
            // this view's.
            drawFloatText(canvas, pos[0], pos[1], position, text);
        }
        canvas.restore();

        curvePaint.setStrokeWidth(pointHeight);
        canvas.drawPoint(viewWidth / 2f, pH, curvePaint);
        // The stroke width is reset before the hook because drawPointEffect receives this same
        // paint.
        curvePaint.setStrokeWidth(curveWidth);
        drawPointEffect(canvas, viewWidth / 2f, pH, curvePaint);
        // Removes the RTL mirror before the labels are drawn, so text is never drawn reversed.
        canvas.restore();

        if (getTextHeightAbove() > 0) {
            drawPointTextAbove(canvas, pH - pointHeight / 2, text);
        }
        if (getTextHeightBelow() > 0) {
            drawPointTextBelow(canvas, pH + pointHeight / 2, text);
        }
        canvas.restore();
    }

    /**
     * Empty hook for text at the helper-computed scroll position; subclasses can override it.
     */
    public void drawFloatText(Canvas canvas, float cx, float cy, int position, String text) {

    }

    /**
     * Empty hook called after the point is drawn, in path-area coordinates; the paint arrives with
     * its stroke at the curve width.
     */
    public void drawPointEffect(Canvas canvas, float cx, float cy, Paint paint) {
    }

    public void setCurveColor(int curveColor) {
        this.curveColor = curveColor;
        invalidate();
    }

    public void setCurveViewHelper(CurveViewHelper curveViewHelper) {
        this.curveViewHelper = curveViewHelper;
        invalidate();
    }

    public void setParentScrollSch(float parentScrollSch) {
        this.parentScrollSch = parentScrollSch;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
}
