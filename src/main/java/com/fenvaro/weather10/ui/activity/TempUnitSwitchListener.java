/*
 * Passes the temperature switch state directly to AppSettings.setTemperatureUnit, then notifies
 * ViewUtils with a fixed label for the quick temperature-unit change.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import settings.AppSettings;

import com.fenvaro.common.component.widgets.CustomTwoSelectSwitchButton;

public final class TempUnitSwitchListener implements CustomTwoSelectSwitchButton.OnSwitchChangeListener {
    @Override
    public final void onSwitchChanged(Boolean status) {
        AppSettings.setTemperatureUnit(status);
        ViewUtils.notifySettingChanged("quick temp unit change");
    }
}
