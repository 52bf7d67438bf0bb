/*
 * Builds the display settings row from three radio items: date format, time format and font size.
 * Each reads its saved value from SettingsStore in the constructor and writes it back when the
 * user picks another option. Date and time changes go through scheduleRefresh, which merges rapid
 * changes into one BackgroundManager.notifyRefresh call 250 ms later on the main thread. Font size
 * changes instead rescale every TextView in the current window at once and then call
 * WeatherActivityBase.notifyConfigurationChange. Restoring the saved selections uses selectItem,
 * which does not call onItemSelected, so opening the screen writes nothing back.
 */
package app.settings.holder;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import app.citylist.SettingsStore;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class DisplayViewHolder extends SettingsViewHolder {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Activity activity;
    /**
     * A single shared Runnable instance; removeCallbacks in scheduleRefresh only cancels the
     * pending post because the same object is posted each time.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BackgroundManager.notifyRefresh();
        }
    };

    public DisplayViewHolder(@NonNull View itemView, @NonNull Activity activity) {
        super(itemView);
        this.activity = activity;

        AppCompatTextView settingsTitle = itemView.findViewById(R.id.setting_holder_tv_title);
        settingsTitle.setText(R.string.w10_Settings_display);

        // The option index maps to the stored pattern: 0 to MM/dd/yyyy, 1 to dd/MM/yyyy, 2 to
        // yyyy/MM/dd. Any other index stores nothing but still schedules a refresh.
        SettingsRadioItemBase settingsDateFormat = new SettingsRadioItem(itemView.findViewById(R.id.settings_item_radio_date_format), "mm/dd/yy", "dd/mm/yy", "yy/mm/dd") {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    default:
                        break;
                    case 0:
                        SettingsStore.setDate("MM/dd/yyyy");
                        break;
                    case 1:
                        SettingsStore.setDate("dd/MM/yyyy");
                        break;
                    case 2:
                        SettingsStore.setDate("yyyy/MM/dd");
                        break;
                }
                scheduleRefresh();
            }
        };
        settingsDateFormat.setTitleAndSubtitle(R.string.w10_Settings_date_format, -1);
        // The stored value runs opposite to the option order. Picking 12h (index 0) stores 2, 24H
        // (index 1) stores 1, and the match-system option (index 2) falls to default and stores 0.
        SettingsRadioItemBase settingsTimeFormat = new SettingsRadioItem(itemView.findViewById(R.id.settings_item_switch_24hour), "12h", "24H", getString(R.string.w10_Settings_MatchSystem_Auto)) {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    default:
                        SettingsStore.setTempFormat(0);
                        break;
                    case 0:
                        SettingsStore.setTempFormat(2);
                        break;
                    case 1:
                        SettingsStore.setTempFormat(1);
                        break;
                }
                scheduleRefresh();
            }
        };
        settingsTimeFormat.setTitleAndSubtitle(R.string.w10_Settings_time_format, -1);
        // Restores the saved pattern. A stored string that matches none of the three cases leaves
        // selectedIndex at -1, so no option appears selected.
        String date = SettingsStore.getDate();
        switch (date) {
            case "MM/dd/yyyy":
                settingsDateFormat.selectItem(0);
                break;
            case "yyyy/MM/dd":
                settingsDateFormat.selectItem(2);
                break;
            case "dd/MM/yyyy":
                settingsDateFormat.selectItem(1);
                break;
            default:
                break;
        }

        // Reverse of the mapping above: stored 1 selects 24H, 2 selects 12h, and 0 or any other
        // value selects the match-system option.
        switch (SettingsStore.getTempFormat()) {
            default:
                settingsTimeFormat.selectItem(2);
                break;
            case 1:
                settingsTimeFormat.selectItem(1);
                break;
            case 2:
                settingsTimeFormat.selectItem(0);
                break;
        }

        // Below API 25 (N_MR1) the font-size row is hidden, but its radio item is still built and
        // restored below.
        View fontSize = itemView.findViewById(R.id.settings_item_switch_font_size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            fontSize.setVisibility(View.VISIBLE);
        } else {
            fontSize.setVisibility(View.GONE);
        }
        SettingsRadioItem settingsFontSize = new SettingsRadioItem(fontSize, getString(R.string.w10_Settings_Large), getString(R.string.w10_Settings_Largest), getString(R.string.w10_Settings_MatchSystem_Auto)) {
            @Override
            public void onItemSelected(int index) {
                // Reads the screen scale before storing the new setting, so the rescale below can
                // convert existing pixel sizes from the old scale to the new one.
                float scaleOld = SettingsStore.getScreenScale();
                // Index 0 (Large) stores 2, index 1 (Largest) stores 3, and index 2 (match system)
                // stores 0.
                switch (index) {
                    default:
                        SettingsStore.setFontScale(0);
                        break;
                    case 0:
                        SettingsStore.setFontScale(2);
                        break;
                    case 1:
                        SettingsStore.setFontScale(3);
                        break;
                }
                float scaleNew = SettingsStore.getScreenScale();
                // Rescales text already on screen right away, because existing TextViews keep the
                // pixel size they were given.
                scaleTextRecursive(activity.getWindow().getDecorView(), scaleOld, scaleNew);
                WeatherActivityBase.notifyConfigurationChange();
            }
        };
        settingsFontSize.setTitleAndSubtitle(R.string.w10_Settings_FontSize, -1);
        // Stored 1 and 2 both show as Large, 3 as Largest, and 0 or any unknown value as match
        // system. This row never writes 1 itself.
        switch (SettingsStore.getFontScaleSetting()) {
            case 1:
            case 2:
                settingsFontSize.selectItem(0);
                break;
            default:
            case 0:
                settingsFontSize.selectItem(2);
                break;
            case 3:
                settingsFontSize.selectItem(1);
                break;
        }
    }

    /**
     * 递归地缩放指定视图及其子视图中的文本大小。
     *
     * @param view          要处理的视图，可以是 ViewGroup 或 TextView。
     * @param scaleOld      当前的缩放比例，用于计算新的文本大小。
     */
    public static void scaleTextRecursive(View view, float scaleOld, float scaleNew) {
        // Equal scales would leave every size unchanged, so the whole traversal is skipped.
        if (scaleOld == scaleNew) {
            return;
        }
        if (view instanceof TextView) {
            // 如果视图是文本视图，则调整其文本大小
            TextView textView = (TextView) view;
            // Converts through the old scale: a 30 px text with scaleOld 1.0 and scaleNew 1.15
            // becomes 30 / 1.0 * 1.15 = 34.5 px. getTextSize returns pixels, so the unit must be
            // COMPLEX_UNIT_PX, or density would be applied a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / scaleOld * scaleNew);
        } else if (view instanceof ViewGroup) {
            // 如果视图是视图组（即有子视图），则递归处理每个子视图
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                scaleTextRecursive(childView, scaleOld, scaleNew);
            }
        }
    }

    /**
     * Each call cancels any pending refresh and posts it again. Picking several options within 250
     * ms therefore triggers a single notifyRefresh, 250 ms after the last pick.
     */
    public final void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 250);
    }

    /**
     * Needs only a plain Activity: the holder uses it just for getWindow in the font-size rescale.
     */
    public static DisplayViewHolder create(ViewGroup parent, Activity activity) {
        return new DisplayViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_holder_display, parent, false),
                activity
        );
    }
}
