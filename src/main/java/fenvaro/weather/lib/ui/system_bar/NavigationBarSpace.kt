package fenvaro.weather.lib.ui.system_bar

import android.content.Context
import android.util.AttributeSet

import i9.J_2

import systembar.SystemBarSpace

/**
 * The [NavigationBarSpace] is bound to [SystemBarMeasureView.navigationBarFlow],
 * the height of the navigation bar.
 */
class NavigationBarSpace @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    SystemBarSpace(context, attrs) {
    /**
     * Points at the same object as SystemBarMeasureView.navigationBarFlow, so every instance
     * tracks one shared height.
     */
    override val heightFlow: J_2 = SystemBarMeasureView.navigationBarFlow
    override val editModeHeight: Float = 50f
}
