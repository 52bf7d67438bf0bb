/*
 * Section header for the notification settings. It only sets text on the tvTitle view that
 * TitleSettingsItemView supplies, and attaches no click handling.
 */
package fenvaro.weather.lib.base.cos_view.settings.notification_setting

import settingsitem.TitleSettingsItemView
import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.base.R

class NotificationWeatherSettings @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : TitleSettingsItemView(context, attrs) {

    init {
        tvTitle.setText(R.string.notification_title)
    }

}
