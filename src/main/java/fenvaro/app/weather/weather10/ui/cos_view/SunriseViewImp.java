/*
 * Draws a sun or moon path. Rise and set labels sit at the bottom corners, and a dashed circular
 * arc rises from above the start label to the top centre and falls to the mirrored point. A
 * translucent fill covers the part of the arc already travelled, with an icon at the travelled
 * point. The travelled share is the arc length times per and animSch, and useSunIcon picks the sun
 * or moon drawable; these fields and the label texts come from SunriseViewBase. Nothing is drawn
 * until both labels exist, and sizes are re-derived from the view size on every draw.
 */
package fenvaro.app.weather.weather10.ui.cos_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import fenvaro.app.weather.app_base.cos_view.SunriseViewBase;

import weather.forecast.trend.alert.R;

public class SunriseViewImp extends SunriseViewBase {

    private static final int ARC_WIDTH_DP = 1;
    private static final int ICON_SIZE_DP = 24;
    private static final int TEXT_SIZE_SP = 12;
    public float iconSize;
    public float arcWidth;
    public float textSize;

    public Path arcPath = new Path();
    public PathMeasure arcPathMeasure = new PathMeasure();
    public Path arcFillPath = new Path();
    public float[] pos = new float[2];


    public Drawable sunIconDrawable;
    public Drawable moonIconDrawable;
    public Paint textPaint;
    public float textAscent, textDescent;

    public Paint arcPaint;
    public Paint shapePaint;

    public SunriseViewImp(Context context) {
        super(context);
        init();
    }

    public SunriseViewImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunriseViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SunriseViewImp(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }


    private void init() {
        iconSize = dp2px(ICON_SIZE_DP);
        textSize = sp2px(TEXT_SIZE_SP);
        arcWidth = dp2px(ARC_WIDTH_DP);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(textSize);
        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();

        sunIconDrawable = getContext().getDrawable(R.drawable.ic_weather_01_sunny);
        moonIconDrawable = getContext().getDrawable(R.drawable.ic_weather_33_clear);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        arcPaint.setColor(0xFFFFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Dashes are two stroke widths long with gaps of three widths.
        DashPathEffect effect = new DashPathEffect(new float[]{arcWidth * 2, arcWidth * 3}, 0);
        arcPaint.setPathEffect(effect);

        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setFilterBitmap(true);
        shapePaint.setColor(0x7FFFFFFF);
        shapePaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textRise == null || textFall == null) {
            return;
        }

        textPaint.setTextSize(textSize);
        // If the wider label reaches 40% of the view width, the text shrinks to 75%. On a 300 px
        // view a 120 px label already triggers it.
        if (Math.max(textPaint.measureText(textRise), textPaint.measureText(textFall)) >= getWidth() * 0.4f) {
            textPaint.setTextSize(textSize * 0.75f);
        }
        textAscent = textPaint.ascent();
        textDescent = textPaint.descent();

        int width = getWidth();
        int height = getHeight();

        // The baseline is placed so descenders end exactly at the bottom edge.
        float textBaseline = height - textDescent;

        int minSize = Math.min(width, height);
        // Starts from the full size on every draw, so a reduced icon size does not carry over.
        iconSize = dp2px(ICON_SIZE_DP);
        // On small views the icon is cut to a quarter of the smaller side: a 100 px minimum gives
        // 25 px whenever 24 dp exceeds 20 px.
        if (iconSize > minSize / 5.0f) {
            iconSize = minSize / 4.0f;
        }

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(textRise, iconSize / 2, textBaseline, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(textFall, width - iconSize / 2, textBaseline, textPaint);

        // The icon centre sits half an icon above the text's ascent line and half an icon in from
        // the left; this is also where the arc begins.
        float iconCenterY = height - textDescent - (-textAscent) - iconSize / 2f;
        float iconCenterX = iconSize / 2f;

        // Arc start point (iconCenterX, y1) and top point (x2, y2)
        float x2 = getWidth() / 2.0f;
        float y2 = iconSize / 2;
        float y1 = iconCenterY;
        // Lowers the apex when needed so the rise from start to top plus half an icon never
        // exceeds the horizontal distance. Since the arc's height is then below its half-width,
        // the arc stays less than a semicircle.
        if (y1 - y2 + iconSize / 2 > x2 - iconCenterX) {
            y2 = y1 - (x2 - iconCenterX) + iconSize / 2;
        }

        // (x0, y0) is the vector from the top point to the start point, and dd1 is the slope
        // perpendicular to it.
        float y0 = (y1 - y2);
        float x0 = (iconCenterX - x2);
        float dd1 = -1 / (y0 / x0);

        // Circle center lies on the vertical through the top point
        float b1 = y1 - dd1 * iconCenterX;
        float arcRadius = (dd1 * x2 + b1 - y2) / 2;
        float cx = x2;
        float cy = y2 + arcRadius;

        double d = Math.sqrt(x0 * x0 + y0 * y0);
        // Half the chord over the radius is the sine of half the central angle, so delta is the
        // full angle from start to top. The arc sweeps 2·delta centred on 270°, the top of the
        // circle. In the example the chord is 111.2, giving delta ≈ 75.4° and an arc from 194.6°
        // to 345.4°.
        double cos = Math.asin(d / arcRadius / 2);
        float delta = (float) (2 * Math.toDegrees(cos));
        arcPath.reset();
        arcPath.arcTo(cx - arcRadius, cy - arcRadius,
                cx + arcRadius, cy + arcRadius, 270 - delta, 2 * delta, true);

        arcPathMeasure.setPath(arcPath, false);
        // The fill follows the arc for the travelled length, drops straight down to the start
        // height and closes back to the start. pos receives the end point used for the icon.
        float pathLength = arcPathMeasure.getLength() * per * animSch;
        arcPathMeasure.getPosTan(pathLength, pos, null);
        arcFillPath.reset();
        arcPathMeasure.getSegment(0, pathLength, arcFillPath, true);
        arcFillPath.lineTo(pos[0], y1);
        arcFillPath.close();
        canvas.drawPath(arcFillPath, shapePaint);

        // Closing adds the chord, so the dashed outline also runs along the bottom between the arc
        // ends.
        arcPath.close();
        canvas.drawPath(arcPath, arcPaint);

        // The icon is drawn as an iconSize square centred on the travelled point of the arc.
        Drawable iconDrawable = useSunIcon ? sunIconDrawable : moonIconDrawable;
        iconDrawable.setBounds((int) (pos[0] - iconSize / 2), (int) (pos[1] - iconSize / 2),
                (int) (pos[0] + iconSize / 2), (int) (pos[1] + iconSize / 2));
        iconDrawable.draw(canvas);

    }
}
