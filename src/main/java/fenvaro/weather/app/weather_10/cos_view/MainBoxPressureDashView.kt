/*
 * Draws a round dial image and a needle image, with the needle turned about the view's center by
 * pressureFraction times 256 degrees. onSizeChanged fits both drawables into the largest centered
 * square. onDraw draws the base, copies its bounds to the needle, and rotates only the needle,
 * mirroring everything for right-to-left layouts. pressureFraction is public and read directly by
 * onDraw, so a caller that changes it must also cause a redraw. referencePressure and
 * pressureRange are not read in this class.
 */
package fenvaro.weather.app.weather_10.cos_view

import androidx.appcompat.content.res.AppCompatResources

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withRotation
import androidx.core.graphics.withScale

import weather.forecast.trend.alert.R

import kotlin.math.min
import kotlin.math.roundToInt

class MainBoxPressureDashView(context: Context?,attributeSet: AttributeSet?) : View(context,attributeSet) {

    private var viewWidth = 0
    private var viewHeight = 0

    // Fraction of the dial sweep; the needle is rotated by this times angleScale degrees.
    var pressureFraction = 0f

    /**
     * Both drawables load at construction, and the non-null assertions make a null context or a
     * missing resource throw at once.
     */
    private val baseDrawable = AppCompatResources.getDrawable(context!!, R.drawable.cos_base_drawable)!!

    private var needleDrawable = AppCompatResources.getDrawable(context!!, R.drawable.cos_needle_drawable)!!

    private val angleScale = 256f
    val referencePressure = 101.325f
    val pressureRange = 15f

    override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withScale(x = -1f, y = 1f, pivotX = centerX) {
                baseDrawable.draw(this)
                needleDrawable.bounds = baseDrawable.bounds
                withRotation(
                    degrees = pressureFraction * angleScale,
                    pivotX = this@MainBoxPressureDashView.width / 2f,
                    pivotY = this@MainBoxPressureDashView.height / 2f
                ) {
                    needleDrawable.draw(this)
                }
            }
        } else {
            baseDrawable.draw(canvas)
            needleDrawable.bounds = baseDrawable.bounds
            canvas.withRotation(
                degrees = pressureFraction * angleScale,
                pivotX = width / 2f,
                pivotY = height / 2f
            ) {
                needleDrawable.draw(this)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w <= 0 || h <= 0) return

        // When the size is unchanged, the existing bounds are kept.
        if (viewWidth == w && viewHeight == h) return

        viewWidth = w
        viewHeight = h

        val cx = w / 2f
        val cy = h / 2f
        // The radius comes from the shorter side. A 200x120 view gives a square from (40, 0) to
        // (160, 120).
        val radius = min(cx, cy)

        val left = (cx - radius).roundToInt()
        val top = (cy - radius).roundToInt()
        val right = (cx + radius).roundToInt()
        val bottom = (cy + radius).roundToInt()

        baseDrawable.setBounds(left,top, right, bottom)
        needleDrawable.setBounds(baseDrawable.bounds)
    }
}
