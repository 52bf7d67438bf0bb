/*
 * Draws a six-hour precipitation chart: a smoothed curve of hourly rain rate over a filled area,
 * grid lines, time labels, three intensity icons and falling-drop animation, and builds a text
 * summary of when rain starts or stops. setNewData feeds the curve helper, whose onPointsChanged
 * sets the shouldComputePath flag that layout-size and text-size changes also set. onDraw rebuilds
 * geometry lazily from that flag in a fixed order: computeLine fixes the plot bounds, then
 * computePath and computeAnim use them. While attached, a looping animator invalidates every frame
 * so the drops move. In RTL layouts curveStart lies right of curveEnd, so horizontal steps become
 * negative.
 */
package fenvaro.app.weather.app_base.base_view.rain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.base.DrawableRes;
import app.weather.base.StringRes;
import app.weather.base.WeatherBase;
import fenvaro.app.weather.app_base.cos_view.curve.CurveViewHelper;
import app.weather.format.DrawableTransform;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Random;

public class RainTendencyCurveView extends View {

    /**
     * Supplies the rain rate as the plotted value and redirects any point change into a geometry
     * rebuild on the next draw.
     */
    private final CurveViewHelper<HourlyWeatherEntity> curveHelper = new CurveViewHelper<HourlyWeatherEntity>() {
        @Override
        public void onPointsChanged() {
            shouldComputePath = true;
            invalidate();
        }

        @Override
        public float getItemValue(HourlyWeatherEntity data) {
            return (float) data.getPrecipitationMmph();
        }

        @Override
        public float normalize(float value, float bottom, float top) {
            if (value <= 2.5f) {
                return super.normalize(value, bottom, 7.5f);
            }
            if (value <= 8.1f) {
                return super.normalize(value, -3.1000004f, 13.700001f);
            }
            return super.normalize(value, top - (top - 8.1f) * 3f, top);
        }
    };

    /**
     * Number of hourly points plotted and inspected; points sit at five equal steps from
     * curveStart to curveEnd.
     */
    public static final int HOURLY_COUNT = 6;
    /**
     * Dirty flag consumed by onDraw; starts true so the first draw builds geometry.
     */
    private boolean shouldComputePath = true;
    /**
     * Last laid-out size, compared in onLayout so geometry is rebuilt only when the size really
     * changes.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;
    private float rainIconSize = 0;
    private float rainIconMargin = 0;
    private float curveBottom;
    private float curveTop;
    private float curveStart;
    private float curveEnd;
    private Drawable rainLight;
    private Drawable rainMid;
    private Drawable rainHeavy;
    private Drawable rainAnim;
    private Bitmap rainAnimBitmap;

    private final Path path = new Path();
    private final Path backgroundPath = new Path();
    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint animPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drop positions and phases, rebuilt by computeAnim and read every frame by onDraw.
     */
    private final ArrayList<RainAnimItem> rainAnimItemList = new ArrayList<>();
    private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    private float textSizeSp = 12;

    public RainTendencyCurveView(Context context) {
        super(context);
    }

    public RainTendencyCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainTendencyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RainTendencyCurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void computeAnim() {
        // Needs curveTop, curveBottom, curveStart and curveEnd from computeLine and rainAnim
        // loaded in onDraw, so it must run after both.
        rainAnimItemList.clear();

        // Drop width is 1/18 of the curve height, and height keeps a 5.7:7.3 ratio; e.g. a 180 px
        // curve gives a 10 by 12 px bitmap after truncation.
        float animMaxSize = (curveBottom - curveTop) / 18f;
        float h = animMaxSize / 5.7f * 7.3f;
        rainAnimBitmap = Bitmap.createBitmap((int) animMaxSize, (int) h, Bitmap.Config.ARGB_8888);
        final Canvas animCanvas = new Canvas(rainAnimBitmap);
        rainAnim.setBounds(0, 0, rainAnimBitmap.getWidth(), rainAnimBitmap.getHeight());
        rainAnim.draw(animCanvas);

        // Negative in RTL, which mirrors both the column origins and the random offsets.
        final float partWidth = (curveEnd - curveStart) / (HOURLY_COUNT - 1);
        Random random = new Random();
        ArrayList<HourlyWeatherEntity> dataList = curveHelper.getItems();
        for (int i = 0; i < dataList.size() && i < HOURLY_COUNT; i++) {
            int randomNum;
            final double mmph = dataList.get(i).getPrecipitationMmph();
            // Drop count per hour grows with rate: 0 for none, 2 up to 2.5, 3 up to 8.1, 5 above.
            if (mmph == 0) {
                randomNum = 0;
            } else if (mmph <= 2.5) {
                randomNum = 2;
            } else if (mmph <= 8.1) {
                randomNum = 3;
            } else {
                randomNum = 5;
            }
            float areaStart = curveStart + partWidth * i;
            for (int j = 0; j < randomNum; j++) {
                float x;
                // With three or more drops the first sits exactly on the hour's x. The rest
                // scatter up to half a column away, even j to one side and odd j to the other.
                if (j == 0 && randomNum > 2) {
                    x = areaStart;
                } else {
                    float pos = random.nextFloat() * partWidth * (j % 2 == 0 ? 0.5f : -0.5f);
                    x = areaStart + pos;
                }

                // Keeps only drops inside the plot; the two-sided test covers RTL, where
                // curveStart is greater than curveEnd.
                if ((x >= curveStart && x <= curveEnd) || (x <= curveStart && x >= curveEnd)) {
                    // The random phase in [0, 1) staggers drops so they do not fall in step.
                    rainAnimItemList.add(new RainAnimItem(x, random.nextFloat()));
                }

            }

        }


    }


