/*
 * Draws a rounded horizontal bar, as thick as the view is tall, whose length shows a value as a
 * share of a maximum. updateProgress stores the clamped share and the bar color, then asks for a
 * redraw. onSizeChanged sets the stroke width that drawDashLine uses to inset the bar, and onDraw
 * mirrors the canvas for right-to-left layouts.
 */
package fenvaro.weather.app.weather_10.cos_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale

class MainBoxAirQualityDashView (context: Context?, attributeSet: AttributeSet?)
    : View(context, attributeSet) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var progress = 0f

    fun updateProgress(value: Float, max: Float, indicatorColor: Int) {
        // The share is clamped to 0..1, so 30 of 50 gives 0.6 and anything above the maximum gives
        // a full bar.
        progress = (value / max).coerceIn(0f, 1f)
        paint.color = indicatorColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f

        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(x = -1f, y = 1f, pivotX = centerX) {
                drawDashLine(this)
            }
        } else {
            drawDashLine(canvas)
        }
    }

    private fun drawDashLine(canvas: Canvas) {
        // The ends are inset by half the stroke so the round caps stay inside the view. With
        // height 10 and width 110, a progress of 0.5 runs from 5 to 55.
        val startX = paint.strokeWidth / 2
        val endX = startX + progress * (width - paint.strokeWidth)
        val centerY = height / 2f
        canvas.drawLine(startX, centerY, endX, centerY, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        paint.strokeWidth = h.toFloat()
    }
}
