/*
 * Shows the max and min labels for a precipitation chart's value axis. The labels are centred
 * horizontally and placed at y positions that `PrecipitationChartLayout` supplies. Callers set
 * `contentWidth` and the two texts; measuring sizes the view to fit them and drawing reads them.
 * Neither step runs again when those properties change unless the caller requests it.
 */
package fenvaro.weather.app.weather_10.fragment.data_prec

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import precipitation.PrecipitationChartLayout

import units.Dimensions

internal class DataPrecAxisView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Int.MAX_VALUE
        textAlign = Paint.Align.CENTER
        textSize = Dimensions.sp(12)
    }

    var maxText = ""
    var minText = ""

    var contentWidth = 0f

    /**
     * Adds 2 dp of padding on each side of the widest label.
     */
    private val goodWidth: Float
        get() = contentWidth + Dimensions.dp(2) * 2

    /**
     * Subtracting half of the negative ascent lowers the baseline so the text sits roughly centred
     * on the max-value line.
     */
    private val maxTextY: Float
        get() = PrecipitationChartLayout.maxValueY - textPaint.ascent() / 2

    private val minTextY: Float
        get() = PrecipitationChartLayout.minValueY - textPaint.ascent() / 2

    /**
     * UNSPECIFIED uses the preferred width exactly. AT_MOST caps the width at that preferred
     * width. EXACTLY passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalWidthWeSpec =
            when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> {
                    MeasureSpec.makeMeasureSpec(goodWidth.toInt(), MeasureSpec.EXACTLY)
                }

                MeasureSpec.AT_MOST -> {
                    MeasureSpec.makeMeasureSpec(
                        Math.min(MeasureSpec.getSize(widthMeasureSpec), goodWidth.toInt()),
                        MeasureSpec.EXACTLY
                    )
                }

                else -> {
                    widthMeasureSpec
                }
            }

        super.onMeasure(finalWidthWeSpec, heightMeasureSpec)
    }

    /**
     * Text alignment is CENTER, so x at half the width centres each label.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawText(maxText, width.toFloat() / 2, maxTextY, textPaint)
        canvas.drawText(minText, width.toFloat() / 2, minTextY, textPaint)
    }
}
