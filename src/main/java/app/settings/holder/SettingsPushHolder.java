/*
 * Builds the push section of the settings list: a radio row choosing whether severe weather alerts
 * appear as a dialog or as a notification, and an entry row that opens a time-picker dialog for
 * the daily push. Both rows need the activity's overlay permission; when it is missing, they ask
 * for it through requestOverlayPermission and act again in the callback. Choices are written to
 * SettingsStore, and bind() reads them back to redraw both rows, so every change path ends with a
 * bind() call. The dialog stores the time as zero-padded "HH:mm" and then starts
 * MainWeatherService.
 */
package app.settings.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.SettingsActivity;
import fenvaro.app.weather.weather10.ui.cos_view.WheelRvView;
import fenvaro.app.weather.weather10.ui.service.MainWeatherService;
import dialog.blur.BlurDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class SettingsPushHolder extends SettingsViewHolder {

    /**
     * Shared formatter whose pattern bind() switches between "HH:mm" for parsing and "hh:mm a" for
     * display, so every use must set the pattern it needs first. Locale.US keeps the AM/PM markers
     * and digits independent of the device language.
     */
    public final SimpleDateFormat timeFormat;
    public final SettingsActivity activity;
    public final SettingsRadioItem pushAlertItem;
    public final SettingsEntryItem dailyPushItem;

    public SettingsPushHolder(View itemView, SettingsActivity activity) {
        super(itemView);
        this.activity = activity;

        ((AppCompatTextView)itemView.findViewById(R.id.setting_holder_tv_title)).setText(R.string.w10_Settings_push);

        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // Index 0 shows the dialog icon and index 1 the notification icon; bind() selects 0 when
        // push alerts are enabled and 1 otherwise.
        pushAlertItem = new SettingsRadioItem(itemView.findViewById(R.id.settings_item_radio_alert_push),
                R.drawable.ic_settings_alert_push_dialog,
                R.drawable.ic_settings_alert_push_notification) {
            @Override
            public void onItemSelected(int position) {
                // Position 1 is the notification option; the dialog option needs the overlay permission
                if (position == 1) {
                    SettingsStore.setPushAlert(false);
                    SettingsPushHolder.this.bind();
                } else {
                    if (SettingsPushHolder.getActivity(SettingsPushHolder.this).canDrawOverlays()) {
                        SettingsStore.setPushAlert(true);
                        SettingsPushHolder.this.bind();
                    } else {
                        SettingsPushHolder.getActivity(SettingsPushHolder.this).requestOverlayPermission(new Runnable() {
                            @Override
                            public void run() {
                                // The callback checks the permission again instead of assuming the
                                // request succeeded. A refusal stores false, and bind() then moves
                                // the radio back to the notification option even though the user
                                // tapped the dialog one.
                                if (SettingsPushHolder.getActivity(SettingsPushHolder.this).canDrawOverlays())
                                    SettingsStore.setPushAlert(true);
                                else
                                    SettingsStore.setPushAlert(false);
                                SettingsPushHolder.this.bind();
                            }
                        });
                    }
                }
            }
        };

        // Opens the time picker only while the overlay permission is held; if the request is
        // refused, the callback does nothing and the row stays unchanged.
        dailyPushItem = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_daily_push)) {
            @Override
            public void onEntryClick() {
                if (SettingsPushHolder.getActivity(SettingsPushHolder.this).canDrawOverlays()) {
                    new DailyPushDialog(SettingsPushHolder.getActivity(SettingsPushHolder.this)).show();
                } else {
                    SettingsPushHolder.getActivity(SettingsPushHolder.this).requestOverlayPermission(new Runnable() {
                        @Override
                        public void run() {
                            if (SettingsPushHolder.getActivity(SettingsPushHolder.this).canDrawOverlays()) {
                                new DailyPushDialog(SettingsPushHolder.getActivity(SettingsPushHolder.this)).show();
                            }
                        }
                    });
                }
            }
        };

        dailyPushItem.setTitleAndSubtitle(R.string.w10_Settings_daily_push, -1);

    }

    /**
     * Static accessor that the anonymous listeners and the inner dialog use to reach the owning
     * activity.
     */
    public static SettingsActivity getActivity(SettingsPushHolder holder) {
        return holder.activity;
    }

    /**
     * Inflates with attachToRoot false, so the returned view is the row itself rather than the
     * parent.
     */
    public static SettingsPushHolder create(ViewGroup parent, SettingsActivity activity) {
        return new SettingsPushHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_holder_push, parent, false), activity);
    }

    /**
     * Redraws both rows from SettingsStore; each listener and both dialog buttons call it after
     * writing a setting, so it is where stored values become displayed text and selection.
     */
    @Override
    public void bind() {
        // Without the overlay permission the push settings are switched off
        if (!activity.canDrawOverlays()) {
            SettingsStore.setPushTime(null);
            SettingsStore.setPushAlert(false);
        }

        String pushTime = SettingsStore.getPushTime();
        // A null time means the daily push is off, which is also what the permission check above
        // and the dialog's don't-remind button store.
        if (pushTime == null) {
            dailyPushItem.setValue(activity.getString(R.string.w10_common_off));
        } else {
            if (SettingsStore.is24HourFormat()) {
                dailyPushItem.setValue(pushTime);
            } else {
                try {
                    // The pattern must be reset before parsing because the previous call left it
                    // at "hh:mm a". Example: stored "20:30" is shown as "08:30 PM"; if parsing
                    // fails, the stored text is shown unchanged.
                    timeFormat.applyPattern("HH:mm");
                    Date date = timeFormat.parse(pushTime);
                    timeFormat.applyPattern("hh:mm a");
                    if (date != null)
                        pushTime = timeFormat.format(date);
                } catch (ParseException ignored) {
                }
                dailyPushItem.setValue(pushTime);
            }
        }

        boolean enabled = SettingsStore.isPushAlertEnabled();
        pushAlertItem.setTitleAndSubtitle(R.string.w10_Alert_SevereWeatherAlerts,
                enabled ? R.string.w10_Settings_alert_with_dialog : R.string.w10_Settings_alert_with_notification);
        pushAlertItem.selectItem(enabled ? 0 : 1);

    }

    /**
     * Time picker with hour, minute and AM/PM wheels, opened only from dailyPushItem; the
     * constructor fills the wheels, preselects the stored time and wires the two buttons, which
     * write the setting and rebind the outer holder.
     */
    public class DailyPushDialog extends BlurDialog {
        public WheelRvView hourWheel;
        public WheelRvView minuteWheel;
        public WheelRvView amPmWheel;

        public DailyPushDialog(Activity activity) {
            super(activity, 1);

            FrameLayout layout = getCardView();
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_settings_daily_push, layout, false);
            layout.addView(dialogView);

            hourWheel = dialogView.findViewById(R.id.dialog_settings_daily_push_WheelView_hour);
            minuteWheel = dialogView.findViewById(R.id.dialog_settings_daily_push_WheelView_minute);
            amPmWheel = dialogView.findViewById(R.id.dialog_settings_daily_push_WheelView_am_pm);

            boolean is24HourFormat = SettingsStore.is24HourFormat();

            ArrayList<String> hours = new ArrayList<>();
            if (is24HourFormat) {
                for (int i=0; i<24; i++) {
                    String number = "" + i;
                    if (number.length() == 1)
                        number = "0" + number;

                    hours.add(number);
                }
            } else {
                // Twelve-hour labels run "12", "01" … "11", so wheel index i equals the hour
                // modulo 12: index 0 stands for both midnight and noon, and the AM/PM wheel tells
                // them apart.
                for (int i=0; i<12; i++) {
                    String number;
                    if (i == 0) {
                        number = "12";
                    } else {
                        number = "" + i;
                        if (number.length() == 1)
                            number = "0" + number;
                    }

                    hours.add(number);
                }
            }
            hourWheel.setNewData(hours);

            ArrayList<String> minutes = new ArrayList<>();
            for (int i=0; i<60; i++) {
                String number = "" + i;
                if (number.length() == 1)
                    number = "0" + number;
                minutes.add(number);
            }
            minuteWheel.setNewData(minutes);

            ArrayList<String> ampm = new ArrayList<>();
            ampm.add("AM");
            ampm.add("PM");
            amPmWheel.setNewData(ampm);

            if (is24HourFormat) {
                amPmWheel.setVisibility(View.GONE);
            } else {
                amPmWheel.setVisibility(View.VISIBLE);
            }

            int hour = 20;
            int minute = 00;

            // Defaults to 20:00 when nothing is stored. The value is read by fixed positions,
            // hours at characters 0-1 and minutes at 3-4, which relies on the padded "HH:mm" that
            // the OK button writes; a malformed value keeps whichever default the failed parse had
            // not yet replaced.
            try {
                String pushTime = SettingsStore.getPushTime();
                if (pushTime == null)
                    pushTime = "20:00";

                hour = Integer.parseInt(pushTime.substring(0, 2));
                minute = Integer.parseInt(pushTime.substring(3, 5));
            } catch (Exception ignored) {
            }

            // Converts to the 12-hour index: 20:00 becomes hour index 8 with PM selected, while
            // 00:15 stays at index 0, shown as "12", with AM.
            if (!is24HourFormat && hour >= 12) {
                hour -= 12;
                amPmWheel.setCurrentItem(1);
            } else {
                amPmWheel.setCurrentItem(0);
            }
            hourWheel.setCurrentItem(hour);
            minuteWheel.setCurrentItem(minute);

            TextView dontRemindView = (AppCompatTextView) dialogView.findViewById(R.id.dialog_settings_daily_push_tv_dont_remind);
            TextView okView = (AppCompatTextView) dialogView.findViewById(R.id.dialog_settings_daily_push_tv_ok);

            dontRemindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while BackgroundManager.isRecentCall() returns true;
                    // otherwise clearing the time turns the daily push off, which bind() shows as
                    // the "off" text.
                    if (BackgroundManager.isRecentCall())
                        return;

                    SettingsStore.setPushTime(null);
                    MainWeatherService.start(SettingsPushHolder.getActivity(SettingsPushHolder.this));
                    SettingsPushHolder.this.bind();
                    dismiss();
                }
            });

            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BackgroundManager.isRecentCall())
                        return;

                    // Rebuilds a 24-hour value from the wheel indices, so index 8 with PM gives
                    // 20. In 24-hour mode the hidden AM/PM wheel was set to 0 above, so nothing is
                    // added. Out-of-range results fall back to minute 0 and hour 20.
                    int hour = hourWheel.getCurrentItem();
                    int minute = minuteWheel.getCurrentItem();
                    int ampm = amPmWheel.getCurrentItem();

                    if (ampm == 1)
                        hour += 12;
                    if (minute < 0 || minute > 59) {
                        minute = 0;
                    }
                    if (hour < 0 || hour > 23) {
                        hour = 20;
                    }
                    // Zero-pads both parts, so the stored text is always the five-character
                    // "HH:mm" that bind() parses and this dialog reads by position.
                    String hourStr = "" + hour;
                    if (hourStr.length() == 1)
                        hourStr = "0" + hourStr;
                    String minuteStr = "" + minute;
                    if (minuteStr.length() == 1)
                        minuteStr = "0" + minuteStr;

                    SettingsStore.setPushTime(hourStr + ":" + minuteStr);
                    MainWeatherService.start(SettingsPushHolder.getActivity(SettingsPushHolder.this));
                    SettingsPushHolder.this.bind();
                    dismiss();
                }
            });
        }
    }

}
