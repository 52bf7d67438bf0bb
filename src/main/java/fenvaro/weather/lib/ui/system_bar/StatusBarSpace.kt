package fenvaro.weather.lib.ui.system_bar

import android.content.Context
import android.util.AttributeSet

import i9.J_2

import systembar.SystemBarSpace

/**
 * The [StatusBarSpace] is bound to [SystemBarMeasureView.statusBarFlow],
 * the height of the status bar.
 */
class StatusBarSpace @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    SystemBarSpace(context, attrs) {
    /**
     * Points at the same object as SystemBarMeasureView.statusBarFlow, so every instance tracks
     * one shared height.
     */
    override val heightFlow: J_2 = SystemBarMeasureView.statusBarFlow
    override val editModeHeight: Float = 25f
}
