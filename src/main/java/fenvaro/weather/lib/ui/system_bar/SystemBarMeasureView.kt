/*
 * An invisible view that fits system windows and, after every layout, reschedules one posted
 * runnable so that at most one copy is pending. Its three companion flows start at 0 and are
 * shared process-wide; StatusBarSpace, NavigationBarSpace and BannerAdsSpace read them directly. A
 * banner view attached through setMainBannerAdsDiv sends its layout changes to
 * layoutChangeListener until it is replaced or cleared.
 */
package fenvaro.weather.lib.ui.system_bar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import i9.F_2
import i9.J_2

import listeners.BannerLayoutListener

import tasks.MeasureRunnable

/**
 * The [SystemBarMeasureView] is used to measure the safe area around the screen and
 * send the measured results to the corresponding flow.
 */
class SystemBarMeasureView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
) : View(context, attrs) {
    private var mainBannerAdsView: View? = null
    /**
     * Kept as a field so the very same instance can later be removed from the old banner view in
     * setMainBannerAdsDiv.
     */
    private val layoutChangeListener = BannerLayoutListener(1, this)
    private val layoutRunnable = MeasureRunnable(21, this)

    /**
     * Companion values belong to the class, not to an instance, so every SystemBarMeasureView and
     * every space view shares these three flows.
     */
    companion object {
        val statusBarFlow: J_2 = F_2.a(0)
        val navigationBarFlow: J_2 = F_2.a(0)
        val bannerAdsFlow: J_2 = F_2.a(0)
    }

    /**
     * initialize the view
     */
    init {
        // INVISIBLE, unlike GONE, still takes part in layout, so onLayout keeps firing while
        // nothing is drawn.
        visibility = View.INVISIBLE
        // With fitsSystemWindows the framework applies system window insets to this view as
        // padding.
        fitsSystemWindows = true
    }

    final override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        // Removing before posting collapses a burst of layout passes into a single queued run.
        removeCallbacks(layoutRunnable)
        post(layoutRunnable)
    }

    /**
     * Accepts whatever size the parent offers, whatever the measure mode, so the view covers its
     * full slot.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    final override fun onDraw(canvas: Canvas) {}

    fun setMainBannerAdsDiv(bannerAdsView: View?) {
        // Detaches from the previous banner first so it stops notifying this view; passing null
        // just clears it.
        this.mainBannerAdsView?.removeOnLayoutChangeListener(layoutChangeListener)
        this.mainBannerAdsView = bannerAdsView
        bannerAdsView?.addOnLayoutChangeListener(layoutChangeListener)
    }
}
