/*
 * Builds the notification settings row. Two switches save a flag to SettingsStore and then call
 * MainWeatherService.start. Three entries open the notification theme screen, a
 * temperature-reminder dialog and the always-ready screen. The three entries are kept as fields
 * because bind(), which SettingsAdapter calls on each bind, fills their value text from the
 * current settings. TempRemindDialog is an inner class, so after saving the chosen thresholds it
 * can call bind() on its owning holder to refresh the summary before closing.
 */
package app.settings.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import app.citylist.SettingsStore;

import dialog.blur.BlurDialog;

import fenvaro.app.weather.weather10.ui.activity.ac_settings.SettingsActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready.SettingsAlwaysReadyActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_notification_theme.NotificationThemeActivity;
import fenvaro.app.weather.weather10.ui.cos_view.WheelRvView;
import fenvaro.app.weather.weather10.ui.service.MainWeatherService;

import app.weather.base.notification.NotificationHelper;

import java.util.ArrayList;

import weather.forecast.trend.alert.R;

public class NotificationViewHolder extends SettingsViewHolder {
    public final SettingsActivity activity;
    /**
     * Entries whose value text depends on saved settings; kept as fields so bind() can update
     * them.
     */
    public final SettingsEntryItem themeItem;
    public final SettingsEntryItem tempRemindItem;
    public final SettingsEntryItem alwaysReadyItem;

