/*
 * Settings row for the date format that records its creation time and the default time zone when
 * built. It passes itself, wrapped in a UnitSelectionListener with integer 1, to d2_2.c, and
 * reports taps to SettingsClickListener with integer 7.
 */
package fenvaro.weather.lib.base.cos_view.settings.unit_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import unitformat.UnitSelectionListener
import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.internal.measurement.d2_2
import fenvaro.weather.lib.base.R
import java.util.TimeZone

class DateFormatSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {
    /**
     * Both fields are read only once in init, so a later change to the clock or the default time
     * zone does not reach them.
     */
    val creationTime: Long
    val timeZone: TimeZone

    init {
        title = context.getString(R.string.date_title)

        creationTime = System.currentTimeMillis()
        timeZone = TimeZone.getDefault()

        // The time format row uses the same listener class with 2 in place of 1.
        d2_2.c(this, UnitSelectionListener(1, this))

        setOnClickListener(SettingsClickListener(7, this))

    }

}