    private void computeLine() {
        final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 特殊线条
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        linePaint.setStyle(Paint.Style.STROKE);
        // 字体
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSizeSp, displayMetrics));
        // 曲线
        curvePaint.setColor(0xFF00DDFF);
        curvePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, displayMetrics));
        curvePaint.setStyle(Paint.Style.STROKE);
        // 背景
        backgroundPaint.setColor(0x7F00DDFF);
        backgroundPaint.setStyle(Paint.Style.FILL);


        // 计算区域尺寸
        curveTop = 0;
        // ascent is negative, so this reserves one text line plus an extra descent under the plot;
        // e.g. height 100, ascent -11, descent 3 gives 83.
        curveBottom = getHeight() - textPaint.descent() * 2 + textPaint.ascent();
        // The icon column is one third of the plot height less a margin of a tenth of that third
        // on each side; e.g. a 90 px plot gives a 3 px margin and a 24 px icon.
        rainIconSize = (curveBottom - curveTop) / 3;
        rainIconMargin = rainIconSize / 10;
        rainIconSize -= rainIconMargin * 2;

        if (isRtl) {
            // In RTL the icon column moves to the right edge and the curve runs right to left.
            curveStart = getWidth() - rainIconSize - rainIconMargin * 2;
            curveEnd = rainIconMargin;
        } else {
            curveStart = rainIconSize + rainIconMargin * 2;
            curveEnd = getWidth() - rainIconMargin;
        }
    }

    private void computePath() {
        path.reset();
        backgroundPath.reset();
        // With zero or one point both paths stay empty after the reset, so nothing is filled or
        // stroked.
        if (curveHelper.getPointCount() == 0) return;
        final float partWidth = (curveEnd - curveStart) / (HOURLY_COUNT - 1);
        final float d = curveBottom - curveTop;
        float x;
        float y;

        if (curveHelper.getPointCount() == 1) return;
        // 1. 计算坐标绘制曲线
        x = curveStart;
        y = curveTop + curveHelper.getPoint(0) * d;
        path.moveTo(x, y);

        // 1.1 两个点
        if (curveHelper.getPointCount() == 2) {
            x = curveStart + partWidth;
            y = curveTop + curveHelper.getPoint(1) * d;
            path.lineTo(x, y);

            // 构造背景
            backgroundPath.addPath(path);
            backgroundPath.lineTo(x, curveBottom);
            backgroundPath.lineTo(curveStart, curveBottom);
            backgroundPath.close();

            return;
        }

        // 1.2 三个或更多的点
        for (int i = 1; i < curveHelper.getPointCount() && i < HOURLY_COUNT; i++) {
            x = curveStart + partWidth * i;
            y = curveTop + curveHelper.getPoint(i) * d;
            // Both control points sit halfway back to the previous point, at the previous and
            // current heights. Each point therefore gets a horizontal tangent, and the curve has
            // no overshoot between hours.
            float startPointX = x - partWidth / 2;
            float startPointY = curveTop + curveHelper.getPoint(i - 1) * d;
            float endPointX = x - partWidth / 2;
            float endPointY = y;
            path.cubicTo(startPointX, startPointY, endPointX, endPointY, x, y);
        }

        // 构造颜色背景
        backgroundPath.addPath(path);
        backgroundPath.lineTo(x, curveBottom);
        backgroundPath.lineTo(curveStart, curveBottom);
        backgroundPath.close();

    }

    /**
     * An hour counts as rainy if any rate is forecast or the probability is at least 50.
     */
    private boolean isRaining(HourlyWeatherEntity h) {
        final double mmph = h.getPrecipitationMmph();
        final double pop = h.getPrecipitationProbability();
        return mmph != 0 || pop >= 50;
    }

    public String getTendencyString() {
        // Hours beyond the data stay false, i.e. count as dry.
        final boolean[] isRainState = new boolean[HOURLY_COUNT];
        final ArrayList<HourlyWeatherEntity> dataList = curveHelper.getItems();
        for (int i = 0; i < HOURLY_COUNT && i < dataList.size(); i++) {
            isRainState[i] = isRaining(dataList.get(i));
        }

        if (isRainState[0]) {
            // Index of the first dry hour after rain now. isStarted records rain resuming after
            // that gap; e.g. rainy, dry, rainy gives isStarted true.
            int brokenPoint = 0;
            boolean isRaining = true;
            boolean isStarted = false;
            for (int i = 1; i < HOURLY_COUNT; i++) {
                if (!isRainState[i]) {
                    if (brokenPoint == 0) {
                        brokenPoint = i;
                    }
                    isRaining = false;
                } else if (brokenPoint != 0) {
                    isStarted = true;
                }
            }

            if (isRaining) {
                return getResources().getString(StringRes.app_base_rain_keep_6h);
            }

            // Rain that stops and then resumes is reported like continuous rain. Otherwise, e.g.
            // rainy for hours 0-2 and dry from 3, the stop text has every '6' replaced by 3.
            if (isStarted) {
                return getResources().getString(StringRes.app_base_rain_keep_6h);
            } else {
                return getResources().getString(StringRes.app_base_rain_stop_in_6h).replace("6", brokenPoint + "");
            }

        } else {
            // Dry now: the first rainy hour i replaces every '6' in the start text.
            for (int i = 1; i < HOURLY_COUNT; i++) {
                if (isRainState[i]) {
                    return getResources().getString(StringRes.app_base_rain_start_in_6h).replace("6", i + "");
                }
            }
        }

        return getResources().getString(StringRes.app_base_rain_no_rain);
    }

    /**
     * True if any of the first six hours is rainy by the same rule as the summary.
     */
    public boolean hasRain() {
        final ArrayList<HourlyWeatherEntity> dataList = curveHelper.getItems();
        for (int i = 0; i < HOURLY_COUNT && i < dataList.size(); i++) {
            if (isRaining(dataList.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One drop fall per 2 s; each frame invalidates so onDraw repositions the drops.
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        valueAnimator.cancel();
        // Attaching adds a new listener each time, so clearing them here keeps exactly one after a
        // re-attach.
        valueAnimator.removeAllUpdateListeners();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawables load on the first draw only; rainAnim must exist before computeAnim runs
        // below.
        if (rainLight == null) {
            rainLight = ResourcesCompat.getDrawable(getResources(), DrawableRes.base_ic_rain_light, null);
            rainMid = ResourcesCompat.getDrawable(getResources(), DrawableRes.base_ic_rain_middle, null);
            rainHeavy = ResourcesCompat.getDrawable(getResources(), DrawableRes.base_ic_rain_heavy, null);

            rainAnim = ResourcesCompat.getDrawable(getResources(), DrawableRes.base_ic_rain_anim, null);
        }

        if (shouldComputePath) {
            // Order matters: computePath and computeAnim read the bounds computeLine just set.
            computeLine();
            computePath();
            computeAnim();
            shouldComputePath = false;
        }
        final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // background
        canvas.drawPath(backgroundPath, backgroundPaint);
        // grid lines
        linePaint.setColor(Integer.MAX_VALUE);
        // The top line is pushed down by its stroke width so it is not clipped at the view's edge.
        canvas.drawLine(curveStart, curveTop + linePaint.getStrokeWidth(), curveEnd, curveTop + linePaint.getStrokeWidth(), linePaint);
        canvas.drawLine(curveStart, curveBottom, curveEnd, curveBottom, linePaint);
        canvas.drawLine(curveStart, curveTop + (curveBottom - curveTop) / 3f * 2, curveEnd, curveTop + (curveBottom - curveTop) / 3f * 2, linePaint);
        canvas.drawLine(curveStart, curveTop + (curveBottom - curveTop) / 3f, curveEnd, curveTop + (curveBottom - curveTop) / 3f, linePaint);

        // Baseline one descent above the bottom, inside the space computeLine reserved.
        final float textY = getHeight() - textPaint.descent();
        // time labels
        textPaint.setTextAlign(isRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText("now", curveStart, textY, textPaint);
        textPaint.setTextAlign(isRtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText("6h", curveEnd, textY, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("2h", curveStart + (curveEnd - curveStart) / 3f, textY, textPaint);
        canvas.drawText("4h", curveStart + (curveEnd - curveStart) / 3f * 2, textY, textPaint);
        if (WeatherBase.debugMode) {
            final float partWidth = (curveEnd - curveStart) / (HOURLY_COUNT - 1);
            final ArrayList<HourlyWeatherEntity> dataList = curveHelper.getItems();
            for (int i = 0; i < dataList.size(); i++) {
                float x = curveStart + partWidth * i;
                canvas.drawText(curveHelper.getValue(dataList.get(i)) + "", x, curveBottom, textPaint);
            }
        }
        // icon
        final float icX = isRtl ? (getWidth() - rainIconMargin - rainIconSize / 2f) : (rainIconMargin + rainIconSize / 2f);

        DrawableTransform.drawCentered(canvas, rainLight, icX, curveTop + (curveBottom - curveTop) / 6f * 5, rainIconSize, rainIconSize);
        DrawableTransform.drawCentered(canvas, rainMid, icX, curveTop + (curveBottom - curveTop) / 6f * 3, rainIconSize, rainIconSize);
        DrawableTransform.drawCentered(canvas, rainHeavy, icX, curveTop + (curveBottom - curveTop) / 6f * 1, rainIconSize, rainIconSize);


        canvas.drawPath(path, curvePaint);

        for (RainAnimItem animItem : rainAnimItemList) {
            // Phase plus animator fraction wraps into [0, 1]; e.g. 0.7 + 0.5 gives 0.2.
            float animProgress = RainAnimItem.getPhase(animItem) + valueAnimator.getAnimatedFraction();
            if (animProgress > 1) {
                animProgress -= 1;
            }
            float startX = RainAnimItem.getPosition(animItem);
            float startY = curveTop - rainAnimBitmap.getHeight();
            float endY = curveBottom;

            // Moves from one bitmap height above curveTop at progress 0 to one bitmap height above
            // curveBottom at progress 1.
            float currentY = startY + (endY - curveTop) * animProgress;
            // Alpha fades linearly from 254 to 80; e.g. progress 0.5 gives 167.
            int finalP = (int) (254 - (254 - 80) * animProgress);
            if (finalP > 255) {
                finalP = 255;
            }
            animPaint.setAlpha(finalP);
            canvas.drawBitmap(rainAnimBitmap, startX - rainAnimBitmap.getWidth() / 2f, currentY - rainAnimBitmap.getHeight() / 2f, animPaint);
        }


    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int newWidth = right - left;
        final int newHeight = bottom - top;
        if (oldWidth != newWidth || oldHeight != newHeight) {
            oldWidth = newWidth;
            oldHeight = newHeight;
            shouldComputePath = true;
        }
    }

    public void setNewData(ArrayList<HourlyWeatherEntity> dataList) {
        // Only the first six entries are kept; the largest rate among them sets the scale.
        final ArrayList<HourlyWeatherEntity> entities = new ArrayList<>(HOURLY_COUNT);
        double maxMmph = 0;
        for (int i = 0; i < HOURLY_COUNT && i < dataList.size(); i++) {
            HourlyWeatherEntity hw = dataList.get(i);
            entities.add(hw);
            if (maxMmph < hw.getPrecipitationMmph()) {
                maxMmph = hw.getPrecipitationMmph();
            }
        }
        //至少为10
        if (maxMmph < 10) {
            maxMmph = 10;
        }
        curveHelper.setData(entities, maxMmph * 1.05d, 0);
    }

    public void setTextSizeSp(float textSizeSp) {
        this.textSizeSp = textSizeSp;
        // Text size changes the reserved label height and so curveBottom, hence a full rebuild.
        shouldComputePath = true;
        invalidate();
    }

    /**
     * One falling drop: its fixed x on the plot and its starting offset within the fall cycle.
     */
    public static class RainAnimItem {
        public final float position;
        public final float phase;

        public RainAnimItem(float position, float phase) {
            this.position = position;
            this.phase = phase;
        }

        public static float getPosition(RainAnimItem item) {
            return item.position;
        }

        public static float getPhase(RainAnimItem item) {
            return item.phase;
        }
    }

}
