/*
 * Fills the area under a line through hourly values, scaled from zero up to the largest value.
 * setHourlyList and onSizeChanged both call rebuildPath, which waits until a nonzero size is
 * known. A list set before layout is kept and drawn after the first size change. onSizeChanged
 * also puts a diagonal fade shader on the paint, and onDraw mirrors the cached path for
 * right-to-left layouts.
 */
package fenvaro.weather.app.weather_10.cos_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withScale

class MainBoxPrecipitationDashView(context: Context?, attributeSet: AttributeSet?)
    : View(context, attributeSet) {

    /**
     * The paint keeps the default fill style, so the closed path is filled rather than outlined.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private var hourlyValues: List<Float> = emptyList()

    private var viewWidth = 0f
    private var viewHeight = 0f

    fun setHourlyList(list: List<Float>) {
        hourlyValues = list
        rebuildPath()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return

        val newWidth = w.toFloat()
        val newHeight = h.toFloat()

        // When the size is unchanged, the shader and path are left as they are.
        if (viewWidth == newWidth && viewHeight == newHeight) return

        viewWidth = newWidth
        viewHeight = newHeight

        // The fade runs from partly transparent white at the top-right corner to fully transparent
        // at the bottom-left, and is clamped beyond those ends.
        paint.shader = LinearGradient(
            width.toFloat(), 0f, 0f, height.toFloat(),
            intArrayOf(0x4DFFFFFF, Color.WHITE and 0x00FFFFFF),
            null,
            Shader.TileMode.CLAMP
        )

        rebuildPath()
    }

    private fun rebuildPath() {
        if (viewWidth <= 0f || viewHeight <= 0f) return

        path.reset()
        if (hourlyValues.isEmpty()) {
            invalidate()
            return
        }

        val min = 0
        // The scale starts at zero, not at the smallest value. If every value is zero, max is not
        // above min, so valueToY places every point on the flat baseline.
        val max = hourlyValues.max()

        // Maps a value to a y between 80% of the height (for zero) and 20% (for the maximum). With
        // height 100 and a maximum of 4, a value of 2 gives 80 - 60 * 0.5 = 50.
        fun valueToY(value: Float): Float {
            val top = viewHeight * 0.8f
            val normalized = if (max > min) (value - min) / (max - min) else 0f
            return top - (viewHeight * 0.6f * normalized)
        }

        // Start below the bottom-right corner so the closed area fills under the curve.
        path.moveTo(viewWidth + 1f, viewHeight + 1f)
        path.lineTo(-1f, viewHeight + 1f)

        val size = hourlyValues.size
        for (i in 0 until size) {
            // Points spread from x = -1 to width + 1 so the fill reaches past both sides. With
            // width 98 and three values, x is -1, 49 and 99.
            val x = -1 + (viewWidth + 2) / (size - 1f) * i
            val y = valueToY(hourlyValues[i])

            path.lineTo(x, y)
        }

        // Closing the path joins the last point back to the start below the bottom-right corner,
        // which completes the filled area.
        path.close()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f

        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(x = -1f, y = 1f, pivotX = centerX) {
                drawPath(path, paint)
            }
        } else {
            canvas.drawPath(path, paint)
        }
    }
}
