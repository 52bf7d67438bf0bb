/*
 * Draws a ring gauge for an air quality reading. A full light gray circle is drawn, then over it
 * an arc in a color picked from six bands of the value. The arc's length is the value divided by a
 * maximum, scaled by a 0–1 animation factor. The ring and paint are built from the view's size in
 * init, which onSizeChanged and setStrokeStyle call, so drawing relies on a size change having
 * happened first. An optional bound TextView shows the value.
 */
package fenvaro.app.weather.weather10.ui.cos_view.air_quality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import weather.forecast.trend.alert.R;

public class AirQualityCircleView extends View {

    private static final String TAG = AirQualityCircleView.class.getSimpleName();
    public static final int DEFAULT_MAX = 250;

    private TextView bindText;
    public Path circle;
    public Paint paint;
    public PathMeasure pathMeasure;
    public Path arc;

    public float sch = 1;
    public int value = 0;
    /**
     * Value that fills the whole ring; setValue keeps it at 250 or raises it to 110% of larger
     * values.
     */
    public int capeMax = DEFAULT_MAX;

    public boolean isBold = false;
    public boolean isRound = true;

    public AirQualityCircleView(Context context) {
        super(context);
    }

    public AirQualityCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirQualityCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirQualityCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindTextView(TextView textView){
        bindText = textView;
    }

    private int calColor(int value){
        int color;
        if (value <= 50){
            color = R.color.air_quality_0;
        }
        else if (value <= 100){
            color = R.color.air_quality_1;
        }
        else if (value <= 150){
            color = R.color.air_quality_2;
        }
        else if (value <= 200){
            color = R.color.air_quality_3;
        }
        else if (value <= 250){
            color = R.color.air_quality_4;
        }
        else{
            color = R.color.air_quality_5;
        }
        return getResources().getColor(color);
    }

    /**
     * Uses the current width and height, so built before layout it gives a zero-sized ring; the
     * next onSizeChanged rebuilds it.
     */
    private void init(){
        float max = Math.min(getWidth(),getHeight());
        float r = (max * 0.5f);

        // Stroke is a seventh of the radius, doubled when bold; with a 200 px square view, r is
        // 100 and the stroke is about 14.3.
        float strokeWidth = r / 7f;
        if (isBold){
             strokeWidth *= 2f;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(isRound ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        circle = new Path();
        circle.reset();
        // Inset by a full stroke width, so the outer edge of the stroke stays about half a stroke
        // inside the view; in the 200 px example the path radius is about 85.7.
        circle.addCircle(getWidth()*0.5f,getHeight()*0.5f,r-strokeWidth, Path.Direction.CW);
        pathMeasure = new PathMeasure();
        pathMeasure.setPath(circle,false);
        arc = new Path();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // A quarter turn about the center moves where the arc begins, since the arc is cut from
        // the start of the circle path.
        canvas.rotate(90,getWidth()*0.5f,getHeight()*0.5f);

        paint.setColor(0xffeeeeee);
        canvas.drawPath(circle,paint);

        arc.reset();
        float length = pathMeasure.getLength();
        // Arc length is the fraction value / capeMax of the circle, times the animation scale; a
        // value of 0 leaves the arc empty.
        pathMeasure.getSegment(0f, length * sch * value / capeMax,arc,true);
        paint.setColor(calColor(value));

        canvas.drawPath(arc,paint);
        canvas.restore();
    }

    /**
     * 设置缩放比例
     * @param scale 0~1
     */
    @SuppressLint("SetTextI18n")
    public void setSch(float scale){
        if (scale>1){
            scale = 1;
        }
        if (scale<0){
            scale = 0;
        }
        if (bindText != null){
            int i = (int)( value * scale);
            bindText.setText("" + i);
        }
        this.sch = scale;
        invalidate();
    }

    /**
     * 设置进度条的进度
     * @param value 质量值
     */
    @SuppressLint("SetTextI18n")
    public void setValue(int value){
        this.value = value;
        // Example: value 300 gives 330, so capeMax is 330 and the arc covers about 91%; value 100
        // gives 110, so capeMax stays 250 and the arc covers 40%.
        int i = (int) (value * 1.1f);

        if (i > DEFAULT_MAX){
          capeMax = i;
        }
        else {
            capeMax = DEFAULT_MAX;
        }
        if (bindText != null){
            bindText.setText(""+value);
        }
        invalidate();
    }

    /**
     * Rebuilds the paint and path so the new stroke width and cap apply.
     */
    public void setStrokeStyle(boolean isBold , boolean isRound){
        this.isBold = isBold;
        this.isRound = isRound;
        init();
        invalidate();
    }
}
