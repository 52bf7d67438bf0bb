/*
 * Wraps a tappable settings row with title, subtitle and value text. A subclass supplies
 * onEntryClick, which runs when the row is tapped unless BackgroundManager.isRecentCall() reports
 * true.
 */
package app.settings.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import weather.forecast.trend.alert.R;

public abstract class SettingsEntryItem {
    public abstract void onEntryClick();

    @NonNull
    public final AppCompatTextView valueView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final AppCompatTextView titleView;

    /**
     * The view must contain the three settings_layout_entrance text views. The listener is set
     * first, but it only fires on later taps, after the fields are assigned.
     */
    public SettingsEntryItem(@NonNull View view) {
        view.setOnClickListener((v) -> {
            if (BackgroundManager.isRecentCall()) {
                return;
            }
            onEntryClick();
        });
        titleView = view.findViewById(R.id.settings_layout_entrance_tv_title);
        subtitleView = view.findViewById(R.id.settings_layout_entrance_tv_subtitle);
        valueView = view.findViewById(R.id.settings_layout_entrance_tv_value);
    }

    /**
     * A subtitle resource of -1 hides the subtitle; any other value is shown as a string resource.
     */
    public void setTitleAndSubtitle(@StringRes int stringRes1, @StringRes int stringRes2) {
        if (stringRes2 == -1) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(stringRes2);
            subtitleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(stringRes1);
    }

    public void setValue(String text) {
        valueView.setText(text);
    }
}
