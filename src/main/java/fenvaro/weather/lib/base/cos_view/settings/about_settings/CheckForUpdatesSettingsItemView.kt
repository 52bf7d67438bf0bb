/*
 * Settings row that shows the check-for-updates title and passes its taps to the shared
 * SettingsClickListener.
 */
package fenvaro.weather.lib.base.cos_view.settings.about_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.base.R

class CheckForUpdatesSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {

    init {
        title = context.getString(R.string.check_for_updates)

        // Each settings row in these files gives this listener class a different integer, from 1
        // to 13; this row uses 1.
        setOnClickListener(SettingsClickListener(1, this))

    }
}
