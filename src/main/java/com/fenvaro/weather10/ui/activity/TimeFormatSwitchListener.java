/*
 * Stores the time format as 1 when the switch reports true and 2 otherwise, then notifies
 * ViewUtils; a null Boolean status throws on unboxing.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import settings.AppSettings;

import com.fenvaro.common.component.widgets.CustomTwoSelectSwitchButton;

public final class TimeFormatSwitchListener implements CustomTwoSelectSwitchButton.OnSwitchChangeListener {
    @Override
    public final void onSwitchChanged(Boolean status) {
        AppSettings.setTimeFormat(status ? 1 : 2);
        ViewUtils.notifySettingChanged("quick time format change");
    }
}
