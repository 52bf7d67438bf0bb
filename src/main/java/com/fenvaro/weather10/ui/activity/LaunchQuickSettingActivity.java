/*
 * Shows a quick-settings screen with switch rows for temperature unit, time format and
 * notification, plus an OK button. createViewBinding inflates the layout and checks each required
 * child. initViews fills each row's switch labels, icon and title. initData attaches the switch
 * listeners that write AppSettings, and the click listeners for the button and root. The binding
 * field is cast to QuickSettingBinding throughout, so it must hold the object createViewBinding
 * returns.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import settings.AppSettings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.weather10.ui.widgets.QuickSettingItemView16;

import databinding.QuickSettingBinding;

import listeners.ActivityClickListener;

import weather.forecast.trend.alert.R;

import base.BaseActivity;

import androidx.viewbinding.ViewBinding;

public class LaunchQuickSettingActivity extends BaseActivity {
    public static final int ZERO = 0;

    @Override
    public final ViewBinding createViewBinding() {
        // Inflated with no parent and without attaching, so the root put into the binding is not
        // yet part of any view hierarchy.
        View view = getLayoutInflater().inflate(R.layout.activity_launch_quick_setting, null, false);
        // id always names the view being checked, so a failed lookup reports that view; for
        // example, if btn_ok is found but ll_root_layout is not, id is R.id.ll_root_layout at the
        // throw.
        int id = R.id.btn_ok;
        Button button = (Button) ViewUtils.findChildViewById(view, R.id.btn_ok);
        if (button != null) {
            id = R.id.ll_root_layout;
            // ll_root_layout and quick_item_anim only have to exist; neither is passed to the
            // binding.
            if ((LinearLayout) ViewUtils.findChildViewById(view, R.id.ll_root_layout) != null) {
                id = R.id.quick_item_anim;
                if ((QuickSettingItemView16) ViewUtils.findChildViewById(view, R.id.quick_item_anim) != null) {
                    id = R.id.quick_item_notification;
                    QuickSettingItemView16 notificationItem = (QuickSettingItemView16) ViewUtils.findChildViewById(view, R.id.quick_item_notification);
                    if (notificationItem != null) {
                        id = R.id.quick_item_temp;
                        QuickSettingItemView16 tempItem = (QuickSettingItemView16) ViewUtils.findChildViewById(view, R.id.quick_item_temp);
                        if (tempItem != null) {
                            id = R.id.quick_item_time;
                            QuickSettingItemView16 timeItem = (QuickSettingItemView16) ViewUtils.findChildViewById(view, R.id.quick_item_time);
                            if (timeItem != null) {
                                // The root is cast to ConstraintLayout, so the layout's top
                                // element must be one.
                                return new QuickSettingBinding((ConstraintLayout) view, button, notificationItem, tempItem, timeItem);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The time row's third argument follows the stored 24-hour setting, while the temperature and
     * notification rows pass a fixed true.
     */
    @Override
    public final void initViews() {
        ((QuickSettingBinding) binding).quickItemTemp.setSwitchTexts("F", "C", true);
        ((QuickSettingBinding) binding).quickItemTime.setSwitchTexts("12H", "24H", AppSettings.isTwentyFourHour());
        ((QuickSettingBinding) binding).quickItemNotification.setSwitchTexts("OFF", "ON", true);
        ((QuickSettingBinding) binding).quickItemTemp.setIconAndTitle(R.drawable.ic_main_wizard_temp_unit, R.string.w10_Settings_Temperature);
        ((QuickSettingBinding) binding).quickItemTime.setIconAndTitle(R.drawable.ic_main_wizard_time_format, R.string.w10_Settings_time_format);
        ((QuickSettingBinding) binding).quickItemNotification.setIconAndTitle(R.drawable.ic_main_wizard_notification, R.string.w10_Settings_notification_weather);
    }

    /**
     * Each switch row gets its own listener class, and the OK button and root layout use
     * ActivityClickListener bound to this activity with codes 0 and 1 respectively.
     */
    @Override
    public final void initData() {
        ((QuickSettingBinding) binding).btnOk.setOnClickListener(new ActivityClickListener(LaunchQuickSettingActivity.this, 0));
        ((QuickSettingBinding) binding).quickItemNotification.setOnItemSwitchChangeListener(new NotificationSwitchListener());
        ((QuickSettingBinding) binding).quickItemTemp.setOnItemSwitchChangeListener(new TempUnitSwitchListener());
        ((QuickSettingBinding) binding).quickItemTime.setOnItemSwitchChangeListener(new TimeFormatSwitchListener());
        ((QuickSettingBinding) binding).rootLayout.setOnClickListener(new ActivityClickListener(LaunchQuickSettingActivity.this, 1));
    }

    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to this close; the 0 enter
        // resource means no animation for the screen shown beneath.
        overridePendingTransition(0, R.anim.anim_ac_launch_exit);
    }
}
