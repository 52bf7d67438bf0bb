/*
 * Draws the vertical axis line beside a visibility chart and the max and min labels centered in a
 * narrow column. The label heights and the end of the axis come from fixed VisibilityChartDimens
 * values rather than from the view's height. onMeasure derives the width from labelWidth, and
 * onDraw reads the label strings, so both take effect only on the next measure or draw.
 */
package fenvaro.weather.app.weather_10.fragment.data_visibility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale
import display.DisplayUtils
import visibilitychart.VisibilityChartDimens
import kotlin.math.min

class DataVisibilityAxisView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private val axisStrokeWidth = DisplayUtils.dpToPx(1)
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = axisStrokeWidth
        // Uses the same color constant as the label text.
        color = Int.MAX_VALUE
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Int.MAX_VALUE
        textAlign = Paint.Align.CENTER
        textSize = DisplayUtils.spToPx(12)
    }

    /**
     * Plain fields: changing them does not call invalidate or requestLayout.
     */
    var labelWidth = 0F
    var maxLabel = ""
    var minLabel = ""

    /**
     * Adds 4 dp of padding on each side of the label width.
     */
    private val goodWidth: Float
        get() = DisplayUtils.dpToPx(4) * 2 + labelWidth

    /**
     * ascent() is negative, so subtracting half of it pushes the baseline down until the text is
     * roughly centered on maxLabelY.
     */
    private val maxTextY: Float
        get() = VisibilityChartDimens.maxLabelY - textPaint.ascent() / 2

    private val minTextY: Float
        get() = VisibilityChartDimens.minLabelY - textPaint.ascent() / 2

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2F
        // In RTL the canvas is flipped about the center so the axis appears at the left edge; the
        // labels are drawn after the flip is undone.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(-1F, 1F, pivotX = centerX, pivotY = 0F) {
                // Inset by half the stroke so the line is not clipped at the view's edge.
                canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, VisibilityChartDimens.axisEndY, axisPaint)
            }
        } else {
            canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, VisibilityChartDimens.axisEndY, axisPaint)
        }
        canvas.drawText(maxLabel, width / 2F, maxTextY, textPaint)
        canvas.drawText(minLabel, width / 2F, minTextY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @Suppress("NAME_SHADOWING") var widthMeasureSpec = widthMeasureSpec
        // UNSPECIFIED uses goodWidth and AT_MOST uses the smaller of the limit and goodWidth, so
        // goodWidth 38.6 under a limit of 50 becomes 38; EXACTLY specs are passed through.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(goodWidth.toInt(), MeasureSpec.EXACTLY)
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                min(MeasureSpec.getSize(widthMeasureSpec), goodWidth.toInt()),
                MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
