/*
 * Plots a list of values as a line chart shifted down by a fixed margin. The line has a dashed
 * lead-in section, a solid body and a solid tail, with a dot at each point; the first dot is
 * larger and has a translucent halo. setDataList builds a LineChartModel from the values and their
 * minimum and maximum. Both setDataList and onSizeChanged then call rebuildPaths, which, once a
 * nonzero size is known, resizes the model to the view minus top and bottom margins and builds the
 * three path sections. Paints and sizes live in the companion object and are shared by every
 * instance.
 */
package fenvaro.weather.app.weather_10.cos_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation

import chart.LineChartModel

import util.toPx

class MainBoxVisibilityDashView(context: Context?, attributeSet: AttributeSet?)
    : View(context, attributeSet) {

    private val dashedPath = Path()
    private val solidPath = Path()
    private val tailPath = Path()

    /**
     * Holds the last list setDataList accepted, kept so that a repeat of the same data can be
     * skipped.
     */
    private var values: List<Float>? = null
    private var chart: LineChartModel? = null

    private var viewWidth = 0f
    private var viewHeight = 0f

    private fun rebuildPaths() {

        if (viewWidth <= 0f || viewHeight <= 0f) return

        val c = chart
        if (c != null) {
            // The model gets the height minus baselineOffset above and below, and onDraw shifts
            // down by the same amount. With an offset of 24 px and a height of 100, the model is
            // sized to 52.
            c.resize(viewWidth, viewHeight - baselineOffset * 2)
            // The line is split into three index ranges: -1 to 0, 0 to the last index, and the
            // last index to size. onDraw strokes the first range dashed and the other two solid.
            c.buildPath(dashedPath, -1, 0)
            c.buildPath(solidPath, 0, c.values.size - 1)
            c.buildPath(tailPath, c.values.size - 1, c.values.size)
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Until setDataList has accepted a list there is no chart, so nothing is drawn.
        val c = chart ?: return

        val centerX = width / 2f
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(x = -1f, y = 1f, pivotX = centerX) {
                // The translation is applied on the already mirrored canvas, so the two transforms
                // combine.
                canvas.withTranslation(y = baselineOffset) {
                    drawPath(dashedPath, dashedPaint)
                    drawPath(solidPath, solidPaint)
                    drawPath(tailPath, solidPaint)
                    for (i in c.values.indices) {
                        val x = c.pointX(i)
                        val y = c.pointY(i)

                        // Width and color are set before each point because dotPaint is shared.
                        // The first point gets a translucent haloSize disc under a firstDotSize
                        // white dot; every other point is a dotSize white dot.
                        if (i == 0) {
                            dotPaint.strokeWidth = haloSize
                            dotPaint.color = haloColor
                            canvas.drawPoint(x, y, dotPaint)

                            dotPaint.strokeWidth = firstDotSize
                            dotPaint.color = solidWhite
                            canvas.drawPoint(x, y, dotPaint)
                        } else {
                            dotPaint.strokeWidth = dotSize
                            dotPaint.color = solidWhite
                            canvas.drawPoint(x, y, dotPaint)
                        }
                    }
                }
            }
        } else {
            canvas.withTranslation(y = baselineOffset) {
                drawPath(dashedPath, dashedPaint)
                drawPath(solidPath, solidPaint)
                drawPath(tailPath, solidPaint)
                for (i in c.values.indices) {
                    val x = c.pointX(i)
                    val y = c.pointY(i)

                    // These dots use the same sizes and colors as in the mirrored branch above.
                    if (i == 0) {
                        dotPaint.strokeWidth = haloSize
                        dotPaint.color = haloColor
                        canvas.drawPoint(x, y, dotPaint)

                        dotPaint.strokeWidth = firstDotSize
                        dotPaint.color = solidWhite
                        canvas.drawPoint(x, y, dotPaint)
                    } else {
                        dotPaint.strokeWidth = dotSize
                        dotPaint.color = solidWhite
                        canvas.drawPoint(x, y, dotPaint)
                    }
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return

        val newWidth = w.toFloat()
        val newHeight = h.toFloat()

        if (viewWidth == newWidth && viewHeight == newHeight) return

        viewWidth = newWidth
        viewHeight = newHeight

        rebuildPaths()
    }

    fun setDataList(newValues: List<Float>) {
        val old = values
        // A list counts as unchanged when it matches the previous one element by element. With no
        // previous list, only an empty list counts as unchanged, so an empty first list never
        // creates a chart.
        val same = if (old == null) newValues.isEmpty() else newValues.size == old.size && newValues.indices.all {
            newValues[it] == old[it]
        }

        if (same) return

        values = newValues
        // The vertical range comes from the list's own lowest and highest entries. The fallbacks
        // of 0 apply only when an empty list replaces a non-empty one.
        chart = LineChartModel("visibility",
            newValues, newValues.minOrNull() ?: 0f, newValues.maxOrNull() ?: 0f,)
        rebuildPaths()
    }

    /**
     * These values are shared by every instance, so changing a paint here changes every visibility
     * view.
     */
    companion object {
        private val strokeWidth = 2.toPx()
        private val dotSize = 6.toPx()
        private val firstDotSize = 8.toPx()
        private val haloSize = 16.toPx()
        private val baselineOffset = 24.toPx()

        private val dotPaint: Paint
        private val solidPaint: Paint
        private val dashedPaint: Paint
        /**
         * white is half-transparent white and black is half-transparent black, while solidWhite is
         * opaque.
         */
        private val white = "#80ffffff".toColorInt()
        private val black = "#80000000".toColorInt()
        private val solidWhite = "#ffffffff".toColorInt()
        private val haloColor = "#7fffffff".toColorInt()

        init {
            solidPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = Companion.strokeWidth
                color = white
            }

            dashedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = Companion.strokeWidth
                color = black
                // Dashes are 1.5 stroke widths long with gaps of one stroke width. Inside apply,
                // strokeWidth reads the paint's own width, which was set to Companion.strokeWidth
                // just above.
                pathEffect = DashPathEffect(floatArrayOf(1.5f * strokeWidth, strokeWidth), 0f)
            }

            dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                color = black
            }
        }
    }
}
