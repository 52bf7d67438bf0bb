/*
 * A row-of-dots page indicator. It draws dataSize white dots and one blue dot, placed at
 * selectedIndex plus the fractional offset. Sizes start at 3 dp radius and 6 dp spacing, and
 * onMeasure sizes the view to fit the dots. A ViewPager2 is linked through setViewPagerListener.
 * The callback is unregistered on detach and registered again on attach. In RTL locales the whole
 * view is rotated 180 degrees, so the first dot appears at the right.
 */
package weather.coocent.lib_expand_ui.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import java.util.Locale

import pager.PageCallback

class CursorIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var pointRadius: Float = 3f
    private var pointDistance: Float = 6f
    private var dataSize: Int = 0

    /**
     * Returns the same callback instance the view registers itself, so callers can register it on
     * their own pager.
     */
    val callback: ViewPager2.OnPageChangeCallback
        get() = pageChangeCallback

    /**
     * Fixed 5-pixel margins in raw pixels, not dp, added around the dots in both drawing and
     * measuring.
     */
    private val padding = Rect(5, 5, 5, 5)

    // normalPaint
    private val normalPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 1f
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val selectedPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = 1f
        style = Paint.Style.FILL
        color = Color.BLUE
    }
    var selectedIndex = 0
    var offset = 0f

    init {
        val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        setWillNotDraw(false)
        if (isRtl) {
            rotation = 180f
        }
        // Uses the system display metrics rather than the view's resources. At density 2, for
        // example, 3 dp becomes 6 px.
        pointRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f,
            Resources.getSystem().getDisplayMetrics()
        )
        pointDistance = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().getDisplayMetrics()
        )
    }

    fun getPointRadius(): Float {
        return pointRadius
    }

    fun setPointRadius(pointRadius: Float) {
        this.pointRadius = pointRadius
        invalidate()
    }

    fun getDataSize(): Int {
        return dataSize
    }

    fun setDataSize(value: Int) {
        // Skipping an unchanged value avoids a needless relayout.
        if (dataSize == value) {
            return
        }
        dataSize = value
        requestLayout()
    }

    private var viewPager: ViewPager2? = null
    fun setViewPagerListener(viewPager2: ViewPager2) {
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
        this.viewPager = viewPager2
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewPager?.let {
            // Unregistering first keeps repeated attach calls from adding the same callback twice.
            it.unregisterOnPageChangeCallback(pageChangeCallback)
            it.registerOnPageChangeCallback(pageChangeCallback)
        }
    }

    // 5 selects the indicator variant of the shared page callback
    private val pageChangeCallback: PageCallback = PageCallback(5, this)

    fun getPointDis(): Float {
        return pointDistance
    }

    fun setPointDis(pointDistance: Float) {
        this.pointDistance = pointDistance
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val radius = pointRadius
        // With a 6 px radius and 12 px spacing, the pitch is 24 px, so dot centres fall at x = 11,
        // 35 and 59.
        var posX = padding.left + radius
        val posY = padding.top + radius
        for (i in 0 until dataSize) {
            canvas.drawCircle(posX, posY, radius, normalPaint)
            posX += 2 * radius + pointDistance
        }
        // With selectedIndex 1 and offset 0.5, x = 5 + 24 + 6 + 12 = 47, halfway between the
        // second and third dots.
        posX = padding.left + selectedIndex * (2 * radius + pointDistance) + radius
        posX += offset * (2 * radius + pointDistance)
        canvas.drawCircle(posX, posY, radius, selectedPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A count of zero or less measures to 0x0, so nothing is shown.
        if (dataSize <= 0) {
            setMeasuredDimension(0, 0)
        } else {
            // For example, 3 dots with a 6 px radius and 12 px spacing give 36 + 24 + 10 = 70 px
            // wide and 12 + 10 = 22 px high. The parent's measure specs are not consulted.
            val width =
                2 * pointRadius * dataSize + pointDistance * (dataSize - 1) + padding.left + padding.right
            val height = 2 * pointRadius + padding.top + padding.bottom
            // toInt truncates any fractional pixel left by the dp conversion.
            setMeasuredDimension(width.toInt(), height.toInt())
        }
    }
}
