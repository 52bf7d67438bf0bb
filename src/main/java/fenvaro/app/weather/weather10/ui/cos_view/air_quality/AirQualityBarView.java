/*
 * Draws a vertical bar gauge for an air quality reading. A translucent track covers the whole
 * view. From the bottom up, a share of the height is filled in a color picked from six bands of
 * the value. That share is the percent from setValue times the 0–1 animation scale from setSch. An
 * optional bound TextView shows the value, scaled while the animation runs.
 */
package fenvaro.app.weather.weather10.ui.cos_view.air_quality;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import weather.forecast.trend.alert.R;

public class AirQualityBarView extends View {

    /**
     * Filled fraction of the height; setValue keeps it within 0.01 to 1.
     */
    public float per;
    public int value;
    /**
     * Animation scale, kept within 0 to 1 by setSch; it multiplies both the fill and the number
     * shown.
     */
    public float sch = 1;
    private TextView bindText;

    public AirQualityBarView(Context context) {
        super(context);
    }

    public AirQualityBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirQualityBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirQualityBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindTextView(TextView tv){
        bindText = tv;
    }

    /**
     * Picks one of six color resources by upper bounds of 50, 100, 150, 200 and 250; anything
     * above 250, for example 300, uses the last.
     */
    public int calColor(int value){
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

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha 0x19 black gives a faint gray track behind the fill.
        int c = 0x19000000;
        canvas.drawColor(c);
        // Limits the next fill to the bottom part; for example per 0.5, sch 1 and height 200 fill
        // from y = 100 down to 200.
        canvas.clipRect(0,getHeight() * (1 - per * sch),getWidth(),getHeight());
        canvas.drawColor(calColor(value));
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
        this.sch = scale;
        if (bindText != null){
            // The number counts up with the animation, truncated; for example value 80 at scale
            // 0.5 shows 40.
            int i = (int)( value * scale);
            bindText.setText("" + i);
        }
        invalidate();
    }
    /**
     * 设置进度条的进度
     * @param percentNum 进度条百分比数
     * @param val 质量值
     */
    @SuppressLint("SetTextI18n")
    public void setValue(float percentNum,int val){
        // The 0.01 floor keeps a thin sliver of color visible even for tiny or negative
        // percentages.
        if (percentNum < 0.01f){
            percentNum = 0.01f;
        }
        if (percentNum > 1){
            percentNum = 1f;
        }
        per = percentNum;
        value = val;
        if (bindText != null){
            bindText.setText(""+val);
        }
        invalidate();
    }

}
