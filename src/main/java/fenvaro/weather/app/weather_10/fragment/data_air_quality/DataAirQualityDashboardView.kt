/*
 * Draws a semicircular air-quality gauge. The gauge has a faint track arc, a gradient-filled
 * progress arc and a white needle, all centred on the bottom middle of the view. `onSizeChanged`
 * computes the arc bounds and the sweep-gradient shader once for each size. `setFraction` stores a
 * value clamped to 0..1, and `onDraw` maps that value onto a 120° sweep from 210° to 330°. In
 * right-to-left layouts the whole drawing is mirrored, so the gauge fills from the right.
 */
package fenvaro.weather.app.weather_10.fragment.data_air_quality

import aqi.AqiColors

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.withSave

import display.DisplayUtils

internal class DataAirQualityDashboardView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Band width the needle spans radially. It is wider than the 24 dp stroke of the arcs, so the
     * needle overhangs the ring on both sides.
     */
    private val ringWidth = DisplayUtils.dpToPx(30)
    private val ringInset = DisplayUtils.dpToPx(4)

    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DisplayUtils.dpToPx(24)
        style = Paint.Style.STROKE
        // ARGB 0x19FFFFFF is white at alpha 25 of 255, about 10% opacity, so the empty track stays
        // faint.
        color = 0x19FFFFFF
    }
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DisplayUtils.dpToPx(24)
        style = Paint.Style.STROKE
    }
    private val needlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = DisplayUtils.dpToPx(2)
        style = Paint.Style.STROKE
        color = Color.WHITE
        // The shadow is black at alpha 0x4D (77 of 255), offset 1 dp right and 1 dp down.
        setShadowLayer(DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(1), DisplayUtils.dpToPx(1), 0x4D000000)
    }

    private var fraction = 0f

    private val gradientColors = intArrayOf(
        AqiColors.LEVEL_1,
        AqiColors.LEVEL_2,
        AqiColors.LEVEL_3,
        AqiColors.LEVEL_4,
        AqiColors.LEVEL_5,
        AqiColors.LEVEL_6
    )
    /**
     * A SweepGradient measures positions as fractions of a full turn clockwise from 3 o'clock.
     * Each value n/720 is therefore n/2 degrees: the stops fall at 210°, 230°, 250°, 270°, 290°
     * and 330°, which places all six colours along the drawn arc.
     */
    private val gradientPositions = floatArrayOf(420 / 720f, 460 / 720f, 500 / 720f, 540 / 720f, 580 / 720f, 660 / 720f)

    private val arcBounds = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w == 0 || h == 0) {
            return
        }
        // The cached size skips rebuilding the shader and bounds when the view is laid out again
        // at the same dimensions.
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w
            viewHeight = h

            val cx = w / 2f
            val cy = h.toFloat()
            // The centre sits on the bottom edge. The radius puts the middle of the ring
            // `ringWidth/2 + ringInset` below the top edge. For example, with h = 300, ringWidth =
            // 90 and ringInset = 12 px, r = 243.
            val r = h.toFloat() - ringWidth / 2 - ringInset

            arcBounds.set(cx - r, cy - r, cx + r, cy + r)

            // Gradient stops cover the arc from 210° to 330°
            progressPaint.shader = SweepGradient(
                cx,
                cy,
                gradientColors,
                gradientPositions
            )
        }
    }

    var viewWidth = 0
    var viewHeight = 0


    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val r = width

        // Mirroring about the horizontal centre flips the sweep direction. In RTL the progress
        // grows right to left and the needle rotates the opposite way.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withSave {
                scale(-1f, 1f, cx, 0f)

                // Track ring
                drawArc(arcBounds, 210f, 120f, false, trackPaint)

                // Progress arc
                drawArc(arcBounds, 210f, 120f * fraction, false, progressPaint)

                // Needle — fraction 0 = 210°, 1 = 330°
                val needleAngle = 120f * fraction - 60f

                // The needle is drawn pointing straight up (270°) and rotated by 120·fraction −
                // 60. Fraction 0 gives −60, which is 210°. Fraction 0.5 gives 0, which is 270°.
                // Fraction 1 gives +60, which is 330°. The pivot is (width/2, height), the arc
                // centre, because r holds the view width.
                withSave {
                    rotate(needleAngle, r / 2f, this@DataAirQualityDashboardView.height.toFloat())
                    drawLine(
                        width / 2f, ringInset,
                        width / 2f, ringInset + ringWidth,
                        needlePaint
                    )
                }
            }
        } else {

            // Track ring
            canvas.drawArc(arcBounds, 210f, 120f, false, trackPaint)

            // Progress arc
            canvas.drawArc(arcBounds, 210f, 120f * fraction, false, progressPaint)

            // Needle — fraction 0 = 210°, 1 = 330°
            val needleAngle = 120f * fraction - 60f

            canvas.withSave {
                rotate(needleAngle, r / 2f, this@DataAirQualityDashboardView.height.toFloat())
                drawLine(
                    width / 2f, ringInset,
                    width / 2f, ringInset + ringWidth,
                    needlePaint
                )
            }
        }

    }

    /**
     * Out-of-range input is clamped, so 1.4 draws a full arc and −0.2 draws an empty one.
     */
    fun setFraction(value: Float) {
        fraction = value.coerceIn(0f, 1f)
        invalidate()
    }
}
