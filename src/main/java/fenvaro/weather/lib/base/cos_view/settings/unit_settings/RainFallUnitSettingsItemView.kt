/*
 * Settings row for the rainfall unit: it sets its title, passes itself with UnitKeys.RAINFALL to
 * d2_2.c, and reports taps to SettingsClickListener with integer 9.
 */
package fenvaro.weather.lib.base.cos_view.settings.unit_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import units.UnitKeys
import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.internal.measurement.d2_2
import fenvaro.weather.lib.base.R

class RainFallUnitSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {

    init {
        title = context.getString(R.string.rainfall_title)

        // Same call shape as the other unit rows; only the UnitKeys constant differs.
        d2_2.c(this, UnitKeys.RAINFALL)

        setOnClickListener(SettingsClickListener(9, this))

    }
}
