/*
 * Draws an arch made of two cubic curves, a faint horizontal line at a fixed point along it, and a
 * sun icon placed along the arch by a position from 0 to 1. onSizeChanged rebuilds the arch, its
 * vertical fade and the PathMeasure, then calls updateSunPosition. updateSunPosition stores the
 * horizon height and, once setSunData has run, the icon point in the shared posTan array that
 * onDraw reads. A position set before the first nonzero size is kept and applied when that size
 * arrives.
 */
package fenvaro.weather.app.weather_10.cos_view

import androidx.appcompat.content.res.AppCompatResources

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import weather.forecast.trend.alert.R

import display.DisplayUtils

class MainBoxSunBridgeView (context: Context?, attributeSet: AttributeSet?)
    : View(context, attributeSet) {

    private val sunDrawable = AppCompatResources.getDrawable(context!!, R.drawable.cos_sun)!!

    private val arcPath = Path()
    private val pathMeasure = PathMeasure()

    private var viewWidth = 0
    private var viewHeight = 0

    private var sunY = 0f

    private var sunPosition = 0f
    private var hasSun = false

    private val iconRadius = DisplayUtils.dpToPx(12)

    /**
     * Holds the last point sampled from pathMeasure. It is the horizon point until setSunData
     * runs, and the sun's point after that.
     */
    private val posTan = FloatArray(2)

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(2)
    }

    private val horizonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(1)
        color = 0x19ffffff
    }

    private fun updateSunPosition() {
        if (viewWidth <= 0 || viewHeight <= 0) return

        val length = pathMeasure.length
        // The horizon sits 15% of the arc length from its start, and the sun moves only between
        // 15% and 85% of that length.
        val offset = length * 0.15f

        pathMeasure.getPosTan(offset, posTan, null)
        sunY = posTan[1]

        if (hasSun) {
            // Maps sunPosition onto that span. With length 1000, offset 150 and position 0.5, the
            // sample falls at 700 * 0.5 + 150 = 500, the apex of the symmetric arch.
            val xPos = (length - 2 * offset) * sunPosition + offset
            pathMeasure.getPosTan(xPos, posTan, null)
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(arcPath, arcPaint)
        canvas.drawLine(0f, sunY, width.toFloat(), sunY, horizonPaint)

        if (hasSun) {
            val iconX = posTan[0]
            val iconY = posTan[1]

            // The icon is a square twice iconRadius wide, centered on the sampled point.
            val left = (iconX - iconRadius).toInt()
            val top = (iconY - iconRadius).toInt()
            val right = (iconX + iconRadius).toInt()
            val bottom = (iconY + iconRadius).toInt()

            sunDrawable.setBounds(left, top, right, bottom)
            sunDrawable.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return

        if (viewWidth == w && viewHeight == h) return

        viewWidth = w
        viewHeight = h

        arcPath.reset()

        val left = 0f
        val right = width.toFloat()
        // The arch is inset by iconRadius at the top and bottom, so an icon centered on it stays
        // inside the view at the apex and at both ends.
        val top = iconRadius
        val bottom = height - iconRadius

        // Control points at 20% and 80% of the width make each half rise steeply near its end and
        // flatten into a level top at the center.
        val leftControlX = right * 0.2f
        val rightControlX = right * 0.8f
        val bottomControlY = bottom

        arcPath.moveTo(left, bottom)
        arcPath.cubicTo(leftControlX, bottomControlY, leftControlX, top, right * 0.5f, top)
        arcPath.cubicTo(rightControlX, top, rightControlX, bottomControlY, right, bottom)

        pathMeasure.setPath(arcPath, false)

        // The arch fades vertically from mostly opaque white at the top to transparent at the
        // bottom.
        arcPaint.shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            intArrayOf(Color.parseColor("#Bfffffff"), 0x00ffffff),
            null,
            Shader.TileMode.CLAMP
        )

        updateSunPosition()
    }

    /**
     * The position is not clamped. Values outside 0..1 sample beyond the 15%-85% span, and
     * PathMeasure pins distances outside the path to its ends.
     */
    fun setSunData(position: Float) {
        sunPosition = position
        hasSun = true
        updateSunPosition()
    }
}
