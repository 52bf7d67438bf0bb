/*
 * Settings row titled with the data source string. An attach-state listener ties a
 * DatasourceCollector to the view's window attachment, and taps go to SettingsClickListener with
 * integer 2.
 */
package fenvaro.weather.lib.base.cos_view.settings.about_settings

import settingsitem.SettingsClickListener
import settingsitem.SettingsItemView
import datasource.DatasourceCollector
import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.base.R
import viewscope.DatasourceAttachListener

class DatasourceSettingsItemView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SettingsItemView(context, attrs) {

    init {
        title = context.getString(R.string.title_data_source)

        // The collector is created once here and held by the attach listener, so the same instance
        // serves every attach and detach of this view.
        addOnAttachStateChangeListener(
            DatasourceAttachListener(
                this,
                DatasourceCollector(this, null)
            )
        )

        setOnClickListener(SettingsClickListener(2, this))

    }
}
