/*
 * Draws a pressure dial. The dial is built from three drawables stacked over the full view: a dial
 * background, an optional weather icon chosen by theme style, and a needle. The needle is rotated
 * by an angle derived from the pressure in kPa. `setPressure` stores the value and `onDraw`
 * converts it with `getDegree`. An animator started on attach adds an offset to the needle angle
 * and redraws on every frame, and it is cancelled on detach. All drawables get their bounds in
 * `onSizeChanged`, so none of them appears before the first non-zero size.
 */
package fenvaro.weather.app.weather_10.fragment.data_pressure

import resources.Drawables

import theme.ThemeSettings

import pressure.PressureAnimatorListener

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.withSave

import com.bumptech.glide.c_2

internal class DataPressureDashView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {
    companion object {
        private val DEFAULT: Int = 0
    }

    /**
     * The icon is chosen once at construction from the current theme style. Styles 801 to 805 each
     * map to their own drawable, and any other style gives no icon. A later style change therefore
     * needs a new view instance.
     */
    private val weatherIcon: Drawable? =
        when ((c_2.e() as ThemeSettings).currentStyle()) {
            801 -> {
                Drawables.getDrawable(
                    context,
                    2131231255
                )
            }

            802 -> {
                Drawables.getDrawable(
                    context,
                    2131231253
                )
            }

            803 -> {
                Drawables.getDrawable(
                    context,
                    2131231252
                )
            }

            804 -> {
                Drawables.getDrawable(
                    context,
                    2131231256
                )
            }

            805 -> {
                Drawables.getDrawable(
                    context,
                    2131231254
                )
            }

            else -> {
                null
            }
        }

    private val dialBackground = Drawables.getDrawable(context, 2131231257)
    private val needleDrawable = Drawables.getDrawable(context, 2131231251)

    /**
     * The needle pivot sits at 300/315 of the height, about 95% of the way down the view, measured
     * on the same full-view bounds as the needle drawable.
     */
    private val pivotFraction = 300f / 315

    /**
     * Runs from 0 to 1 over 3.5 seconds. The listener receives both this animator and the view.
     */
    private val animator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3500
            addListener(
                PressureAnimatorListener(
                    this@apply,
                    this@DataPressureDashView
                )
            )
            // The offset is the animated value multiplied by DEFAULT. Each frame calls
            // `invalidate` so `onDraw` picks up the new angle.
            addUpdateListener {
                degreeOffset = (it.animatedValue as Float) * DEFAULT
                invalidate()
            }
        }

    private var pressureKpa: Double = 101.0
    private var degreeOffset: Float = 0f

    /**
     * Below 100 kPa each kPa is worth 4.5°, and at or above 100 kPa each kPa is worth 9°. For
     * example, 90 kPa gives (−10/20)·90 = −45°, 105 kPa gives 0.5·90 = 45°, and 101 kPa gives 9°.
     * The result is clamped to ±90°, so anything below 80 or above 110 kPa pins the needle at the
     * end.
     */
    private fun getDegree(): Float {
        val d =
            if (pressureKpa < 100) {
                -(pressureKpa - 100).div(-20)
            } else {
                (pressureKpa - 100).div(10)
            }.toFloat() * 90

        return d.coerceIn(-90f, 90f)
    }

    /**
     * The animation restarts each time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        animator.start()
    }

    /**
     * Cancelling stops further update callbacks from invalidating a view that is no longer in a
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // In RTL, every layer is mirrored about the horizontal centre, including the needle's
        // rotation. Positive degrees then swing the needle the other way, while the pivot stays
        // fixed on the centre line.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            canvas.withSave {
                scale(-1f, 1f, this@DataPressureDashView.width / 2f, 0f)
                this@DataPressureDashView.dialBackground?.draw(this)
                this@DataPressureDashView.weatherIcon?.draw(this)
                withSave {
                    rotate(
                        getDegree() + degreeOffset,
                        this@DataPressureDashView.width / 2f,
                        this@DataPressureDashView.height * pivotFraction
                    )
                    this@DataPressureDashView.needleDrawable?.draw(this)
                }
            }
        } else {
            this@DataPressureDashView.dialBackground?.draw(canvas)
            this@DataPressureDashView.weatherIcon?.draw(canvas)
            canvas.withSave {
                rotate(
                    getDegree() + degreeOffset,
                    this@DataPressureDashView.width / 2f,
                    this@DataPressureDashView.height * pivotFraction
                )
                this@DataPressureDashView.needleDrawable?.draw(this)
            }
        }
    }

    /**
     * A zero size is skipped so the drawables keep their last usable bounds. Every layer fills the
     * whole view, so the artwork must share the view's aspect ratio.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w == 0 || h == 0) {
            return
        }

        dialBackground?.setBounds(0, 0, w, h)
        weatherIcon?.setBounds(0, 0, w, h)
        needleDrawable?.setBounds(0, 0, w, h)
    }

    /**
     * @param pressure unit: kPa
     */
    fun setPressure(pressure: Double) {
        // The value is stored unclamped. `getDegree` limits only the resulting angle.
        pressureKpa = pressure
        invalidate()
    }
}
