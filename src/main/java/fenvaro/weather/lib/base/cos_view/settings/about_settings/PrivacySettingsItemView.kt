/*
 * Settings row showing the privacy agreement title; taps go to SettingsClickListener with integer
 * 4.
 */
package fenvaro.weather.lib.base.cos_view.settings.about_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.base.R

class PrivacySettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {

    init {
        title = context.getString(R.string.title_privacy_agreement)

        // No other row in these files passes 4 to this listener.
        setOnClickListener(SettingsClickListener(4, this))

    }
}
