/*
 * Draws a horizontal bar with a fixed five-stop color gradient and a round marker whose place
 * along the bar shows a UV reading scaled against 13. setUvIndex stores the clamped share and asks
 * for a redraw. onSizeChanged sets the bar thickness and the shader to fit the current size.
 * onDraw works out the bar ends and the marker from the height on each pass, mirroring the canvas
 * for right-to-left layouts.
 */
package fenvaro.weather.app.weather_10.cos_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale

class MainBoxUvIndexDashView (context: Context?, attributeSet: AttributeSet?)
                : View(context, attributeSet) {

    private val gradientColors = intArrayOf(
        0xff45ff58.toInt(), 0xfffff62b.toInt(), 0xfff09000.toInt(), 0xffff17cc.toInt(), 0xffa50000.toInt()
    )

    /**
     * These are the stop offsets for gradientColors, and both arrays must keep the same length.
     * The stops span the full view width, not just the inset bar.
     */
    private val gradientPositions = floatArrayOf(
        0f, 0.4f, 0.7f, 0.9f, 1f
    )

    private var viewWidth = 0
    private var viewHeight = 0

    private var uvFraction = 0f

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    fun setUvIndex(value: Float) {
        // A reading of 6.5 gives 0.5, and any reading of 13 or more pins the marker at the far
        // end.
        uvFraction = (value/13).coerceIn(0f,1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(x = -1f, y = 1f, pivotX = centerX) {
                // The geometry matches the left-to-right branch below, drawn into the mirrored
                // canvas.
                val startX = this@MainBoxUvIndexDashView.height / 2f
                val endX = (this@MainBoxUvIndexDashView.width - this@MainBoxUvIndexDashView.height / 2f)
                val dotX = (endX - startX) * uvFraction + startX
                val centerY = this@MainBoxUvIndexDashView.height / 2f
                drawLine(startX, centerY, endX, centerY, barPaint)
                markerPaint.strokeWidth = this@MainBoxUvIndexDashView.height.toFloat()
                markerPaint.color = 0x7fffffff
                drawPoint(dotX, centerY, markerPaint)
                markerPaint.strokeWidth = this@MainBoxUvIndexDashView.height / 3f * 2f
                markerPaint.color = 0xffffffff.toInt()
                drawPoint(dotX, centerY, markerPaint)
            }
        } else {
            // The ends are inset by half the height so the largest marker, whose diameter equals
            // the height, stays inside the view. With width 200 and height 20, the bar runs from
            // 10 to 190 and a share of 0.5 puts the marker at 100.
            val startX = height / 2f
            val endX = (width - height / 2f)
            val dotX = (endX - startX) * uvFraction + startX
            val centerY = height / 2f
            canvas.drawLine(startX, centerY, endX, centerY, barPaint)
            // The marker is two round points on one spot: a half-transparent one as wide as the
            // view is tall, then a solid white one two thirds that size on top.
            markerPaint.strokeWidth = height.toFloat()
            markerPaint.color = 0x7fffffff
            canvas.drawPoint(dotX, centerY, markerPaint)
            markerPaint.strokeWidth = height / 3f * 2f
            markerPaint.color = 0xffffffff.toInt()
            canvas.drawPoint(dotX, centerY, markerPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return

        if (viewWidth == w && viewHeight == h) return

        viewWidth = w
        viewHeight = h

        // The bar is a third of the height, thinner than both marker layers.
        barPaint.strokeWidth = height / 3f

        // The shader is in canvas coordinates, so the right-to-left mirror also flips it and the
        // first color sits on the right.
        barPaint.shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            gradientColors, gradientPositions,
            Shader.TileMode.CLAMP
        )
    }

}
