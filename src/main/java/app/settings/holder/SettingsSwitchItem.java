/*
 * Wraps a switch row and turns its raw checked-change events into a delayed onToggle callback.
 * Each change cancels and posts applyCheckedRunnable again, 250 ms later on the main looper. The
 * runnable compares the switch with checkedState before notifying.
 */
package app.settings.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import weather.forecast.trend.alert.R;

public abstract class SettingsSwitchItem {
    public abstract void onToggle(boolean isChecked);
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final SwitchCompat switchView;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last state reported through onToggle, or the initial state; used to drop changes that
     * end where they started.
     */
    public boolean checkedState;

    public final Runnable applyCheckedRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isChecked = switchView.isChecked();
            // Example: starting checked, flipping off and then on within 250 ms leaves the switch
            // checked and equal to checkedState, so onToggle is not called at all.
            if (checkedState != isChecked) {
                checkedState = isChecked;
                SettingsSwitchItem.this.onToggle(isChecked);
            }
        }
    };

    public SettingsSwitchItem(@NonNull View view, boolean isChecked) {
        titleView = view.findViewById(R.id.settings_layout_switch_tv_title);
        subtitleView = view.findViewById(R.id.settings_layout_switch_tv_subtitle);
        switchView = view.findViewById(R.id.settings_layout_switch_SwitchCompat);
        // setChecked runs before the listener is attached, so setting the initial state posts
        // nothing.
        switchView.setChecked(isChecked);
        checkedState = isChecked;
        switchView.setOnCheckedChangeListener((buttonView, isChecked2) -> {
            handler.removeCallbacks(applyCheckedRunnable);
            handler.postDelayed(applyCheckedRunnable, 250);
        });
    }

    public void setTitleAndSubtitle(@StringRes int stringRes1, @StringRes int stringRes2) {
        if (stringRes2 == -1) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(stringRes2);
            subtitleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(stringRes1);
    }
}
