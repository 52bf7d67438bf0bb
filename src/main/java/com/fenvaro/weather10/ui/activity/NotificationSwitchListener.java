/*
 * Saves the notification switch state in AppSettings and only then asks ViewUtils to refresh the
 * notification.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import settings.AppSettings;

import com.fenvaro.common.component.widgets.CustomTwoSelectSwitchButton;

public final class NotificationSwitchListener implements CustomTwoSelectSwitchButton.OnSwitchChangeListener {
    @Override
    public final void onSwitchChanged(Boolean status) {
        AppSettings.setNotificationEnabled(status);
        ViewUtils.refreshNotification();
    }
}
