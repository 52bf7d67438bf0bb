/*
 * Page indicator that draws one dot per page in a row, or an arrow in place of the first dot when
 * isAlternateLayout is set. Dot size and spacing come from the view height, and right-to-left
 * locales mirror the row against the right edge. While the pager scrolls, the current and next
 * items blend between half-transparent and opaque white by the scroll offset. The dot paint gets
 * its stroke width only in onSizeChanged.
 */
package fenvaro.weather.app.weather_10.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import color.ColorUtils
import fenvaro.app.weather.app_base.cos_view.ViewPagerNavigatorView
import java.util.Locale

class LocalViewPagerNavigator : ViewPagerNavigatorView {

    /**
     * Read once from the default locale at construction; it is not updated later.
     */
    private val isRtl: Boolean = (TextUtils.getLayoutDirectionFromLocale(
        Locale.getDefault()
    ) == View.LAYOUT_DIRECTION_RTL)

    constructor(context: Context?, attr: AttributeSet?) :
            super(context, attr)

    /**
     * With a round cap, drawPoint renders a filled circle whose diameter is the stroke width,
     * which is set to pointSize.
     */
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private var lastWidth: Int = 0
    private var lastHeight: Int = 0

    var isAlternateLayout: Boolean = false

    private val inactiveColor = Color.parseColor("#7fffffff")

    private val activeColor = Color.parseColor("#ffffffff")

    /**
     * Both values equal half the height: a 24 px tall view gives 12 px dots centred at y = 12.
     */
    private val pointSize: Float get() = height.toFloat() / 2f
    private val pointY: Float get() = height / 2f

    // Arrow vertices as fractions of the arrow size
    private val arrowFractions = arrayOf(
        0.9166667f, 0.083333336f, 0.083333336f, 0.41666666f,
        0.45833334f, 0.5416667f, 0.5833333f, 0.9166667f
    )

    private val arrowPath = Path()

    private val arrowPaint = Paint().apply {
        strokeWidth = 1f
        style = Paint.Style.FILL
    }

    // Rebuild the arrow path for the current view height.
    fun updateArrowPath() {
        // The arrow is 1.8 dot sizes square and vertically centred. With height 24 its size is
        // 21.6 and top is 1.2, so the first left-to-right vertex lands near (19.8, 3.0).
        val arrowWidth = pointSize * 1.8f
        val arrowHeight = pointSize * 1.8f
        val top = pointY - arrowHeight / 2.0f
        arrowPath.apply {
            reset()
            // Right-to-left mirrors each x about the right edge and keeps the same y values.
            if (isRtl) {
                moveTo(
                    width - arrowFractions[0] * arrowWidth,
                    top + arrowFractions[1] * arrowHeight
                )
                lineTo(
                    width - arrowFractions[2] * arrowWidth,
                    top + arrowFractions[3] * arrowHeight
                )
                lineTo(
                    width - arrowFractions[4] * arrowWidth,
                    top + arrowFractions[5] * arrowHeight
                )
                lineTo(
                    width - arrowFractions[6] * arrowWidth,
                    top + arrowFractions[7] * arrowHeight
                )
            } else {
                moveTo(arrowFractions[0] * arrowWidth, top + arrowFractions[1] * arrowHeight)
                lineTo(arrowFractions[2] * arrowWidth, top + arrowFractions[3] * arrowHeight)
                lineTo(arrowFractions[4] * arrowWidth, top + arrowFractions[5] * arrowHeight)
                lineTo(arrowFractions[6] * arrowWidth, top + arrowFractions[7] * arrowHeight)
            }

            close()
        }
    }

    /**
     * Items are spaced 2 * pointSize apart. With pointSize 12, the normal layout gives 6, 30, 54
     * and the alternate one gives 12, 36, 60.
     */
    fun getPointX(index: Int): Float {
        return if (isAlternateLayout) {
            pointSize + 2f * index * pointSize
        } else {
            pointSize / 2f + 2f * index * pointSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until mCount) {
            // In RTL, x is measured from the right edge with an extra half-dot inset. Width 200
            // and pointSize 12 put item 0 at 200 - 6 - 6 = 188.
            val ltrPointX = if (isRtl) width - getPointX(i) - pointSize / 2.0f else getPointX(i)
            val selectedColor = activeColor
            val unselectedColor = inactiveColor
            // Blend towards the selected color while the page scrolls in or out
            var fraction = 0f
            // Only the current page and the one after it get a non-zero fraction. Position 2 with
            // offset 0.25 gives item 2 a fraction of 0.75 and item 3 a fraction of 0.25.
            if (i == mPosition) {
                fraction = 1 - mPositionOffset
            } else if (i == mPosition + 1) {
                fraction = mPositionOffset
            }
            // The arrow ignores ltrPointX and is rebuilt on every draw from its fractions and the
            // current width.
            if (i == 0 && isAlternateLayout) {
                updateArrowPath()
                arrowPaint.color = ColorUtils.blend(
                    unselectedColor,
                    fraction,
                    selectedColor
                )
                canvas.drawPath(
                    arrowPath,
                    arrowPaint
                )
            } else {
                dotPaint.apply {
                    setColor(
                        ColorUtils.blend(
                            unselectedColor,
                            fraction,
                            selectedColor
                        )
                    )
                }
                canvas.drawPoint(
                    ltrPointX,
                    pointY,
                    dotPaint
                )
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Zero sizes and repeats of the last size are skipped, so the path and stroke width are
        // recomputed only on a real change.
        if (w > 0 && h > 0 && (lastWidth != w || lastHeight != h)) {
            lastWidth = w
            lastHeight = h
            updateArrowPath()
            // Change point size.
            dotPaint.strokeWidth = pointSize
        }
    }
}