    public NotificationViewHolder(@NonNull View itemView, @NonNull SettingsActivity activity) {
        super(itemView);
        this.activity = activity;
        ((AppCompatTextView) itemView.findViewById(R.id.setting_holder_tv_title))
                .setText(R.string.w10_Settings_notification);


        // The switch starts from the saved flag. onToggle fires only after SettingsSwitchItem's
        // 250 ms delay, and only if the final state differs, so the service is started at most
        // once per settled change.
        SettingsSwitchItem notificationItem = new SettingsSwitchItem(itemView.findViewById(R.id.settings_item_switch_notification), SettingsStore.isNotiShown()) {
            @Override
            public void onToggle(boolean checked) {
                SettingsStore.setNotiShown(checked);
                MainWeatherService.start(activity);
            }
        };
        notificationItem.setTitleAndSubtitle(R.string.w10_Settings_notification_weather, -1);
        SettingsSwitchItem instantItem = new SettingsSwitchItem(itemView.findViewById(R.id.settings_item_switch_headline), SettingsStore.isHeadlineNotiEnabled()) {
            @Override
            public void onToggle(boolean checked) {
                SettingsStore.setHeadlineNotiEnabled(checked);
                MainWeatherService.start(activity);
            }
        };
        instantItem.setTitleAndSubtitle(R.string.w10_Settings_notification_overview, -1);

        themeItem = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_notification_theme)) {
            @Override
            public void onEntryClick() {
                activity.startActivityForResult(new Intent(activity, NotificationThemeActivity.class), 0);
            }
        };
        themeItem.setTitleAndSubtitle(R.string.w10_Settings_notification_style, -1);

        tempRemindItem = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_heat_cold_remind)) {
            @Override
            public void onEntryClick() {
                // The dialog saves straight to SettingsStore and binds this holder again itself,
                // so nothing is handled here after show().
                new TempRemindDialog(activity).show();
            }
        };
        tempRemindItem.setTitleAndSubtitle(R.string.w10_Settings_notification_temp_remind, -1);

        alwaysReadyItem = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_always_ready)) {
            @Override
            public void onEntryClick() {
                activity.startActivityForResult(new Intent(activity, SettingsAlwaysReadyActivity.class), 0);
            }
        };
        alwaysReadyItem.setTitleAndSubtitle(R.string.w10_Settings_PrepareForDay, -1);
    }

    @Override
    public void bind() {

        // Shows the name of the current notification theme, taken from NotificationHelper's
        // themeNameRes string resource.
        themeItem.setValue(getString(NotificationHelper.getInstance().themeNameRes));

        // Builds the reminder summary from the two thresholds, where 0 means that direction is
        // off. Up 5 and down 3 give "+5° / -3°", up 5 alone gives "+5°", and both 0 fall through
        // to the localized off text.
        int tempDown = SettingsStore.getNotiTempDown();
        int tempUp = SettingsStore.getNotiTempUp();
        String notTempRemind = "";

        if (tempUp > 0) {
            notTempRemind += "+" + tempUp + "°";
        }

        if (tempDown > 0) {
            if (notTempRemind.length() > 0) {
                notTempRemind += " / ";
            }
            notTempRemind += "-" + tempDown + "°";
        }

        if (notTempRemind.length() == 0) {
            notTempRemind = activity.getString(R.string.w10_common_off);
        }

        tempRemindItem.setValue(notTempRemind);

        // Joins the enabled always-ready items with " / "; any non-zero umbrella type counts as
        // on. With neither enabled, the value is set to an empty string rather than the off text.
        String alwaysRead = "";
        if (SettingsStore.getUmbrellaType() != 0) {
            alwaysRead += activity.getString(R.string.w10_Settings_Umbrella);
        }

        if (SettingsStore.isCoatShown()) {
            if (alwaysRead.length() > 0) {
                alwaysRead += " / ";
            }
            alwaysRead += activity.getString(R.string.w10_Settings_Jacket);
        }

        alwaysReadyItem.setValue(alwaysRead);
    }

    public static NotificationViewHolder create(ViewGroup parent, SettingsActivity activity) {
        return new NotificationViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_holder_notification, parent, false),
                activity
        );
    }

    /**
     * Non-static inner class: it needs NotificationViewHolder.this to run bind() again after
     * saving.
     */
    public class TempRemindDialog extends BlurDialog {
        public WheelRvView upWheel;
        public WheelRvView downWheel;

        public TempRemindDialog(@NonNull Activity activity) {
            super(activity, 1);
            FrameLayout cardView = getCardView();
            View itemView = activity.getLayoutInflater().inflate(R.layout.dialog_settings_temp_remind, cardView, false);
            cardView.addView(itemView);
            upWheel = itemView.findViewById(R.id.dialog_settings_temp_remind_WheelView_up);
            downWheel = itemView.findViewById(R.id.dialog_settings_temp_remind_WheelView_down);
            // Each wheel has 16 entries, and a position equals the stored threshold. Index 0 is
            // "--" (off) and index i is i degrees, so values 0 to 15 pass both ways without
            // conversion.
            ArrayList<String> upData = new ArrayList<>();
            for (int i = 0; i <= 15; i++) {
                if (i == 0) {
                    upData.add("--");
                    continue;
                }
                upData.add("+" + i + "°");
            }

            upWheel.setNewData(upData);

            ArrayList<String> downData = new ArrayList<>();
            for (int i = 0; i <= 15; i++) {
                if (i == 0) {
                    downData.add("--");
                    continue;
                }
                downData.add("-" + i + "°");
            }

            downWheel.setNewData(downData);

            // Initial positions come straight from the stored thresholds, which relies on the
            // position-equals-value layout above.
            upWheel.setCurrentItem(SettingsStore.getNotiTempUp());
            downWheel.setCurrentItem(SettingsStore.getNotiTempDown());
            AppCompatTextView notRemindView = itemView.findViewById(R.id.dialog_settings_temp_remind_tv_dont_remind);
            AppCompatTextView okView = itemView.findViewById(R.id.dialog_settings_temp_remind_tv_ok);

            // Clicks are ignored while BackgroundManager.isRecentCall() is true. Clearing both
            // thresholds to 0 makes bind() show the off text.
            notRemindView.setOnClickListener(view -> {
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                SettingsStore.setNotiTempUp(0);
                SettingsStore.setNotiTempDown(0);
                NotificationViewHolder.this.bind();
                dismiss();
            });

            // Wheel positions are stored as they are; picking "--" on one wheel stores 0 and
            // switches off just that direction.
            okView.setOnClickListener(view -> {
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                SettingsStore.setNotiTempUp(upWheel.getCurrentItem());
                SettingsStore.setNotiTempDown(downWheel.getCurrentItem());
                // Binds again before dismiss, so the summary on the settings row already shows the
                // new values when the dialog closes.
                NotificationViewHolder.this.bind();
                dismiss();
            });
        }
    }
}
