/*
 * Settings row for the time format: it sets its title, passes itself wrapped in a
 * UnitSelectionListener with integer 2 to d2_2.c, and reports taps to SettingsClickListener with
 * integer 12.
 */
package fenvaro.weather.lib.base.cos_view.settings.unit_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import unitformat.UnitSelectionListener
import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.internal.measurement.d2_2
import fenvaro.weather.lib.base.R

class TimeFormatSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {


    init {
        title = context.getString(R.string.time_title)

        // The date format row uses the same listener class with 1, so the integer is the only
        // difference between the two rows.
        d2_2.c(this, UnitSelectionListener(2, this))

        setOnClickListener(SettingsClickListener(12, this))

    }
}
