/*
 * Banner ad container that uses a primary ad source list on some loads and a secondary path on the
 * others, with its height capped. On creation it picks the lifecycle owner for the base class from
 * the view tree; if the view is not yet attached, it registers an attach listener instead.
 * releaseAds removes ads from whichever slot the last loadAds chose, so a release belongs to the
 * load before it.
 */
package fenvaro.weather.app.weather_10.widgets

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import ads.AdsHelper
import banner.BannerAdsBase
import host.AdsAttachListener
import host.AdsHostActivity
import host.AdsHostFragment
import ui.AdsOwnerMarker
import util.AdsUtils

class LocalBannerAdsLayout(context: Context, attrs: AttributeSet?) :
    BannerAdsBase(context, attrs) {

    /**
     * Upper bound for the measured height, 70 dp converted to pixels.
     */
    private val fixedHeight: Int = AdsUtils.dpToPx(70).toInt()
    /**
     * Records which slot the last loadAds used, so that releaseAds removes ads with the matching
     * code.
     */
    private var isPrimaryAdSlot = false

    init {
        if (isAttachedToWindow) {
            if (!isInEditMode
                && lifecycleOwner == null
            ) {
                val owner = findViewTreeLifecycleOwner()
                when {
                    // A host activity or fragment found on the view tree becomes the owner
                    // directly.
                    owner is AdsHostActivity
                            || owner is AdsHostFragment -> {
                        lifecycleOwner = owner
                    }
                    owner != null -> {
                        // For any other owner, the host activity's fragments are scanned and the
                        // first whose view overlaps this banner is picked. That fragment is used
                        // only if it is an AdsOwnerMarker; otherwise the view tree owner is kept.
                        var ownerFragment: AdsHostFragment? = null
                        if (context is AdsHostActivity) {
                            val adsHostFragments = context.getFragmentManagerHolder()?.fragmentStore?.getFragments()
                            if (adsHostFragments != null) {
                                for (fragment in adsHostFragments) {
                                    val view = fragment.fragmentView as? ViewGroup
                                    // Set 1st fragment as owner if they are overlapped
                                    if (view != null && BannerAdsBase.isOverlapped(this, view)) {
                                        ownerFragment = fragment
                                        break
                                    }
                                }
                            }
                        }
                        lifecycleOwner =
                            if (ownerFragment is AdsOwnerMarker)
                                ownerFragment else owner
                    }
                }
            }
        } else {
            addOnAttachStateChangeListener(
                AdsAttachListener(this, this, 4)
            )
        }
    }

    private fun getAdsHelper(): AdsHelper? {
        val application = context.applicationContext as? Application
        return application?.let { AdsUtils.getAdsHelper(it) }
    }

    override fun loadAds() {
        // Counting from zero across all instances, loads 0, 3, 6 and so on use the primary
        // sources, and the rest call addSecondary.
        isPrimaryAdSlot = refreshCount % 3 == 0
        if (isPrimaryAdSlot) {
            getAdsHelper()?.let { adsHelper ->
                val sources = adsHelper.primaryAdSources
                // An empty primary list requests nothing for this load, but the counter still
                // advances.
                if (!sources.isEmpty()) {
                    adsHelper.addPrimary(context, sources.listIterator(), this, 206, "", -1, 0, 0, null)
                }
            }
        } else {
            getAdsHelper()?.let { adsHelper ->
                AdsHelper.addSecondary(adsHelper, context, this)
            }
        }
        refreshCount++
    }

    override fun releaseAds() {
        if (isPrimaryAdSlot) {
            getAdsHelper()?.removeAds(this, 206)
        } else {
            getAdsHelper()?.removeAds(this, 200)
        }
        getAdsHelper()
    }

    /**
     * Width passes through unchanged. AT_MOST lets a shorter ad keep its own height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                fixedHeight,
                MeasureSpec.AT_MOST
            )
        )
    }

    companion object {
        /**
         * This lives in the companion object, so every banner of this class shares one count.
         */
        private var refreshCount = 0
    }
}
