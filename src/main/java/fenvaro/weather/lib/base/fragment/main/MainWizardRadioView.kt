/*
 * Draws a rounded track with a rounded thumb that covers half the width and slides by progress
 * times half the width. onSizeChanged sizes the track to the whole view and the thumb to the left
 * half inset by padding, then stores half the width. onDraw reads those values, mirroring the
 * canvas for right-to-left layouts. setChecked starts or reverses a 250 ms animator from 0 to 1,
 * and its updates go to a WizardUpdateListener given this view and the animator.
 */
package fenvaro.weather.lib.base.fragment.main

import wizard.WizardUpdateListener
import display.DisplayUtils
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import weather.forecast.trend.alert.R

class MainWizardRadioView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    View(context, attrs) {
    /**
     * One paint is shared by the track and the thumb, so its color is set before each shape is
     * drawn.
     */
    private val fillPaint: Paint

    private val bounds: RectF
    private val thumbRect: RectF
    /**
     * 0 leaves the thumb in the left half and 1 shifts it by halfWidth; with a width of 100, a
     * progress of 0.5 moves it 25 px.
     */
    var progress: Float
    private val animator: ValueAnimator
    /**
     * Holds the last requested state so that setChecked ignores repeated calls with the same
     * value.
     */
    private var checked: Boolean
    /**
     * Stays 0 until the first onSizeChanged, so a draw before layout leaves the thumb
     * untranslated.
     */
    private var halfWidth: Float

    private val padding: Float
    private val radius: Float
    private val innerRadius: Float

    @ColorInt
    private val backgroundColor: Int

    @ColorInt
    private val checkedColor: Int

    init {
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        bounds = RectF()
        thumbRect = RectF()
        halfWidth = 0f
        padding = DisplayUtils.dpToPx(2)
        radius = DisplayUtils.dpToPx(6)
        // The thumb's corners shrink by the same padding as its inset, so they stay concentric
        // with the track corners: 6 dp minus 2 dp gives 4 dp.
        innerRadius = radius - padding
        backgroundColor = 0x4D999999

        checkedColor = getContext().getColor(R.color.color_white)

        // The view starts checked with the thumb fully shifted, which matches the animator's end
        // value of 1.
        progress = 1f
        checked = true

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            setDuration(250)
            addUpdateListener(WizardUpdateListener(this@MainWizardRadioView, 0, this))
        }
    }

    final override fun onDraw(canvas: Canvas) {
        val centerX = width / 2f
        val onColor = checkedColor
        val offColor = backgroundColor
        val paint = fillPaint
        val thumbRadius = innerRadius
        val trackRadius = radius
        val viewBounds = bounds
        val viewThumbRect = thumbRect

        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            // Mirror horizontally so the thumb moves from the right in RTL layouts
            val count = canvas.save()
            canvas.scale(-1f, 1f, centerX, 0f)
            try {
                paint.color = offColor
                canvas.drawRoundRect(viewBounds, trackRadius, trackRadius, paint)

                // Same offset as the non-mirrored branch; the scale above turns it into a leftward
                // move on screen.
                val translationX = progress * halfWidth
                // Restoring in finally keeps the translation from leaking into the outer mirror
                // restore if a draw throws.
                val translateCount = canvas.save()
                canvas.translate(translationX, 0f)
                try {
                    paint.color = onColor
                    canvas.drawRoundRect(viewThumbRect, thumbRadius, thumbRadius, paint)
                } finally {
                    canvas.restoreToCount(translateCount)
                }
            } finally {
                canvas.restoreToCount(count)
            }
        } else {
            paint.color = offColor
            canvas.drawRoundRect(viewBounds, trackRadius, trackRadius, paint)

            val translationX = progress * halfWidth
            val translateCount = canvas.save()
            canvas.translate(translationX, 0f)
            try {
                paint.color = onColor
                canvas.drawRoundRect(viewThumbRect, thumbRadius, thumbRadius, paint)
            } finally {
                canvas.restoreToCount(translateCount)
            }
        }
    }

    /**
     * For w=100 and h=24, the track is (0,0,100,24), the thumb is (padding, padding, 50-padding,
     * 24-padding), and halfWidth is 50.
     */
    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        thumbRect.set(0f, 0f, w / 2f, h.toFloat())
        thumbRect.inset(padding, padding)
        halfWidth = w / 2f
    }

    /**
     * A change to checked while the animator is idle calls start and plays 0 to 1. Every other
     * change calls reverse: unchecking while idle plays back from the end, and any change during a
     * run turns the current run around.
     */
    fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            if (!animator.isRunning && checked) {
                animator.start()
            } else {
                animator.reverse()
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
