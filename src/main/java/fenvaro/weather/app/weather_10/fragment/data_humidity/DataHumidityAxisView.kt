/*
 * Draws the vertical axis for a humidity chart. The axis is a thin line along one edge, plus max
 * and min labels placed at heights that `HumidityChartLayout` supplies. Callers set `contentWidth`
 * and the two texts. `onMeasure` turns `contentWidth` plus padding into the view's width, and
 * `onDraw` reads the texts and the layout's y positions. Setting these properties does not trigger
 * a new layout or redraw, so callers must request one.
 */
package fenvaro.weather.app.weather_10.fragment.data_humidity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.withSave

import humidity.HumidityChartLayout

import units.Dimensions

internal class DataHumidityAxisView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    private val strokeWidth = Dimensions.dp(1)

    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@DataHumidityAxisView.strokeWidth
        // Int.MAX_VALUE read as ARGB is 0x7FFFFFFF, which is white at alpha 127, roughly half
        // opacity. The same value colours the labels.
        color = Int.MAX_VALUE
    }
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Int.MAX_VALUE
        textAlign = Paint.Align.CENTER
        textSize = Dimensions.sp(12)
    }

    var maxText = ""
    var minText = ""

    var contentWidth = 0f

    /**
     * Adds 4 dp of padding on each side of the widest label.
     */
    private val goodWidth: Float
        get() = contentWidth + Dimensions.dp(4) * 2

    /**
     * `ascent()` is negative, so subtracting half of it moves the baseline down by half the text's
     * ascent. This roughly centres the glyphs vertically on the chart's max-value line.
     */
    private val maxTextY: Float
        get() = HumidityChartLayout.maxValueY - textPaint.ascent() / 2

    private val minTextY: Float
        get() = HumidityChartLayout.minValueY - textPaint.ascent() / 2

    /**
     * UNSPECIFIED uses the preferred width exactly. AT_MOST uses the smaller of the limit and the
     * preferred width; for example, a 120 px limit with a 64 px preferred width gives 64. EXACTLY
     * passes through unchanged.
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

    override fun onDraw(canvas: Canvas) {
        // The line sits half a stroke inside the right edge so the whole stroke stays within the
        // view. In RTL the mirror moves it to the left edge, next to the chart.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withSave {
                scale(-1f, 1f, this@DataHumidityAxisView.width / 2f, 0f)

                canvas.drawLine(
                    this@DataHumidityAxisView.width.toFloat() - strokeWidth / 2,
                    0f,
                    this@DataHumidityAxisView.width.toFloat() - strokeWidth / 2,
                    HumidityChartLayout.chartHeight.toFloat(),
                    linePaint
                )
            }
        } else {
            canvas.drawLine(
                width.toFloat() - strokeWidth / 2,
                0f,
                width.toFloat() - strokeWidth / 2,
                HumidityChartLayout.chartHeight.toFloat(),
                linePaint
            )
        }

        // The labels are drawn outside the mirror, so their text is never reversed. Centred
        // alignment keeps them in the middle in either direction.
        canvas.drawText(maxText, width.toFloat() / 2, maxTextY, textPaint)
        canvas.drawText(minText, width.toFloat() / 2, minTextY, textPaint)
    }
}
