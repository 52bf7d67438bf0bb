/*
 * Settings row showing the feedback title; taps go to SettingsClickListener with integer 3.
 */
package fenvaro.weather.lib.base.cos_view.settings.about_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.base.R

class FeedbackSettingsItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {

    init {
        title = context.getString(R.string.feedback)

        // No other row in these files passes 3 to this listener.
        setOnClickListener(SettingsClickListener(3, this))

    }
}
