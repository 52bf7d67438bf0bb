/*
 * Draws a vertical axis line along one edge of a narrow column beside a UV chart and centers the
 * max and min labels in it. The end of the axis and both label heights are fixed values from
 * UvChartDimens, so they do not follow the view's height. onMeasure turns labelWidth into the
 * column width, and the label fields are read only when the view is measured or drawn.
 */
package fenvaro.weather.app.weather_10.fragment.data_uv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale
import display.DisplayUtils
import uvchart.UvChartDimens
import kotlin.math.min

class DataUvAxisView @JvmOverloads constructor(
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
     * Plain fields: assigning them triggers no redraw or re-measure.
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
     * ascent() is negative, so subtracting half of it lowers the baseline and roughly centers the
     * text vertically on the given y.
     */
    private val maxTextY: Float
        get() = UvChartDimens.maxLabelY - textPaint.ascent() / 2

    private val minTextY: Float
        get() = UvChartDimens.minLabelY - textPaint.ascent() / 2

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2F
        // Mirroring about the center moves the axis to the left edge in RTL, while the labels are
        // drawn afterwards without the mirror.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(-1F, 1F, pivotX = centerX, pivotY = 0F) {
                // Inset by half the stroke so the whole line width stays within the view.
                canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, UvChartDimens.axisEndY, axisPaint)
            }
        } else {
            canvas.drawLine(width - axisStrokeWidth / 2, 0F, width - axisStrokeWidth / 2, UvChartDimens.axisEndY, axisPaint)
        }
        canvas.drawText(maxLabel, width / 2F, maxTextY, textPaint)
        canvas.drawText(minLabel, width / 2F, minTextY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        @Suppress("NAME_SHADOWING") var widthMeasureSpec = widthMeasureSpec
        // UNSPECIFIED takes goodWidth and AT_MOST caps it at the limit, so a limit of 30 with
        // goodWidth 38.6 gives 30; EXACTLY passes through, and toInt truncates any fraction.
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
