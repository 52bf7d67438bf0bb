package fenvaro.weather.lib.ui.system_bar

import android.content.Context
import android.util.AttributeSet

import i9.J_2

import systembar.SystemBarSpace

/**
 * [BannerAdsSpace] is bound to [SystemBarMeasureView.bannerAdsFlow], the height of the display
 * area that carries banner advertisements on the main page.
 */
class BannerAdsSpace @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    SystemBarSpace(context, attrs) {
    /**
     * Points at the same object as SystemBarMeasureView.bannerAdsFlow, so every instance follows
     * one shared banner height.
     */
    override val heightFlow: J_2 = SystemBarMeasureView.bannerAdsFlow
    override val editModeHeight: Float = 64f
}
