/*
 * Builds a blurred first-run settings dialog with four two-option switches for temperature unit,
 * time format, animation and notification, each showing and writing one SettingsStore value.
 * RadioSwitchBase wires a row's icon, title and two labels, draws the choice with a
 * SwapRadioViewCorners and animated label colors, and calls onSelectionChanged only when a tap
 * actually changes the index. Each anonymous RadioSwitch applies its side effect: refreshing or
 * reapplying the background, or starting MainWeatherService. Showing and dismissing the dialog
 * start and stop the background view's refresh, and the OK button closes it.
 */
package app.weather.daily.holder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import fenvaro.app.weather.app_base.cos_view.radio.SwapRadioViewCorners;
import fenvaro.app.weather.weather10.ui.service.MainWeatherService;
import dialog.blur.BlurDialog;

import weather.forecast.trend.alert.R;

public class MainWizardDialog extends BlurDialog {

    /**
     * Held for the notification switch, whose callback starts the service with this activity.
     */
    public final Activity activity2;

    public MainWizardDialog(Activity activity) {
        super(activity, 1);
        activity2 = activity;

        FrameLayout fl = getCardView();

        // Inflated against the card view for layout params but not attached, then added
        // explicitly.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_main_wizard, fl, false);
        fl.addView(view);

        // Index 0 is the start label and 1 the end label, so Celsius maps to 1 ("C") and
        // Fahrenheit to 0 ("F").
        new RadioSwitch(view.findViewById(R.id.dialog_wizard_radio_temp_unit),
                R.drawable.ic_main_wizard_temp_unit, R.string.w10_Settings_Temperature,
                "F", "C", SettingsStore.isTempCelsius() ? 1 : 0) {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // Only a changed index reaches here; the store is written, then the background is
                // told to refresh.
                SettingsStore.setTempCelsius(selectedIndex == 1);
                BackgroundManager.notifyRefresh();
            }
        };

        new RadioSwitch(view.findViewById(R.id.dialog_wizard_radio_time_format),
                R.drawable.ic_main_wizard_time_format, R.string.w10_Settings_time_format,
                "12H", "24H", SettingsStore.is24HourFormat() ? 1 : 0) {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // Index 1 is "24H", so true is stored for the 24-hour format.
                SettingsStore.setTimeFormat(selectedIndex == 1);
                BackgroundManager.notifyRefresh();
            }
        };

        new RadioSwitch(view.findViewById(R.id.dialog_wizard_radio_animation),
                R.drawable.ic_main_wizard_animation, R.string.w10_Settings_Animation,
                "OFF", "ON", SettingsStore.isAnimEnabled() ? 1 : 0) {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // Animation uses applyBackground rather than notifyRefresh after the setting is
                // written.
                SettingsStore.setAnimEnabled(selectedIndex == 1);
                BackgroundManager.applyBackground();
            }
        };

        new RadioSwitch(view.findViewById(R.id.dialog_wizard_radio_notification),
                R.drawable.ic_main_wizard_notification,
                R.string.w10_Settings_notification_weather,
                "OFF", "ON", SettingsStore.isNotiShown() ? 1 : 0) {
            @Override
            public void onSelectionChanged(int selectedIndex) {
                // The service is started after the setting is written, so it sees the new
                // notification choice.
                SettingsStore.setNotiShown(selectedIndex == 1);
                // 刷新通知显示
                MainWeatherService.start(activity2);
            }
        };

        // 确定按钮
        view.findViewById(R.id.dialog_wizard_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while BackgroundManager.isRecentCall() reports true.
                if (BackgroundManager.isRecentCall()) {
                    return;
                }

                dismiss();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();

        // true on show and false on dismiss turn the background view's refresh on and off with the
        // dialog.
        getBackgroundView().startRefresh(true);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        getBackgroundView().startRefresh(false);
    }

    /**
     * One two-option row; selectedIndex starts at -1 so the first updateSelection in the
     * constructor always applies.
     */
    public static abstract class RadioSwitchBase {
        public final SwapRadioViewCorners swapView;
        public final AppCompatTextView startLabel ,endLabel;
        public int selectedIndex = -1;
        public final int normalColor;
        public final int selectedColor;

        public RadioSwitchBase(View root, int iconRes, int textRes, String label1, String label2, int index) {
            final AppCompatImageView iconView = root.findViewById(R.id.item_wizard_radio_iv_icon);
            final AppCompatTextView titleView = root.findViewById(R.id.item_wizard_radio_tv_title);
            startLabel = root.findViewById(R.id.item_wizard_radio_tv_radio_start);
            endLabel = root.findViewById(R.id.item_wizard_radio_tv_radio_end);
            swapView = root.findViewById(R.id.item_wizard_radio_SwapRadioViewCorners);

            swapView.setVisibility(View.VISIBLE);
            swapView.setColor(0xffffee00, 0x4d666666);
            normalColor = root.getResources().getColor(R.color.text_color_main);
            selectedColor = root.getResources().getColor(R.color.text_color_main_dark);

            iconView.setImageResource(iconRes);
            titleView.setText(textRes);
            startLabel.setText(label1);
            endLabel.setText(label2);

            // Sets the initial choice without calling onSelectionChanged, which only the click
            // listener triggers.
            updateSelection(index);

            // A tap on either label flips the choice, even on the already selected one: 1 becomes
            // 0, and 0 or -1 becomes 1.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BackgroundManager.isRecentCall()) {
                        return;
                    }

                    final int oldIndex = selectedIndex;
                    if (oldIndex == 1) {
                        updateSelection(0);
                    } else {
                        updateSelection(1);
                    }
                    // Guards the callback so it fires only on a real change of index.
                    if (oldIndex != selectedIndex) {
                        onSelectionChanged(selectedIndex);
                    }
                }
            };
            startLabel.setOnClickListener(listener);
            endLabel.setOnClickListener(listener);
        }

        /**
         * Same index is a no-op; otherwise the selector moves and both label colors animate, the
         * chosen one to selectedColor.
         */
        public final void updateSelection(int index) {
            if (index == selectedIndex) {
                return;
            }
            swapView.setCurrentItem(index, 2);
            animateTextColor(startLabel, index == 0 ? selectedColor : normalColor);
            animateTextColor(endLabel, index == 1 ? selectedColor : normalColor);
            selectedIndex = index;
        }

        public final void animateTextColor(AppCompatTextView v, int newColor) {
            final ObjectAnimator animator = ObjectAnimator.ofArgb(v, "textColor",
                    v.getCurrentTextColor(), newColor);
            // Auto-cancel stops a running animator on the same view and property, so rapid taps do
            // not leave two color animations competing.
            animator.setAutoCancel(true);
            animator.setDuration(350);
            animator.start();
        }

        /**
         * Called with the new index after a tap changed it.
         */
        public abstract void onSelectionChanged(int selectedIndex);
    }

    /**
     * Adds nothing to RadioSwitchBase beyond its constructor.
     */
    public static abstract class RadioSwitch extends RadioSwitchBase {

        public RadioSwitch(View root, int iconRes, int textRes, String label1, String label2, int index) {
            super(root, iconRes, textRes, label1, label2, index);
        }
    }
}
