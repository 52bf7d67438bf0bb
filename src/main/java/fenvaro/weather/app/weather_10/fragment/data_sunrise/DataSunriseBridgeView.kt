/*
 * Draws a dashed arc spanning 150 degrees above a horizontal baseline, with short ticks where the
 * arc meets the baseline and a sun icon that rides the arc according to sch. onMeasure derives the
 * height from the width using the same radius formula that onSizeChanged uses to cache the arc
 * rectangle, tick positions, baseline and icon bounds. onDraw only reads those cached values, so
 * the geometry has to be computed by a size change before anything is drawn.
 */
package fenvaro.weather.app.weather_10.fragment.data_sunrise

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import compat.ContextHelper
import weather.forecast.trend.alert.R
import display.DisplayUtils
import drawing.PaintUtils
import numeric.NumberUtils
import kotlin.math.cos
import kotlin.math.sin

class DataSunriseBridgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?

) : View(context, attrs) {

    private val iconSize = DisplayUtils.dpToPx(60)
    private val arcPadding = DisplayUtils.dpToPx(48)
    private val sweepAngle = 150f
    private val halfSweepRad = Math.toRadians((sweepAngle / 2).toDouble()).toFloat()
    /**
     * Canvas angles run clockwise from three o'clock, so starting at 195 and sweeping 150 ends at
     * 345, an arc symmetric about 270, the top of the circle.
     */
    private val startAngle = 90 - (sweepAngle / 2) + 180
    private val arcRect = RectF()
    private val tickHalfLength = DisplayUtils.dpToPx(8)

    private var leftTickX = 0f
    private var rightTickX = 0f
    private var baselineY = 0f

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtils.dpToPx(4)
        strokeCap = Paint.Cap.ROUND
        color = -2966 // 0xFFFFF46A
        pathEffect = DashPathEffect(floatArrayOf(DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(8)), 0f)
    }
    private val tickPaint = PaintUtils.createPaint(1, Paint.Style.STROKE).apply {
        strokeWidth = DisplayUtils.dpToPx(4)
        strokeCap = Paint.Cap.ROUND
        color = -2966
    }
    private val baselinePaint = PaintUtils.createPaint(1, Paint.Style.STROKE).apply {
        strokeWidth = DisplayUtils.dpToPx(4)
        color = 436207615
    }

    /**
     * The !! throws during construction if the drawable lookup returns null.
     */
    private val icon: Drawable =
        ContextHelper.getDrawable(context, R.drawable.ic_data_sunrise_sun)!!

    /**
     * Position of the icon along the arc: 0 puts it at the left end, 1 at the right end and 0.5 at
     * the top; nothing clamps it, and each assignment triggers a redraw.
     */
    var sch: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var lastWidth = 0
    private var lastHeight = 0

    override fun onDraw(canvas: Canvas) {
        canvas.drawLine(0f, baselineY, width.toFloat(), baselineY, baselinePaint)
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint)

        canvas.drawLine(leftTickX - tickHalfLength, baselineY, leftTickX + tickHalfLength, baselineY, tickPaint)
        canvas.drawLine(rightTickX - tickHalfLength, baselineY, rightTickX + tickHalfLength, baselineY, tickPaint)

        // The icon sits at the top of the circle and is rotated about the circle's center, so sch
        // 0.25 gives -75 + 37.5 = -37.5 degrees, turning it counterclockwise toward the left end.
        val iconRotation = -(sweepAngle / 2) + sweepAngle * sch
        val cx = arcRect.centerX()
        val cy = arcRect.centerY()
        val save = canvas.save()
        canvas.rotate(iconRotation, cx, cy)
        // restoreToCount in finally keeps the rotation from applying to anything drawn later, even
        // if draw throws.
        try {
            icon.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The chord half-width equals r·sin(75°), so with half the width minus arcPadding at 100
        // px, r ≈ 103.5 and the arc rises r(1 − cos 75°) ≈ 76.7 px above its ends; half the icon
        // is added so the icon at either end still fits below the baseline.
        val r = ((View.MeasureSpec.getSize(widthMeasureSpec) / 2).toFloat() - arcPadding) /
                sin(halfSweepRad)
        val bridgeHeight = r - cos(halfSweepRad) * r + arcPadding
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(
                NumberUtils.roundToInt(bridgeHeight + iconSize / 2),
                View.MeasureSpec.EXACTLY
            )
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Zero sizes are skipped, and the cached width and height avoid recomputing the geometry
        // for an unchanged size.
        if (w == 0 || h == 0) return
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w
            lastHeight = h
            val xc = w / 2f
            // Radius of the arc whose chord spans the width minus the side padding
            val r = ((w / 2).toFloat() - arcPadding) / sin(halfSweepRad)
            // ty and oy put the top of the circle at arcPadding, which leaves room for the upper
            // half of the icon when it sits at the top.
            val ty = r + arcPadding
            val oy = ty - r
            // The ticks land where the arc ends, which works out to arcPadding in from each side
            // of the view.
            leftTickX = xc - r * sin(halfSweepRad)
            rightTickX = xc + r * sin(halfSweepRad)
            arcRect.set(xc - r, oy, xc + r, ty + r)
            // Same expression as in onMeasure: the y of the arc's endpoints, 75 degrees on either
            // side of vertical.
            baselineY = r - cos(halfSweepRad) * r + arcPadding
            // The icon is centered on the top of the circle and reaches its place on the arc only
            // through the rotation in onDraw.
            icon.setBounds(
                NumberUtils.roundToInt(xc - iconSize / 2),
                NumberUtils.roundToInt(oy - iconSize / 2),
                NumberUtils.roundToInt(xc + iconSize / 2),
                NumberUtils.roundToInt(oy + iconSize / 2)
            )
        }
    }
}
