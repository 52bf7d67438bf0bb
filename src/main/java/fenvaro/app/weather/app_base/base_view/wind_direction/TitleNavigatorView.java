/*
 * Draws a sliding row of page titles driven by the inherited mPosition and mPositionOffset.
 * setTitleArray stores the titles and clears the cached centres, which the next onDraw lays out
 * once. Each frame shifts the canvas to centre the current title, or a blend toward the next one,
 * tints text with a gradient that is black over that title's width and white at the edges, and
 * enlarges the current and next titles by the offset.
 */
package fenvaro.app.weather.app_base.base_view.wind_direction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import fenvaro.app.weather.app_base.cos_view.ViewPagerNavigatorView;

import java.util.ArrayList;

public class TitleNavigatorView extends ViewPagerNavigatorView {
    private static final String TAG = TitleNavigatorView.class.getSimpleName();
    private Paint mPaint;
    private final int[] colors = {0xffffffff, 0xff000000, 0xff000000, 0xffffffff};
    private final float[] positions = new float[4];
    private ArrayList<String> mTitleArray = new ArrayList<>();
    private float[] textCenterXArray = null;
    private float textDescent;
    private float textAscent;
    private float textMinMargin;
    /**
     * Extra scale for the selected title, split between the current and next title while swiping.
     */
    private static final float EXTRA_SIZE = 0.25f;

    public TitleNavigatorView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, getResources().getDisplayMetrics());
        textMinMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F, getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);
        // Read once because the text size is only set in init.
        textDescent = mPaint.descent();
        textAscent = mPaint.ascent();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Centres use the width at the first draw; with width 1000, margin 144 and title widths
        // 120 and 80 the centres are 500 and 500 + 60 + 40 + 144 = 744.
        if (textCenterXArray == null) {
            textCenterXArray = new float[mTitleArray.size()];
            for (int i = 0; i < mTitleArray.size(); i++) {
                if (i == 0) {
                    textCenterXArray[0] = width / 2.0f;
                } else {
                    String pre = mTitleArray.get(i - 1);
                    String target = mTitleArray.get(i);
                    float preWidth = mPaint.measureText(pre);
                    float targetWidth = mPaint.measureText(target);
                    textCenterXArray[i] = textCenterXArray[i - 1] + preWidth / 2 + targetWidth / 2 + textMinMargin;
                }
            }
        }

        //平移画布  划重点
        canvas.save();
        float linear_offset_x = 0;
        //计算线的起点
        linear_offset_x = textCenterXArray[mPosition] - width / 2.0f;
        //再计算偏移量
        if (mPositionOffset > 0 && mPosition + 1 < textCenterXArray.length) {
            float offset = textCenterXArray[mPosition + 1] - textCenterXArray[mPosition];
            linear_offset_x = linear_offset_x + offset * mPositionOffset;
        }
        canvas.translate(-linear_offset_x, 0);

        // The black band's width blends the two title widths by the offset so it changes smoothly.
        float fullLength = mPaint.measureText(mTitleArray.get(mPosition));
        if (mPositionOffset > 0 && mPosition + 1 < mTitleArray.size()) {
            String getString = mTitleArray.get(mPosition + 1);
            float preTextViewWidth = mPaint.measureText(getString);
            float curTextViewWidth = mPaint.measureText(mTitleArray.get(mPosition));
            fullLength = preTextViewWidth * mPositionOffset + curTextViewWidth * (1 - mPositionOffset);
        }

        //左边的白到黑的位置=中心点的位置-textViewWidth / width / 2
        positions[0] = 0f;
        // Stops are fractions of the view width: a 120-pixel band in a 1000-pixel view gives 0.44
        // and 0.56.
        positions[1] = 0.5f - (fullLength / width / 2);
        /**
         * center 相当于黑色 rgb都位0
         */
        positions[2] = 0.5f + (fullLength / width / 2);
        positions[3] = 1f;
        /**
         * TileMode CLAMP 两端颜色会扩散 REPEAT 会重复 MIRROR会镜像
         * 必须等以上坐标计算完毕之后New
         */

        LinearGradient lg = new LinearGradient(linear_offset_x, height / 2f, linear_offset_x + width, height / 2f, colors, positions, Shader.TileMode.CLAMP);
        // The gradient starts at linear_offset_x, the left screen edge in the translated canvas,
        // so the dark band stays at the view centre while titles slide under it.
        mPaint.setShader(lg);

        // Ascent is negative, so this puts the text's vertical middle at height / 2.
        float baseline = height / 2f + (textDescent - textAscent) / 2 - textDescent;
        for (int i = 0; i < mTitleArray.size(); i++) {
            String text = mTitleArray.get(i);
            canvas.save();
            float scale = 1.0f;
            if (i == mPosition) {
                // At offset 0 the current title draws at 1.25 and the next at 1.0; at offset 0.5
                // both draw at 1.125.
                scale = 1 + (1 - mPositionOffset) * EXTRA_SIZE;
            } else if (i == (mPosition + 1)) {
                scale = 1 + (mPositionOffset) * EXTRA_SIZE;
            }
            // Scaling about the title's own centre keeps it in place; the inner save and restore
            // keep each scale from reaching the next title.
            canvas.scale(scale, scale, textCenterXArray[i], baseline);
            canvas.drawText(text, textCenterXArray[i], baseline, mPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    public void setTitleArray(ArrayList<String> title) {
        mTitleArray.clear();
        mTitleArray.addAll(title);
        // Clearing the cache makes onDraw lay out the new titles.
        textCenterXArray = null;
        invalidate();
    }


    /**
     * Every constructor runs init so the paint and margin exist before the first draw.
     */
    public TitleNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TitleNavigatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

}
