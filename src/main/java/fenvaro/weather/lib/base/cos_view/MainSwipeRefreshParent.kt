/*
 * Absorbs a pull past the top of the linked RecyclerView as a negative offset, limited to a
 * quarter of this layout's height. Leftover downward drags deepen the offset, and any drag while
 * pulled adjusts the offset before the list scrolls. Each change moves the callback's overscroll
 * view by the eased progress. When the gesture stops, the trigger fires beyond 0.75 progress and
 * an animator returns the offset to zero; a newly accepted scroll cancels that animator.
 */
package fenvaro.weather.lib.base.cos_view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.OverscrollBinding
import home.OverscrollHolder
import overscroll.OverscrollCallback
import refresh.TriggerCallback

class MainSwipeRefreshParent(context: Context, attr: AttributeSet?) :
    ConstraintLayout(context, attr), NestedScrollingParent3 {
    /**
     * Each frame applies the same translation as the scroll handlers; onStopNestedScroll sets the
     * range from the current offset.
     */
    private val resetAnimator: ValueAnimator = ValueAnimator.ofInt(DEFAULT_OFFSET, DEFAULT_OFFSET).apply {
        interpolator = DecelerateInterpolator()
        addUpdateListener {
            overscrollOffset = it.animatedValue as Int
            val schValue = overscrollSch
            // The callback must be an OverscrollHolder whose binding is an OverscrollBinding, or
            // the cast throws. A height of 800 gives a range of -200, so a full pull moves the
            // view 100 px.
            overscrollCallback?.let { callback ->
                val temp = schValue * -maxOverscroll / 2
                ((callback as OverscrollHolder).binding as OverscrollBinding).overscrollView.translationY = temp
            }
        }
    }

    /**
     * Zero at rest, negative while pulled, and never below maxOverscroll.
     */
    private var overscrollOffset: Int = 0

    var recyclerView: RecyclerView? = null

    private val consumedBuffer = IntArray(2)

    private var overscrollCallback: OverscrollCallback? = null
    private var triggerCallback: TriggerCallback? = null

    /**
     * Zero until the first size change, so until then nothing is absorbed and overscrollSch stays
     * 0.
     */
    private var maxOverscroll = 0

    companion object {
        const val DEFAULT_OFFSET = 0
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The pull range is a quarter of the height, as on the main weather page.
        maxOverscroll = -h / 4
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        resetAnimator.cancel()
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        // A progress of 0.75 matches a pull of half the range, so triggering needs more than half.
        if (overscrollSch > 0.75f) {
            triggerCallback?.onTrigger()
        }
        if (overscrollOffset < DEFAULT_OFFSET) {
            resetAnimator.setIntValues(overscrollOffset, DEFAULT_OFFSET)
            resetAnimator.start()
        }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (overscrollOffset < DEFAULT_OFFSET) {
            // Offset -50 with dy 80 clamps to 0: 50 is consumed and 30 is left for the list.
            val overscroll = (overscrollOffset + dy).coerceIn(maxOverscroll, DEFAULT_OFFSET) - overscrollOffset
            overscrollOffset += overscroll
            val schValue = overscrollSch
            overscrollCallback?.let {
                val temp = schValue * -maxOverscroll / 2
                ((it as OverscrollHolder).binding as OverscrollBinding).overscrollView.translationY = temp
            }
            consumed[1] += overscroll
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // Only downward leftover is taken: offset 0 and dyUnconsumed -30 with a range of -200
        // absorbs all -30.
        if (dyUnconsumed < DEFAULT_OFFSET) {
            val overscroll = (overscrollOffset + dyUnconsumed).coerceIn(maxOverscroll, DEFAULT_OFFSET) - overscrollOffset
            overscrollOffset += overscroll
            val schValue = overscrollSch
            overscrollCallback?.let {
                val temp = schValue * -maxOverscroll / 2
                ((it as OverscrollHolder).binding as OverscrollBinding).overscrollView.translationY = temp
            }
            consumed[1] += overscroll
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
    ) {
        // Forwards into the scratch buffer, whose values this class never reads.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumedBuffer)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return recyclerView == target
                && axes == ViewCompat.SCROLL_AXIS_VERTICAL
                && type == ViewCompat.TYPE_TOUCH
    }


    // Ease-out progress of the current overscroll
    @Suppress("SpellCheckingInspection")
    val overscrollSch: Float
        get() = if (maxOverscroll == DEFAULT_OFFSET) {
            0f
        } else {
            // With a range of -200, an offset of -100 gives ord 0.5, and progress 1 - 0.25 = 0.75.
            var ord = overscrollOffset.toFloat() / maxOverscroll
            ord = 1 - ord
            1 - ord * ord
        }

    fun setOverscrollCallback(cb: OverscrollCallback) {
        overscrollCallback = cb
    }

    fun setTriggerCallback(cb: TriggerCallback) {
        triggerCallback = cb
    }
}
