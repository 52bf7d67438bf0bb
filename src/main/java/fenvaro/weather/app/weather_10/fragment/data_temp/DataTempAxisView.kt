/*
 * Draws a vertical axis line along one edge of a narrow column and centers the max and min
 * temperature labels in it. The label texts and labelWidth are set from outside and read during
 * measure and draw. onMeasure sizes the column to fit labelWidth, and onDraw places the labels at
 * heights from TempChartDimens, with the min label and the end of the axis measured up from the
 * bottom of the view.
 */
package fenvaro.weather.app.weather_10.fragment.data_temp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale
import display.DisplayUtils
import tempchart.TempChartDimens
import kotlin.math.min

class DataTempAxisView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {

    private val axisStrokeWidth = DisplayUtils.dpToPx(1)

    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = axisStrokeWidth
        color = 436207615
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Int.MAX_VALUE
        textAlign = Paint.Align.CENTER
        textSize = DisplayUtils.spToPx(12)
    }

    /**
     * Plain fields: changing them neither redraws nor re-measures the view.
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
     * ascent() is negative, so subtracting half of it moves the baseline down and roughly centers
     * the text vertically on maxLabelY.
     */
    private val maxTextY: Float
        get() = TempChartDimens.maxLabelY - textPaint.ascent() / 2

    private val minTextY: Float
        get() = height.toFloat() - TempChartDimens.minLabelBottomOffset - textPaint.ascent() / 2

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2F
        // In RTL the canvas is mirrored about the center, so the line drawn at the right edge ends
        // up at the left edge; the labels are drawn after the mirror is undone and stay readable.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(-1F, 1F, pivotX = centerX, pivotY = 0F) {
                // Inset by half the stroke so the full line width stays inside the view.
                canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, height.toFloat() - TempChartDimens.axisBottomOffset, axisPaint)
            }
        } else {
            canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, height.toFloat() - TempChartDimens.axisBottomOffset, axisPaint)
        }
        canvas.drawText(maxLabel, width / 2F, maxTextY, textPaint)
        canvas.drawText(minLabel, width / 2F, minTextY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @Suppress("NAME_SHADOWING") var widthMeasureSpec = widthMeasureSpec
        // UNSPECIFIED takes goodWidth and AT_MOST takes the smaller of the limit and goodWidth, so
        // a limit of 50 with goodWidth 38.6 gives 38 after truncation; EXACTLY passes through
        // unchanged.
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
