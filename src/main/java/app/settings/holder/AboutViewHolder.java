/*
 * Builds the settings row with three tappable entries: one calls UpdateHelper.checkForUpdate, one
 * calls RateHelper.rate and one opens PrivacyActivity, each with the settings activity as context.
 * All wiring happens once in the constructor. The holder keeps no per-bind state, so the inherited
 * no-op bind() is enough. SettingsAdapter creates it through create() for view type 5.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import fenvaro.app.weather.weather10.ui.activity.ac_settings.SettingsActivity;

import promotion.sdk.app.tools.UpdateHelper;
import promotion.sdk.app.tools.rate.RateHelper;

import net.fenvaro.android.xmlparser.PrivacyActivity;

import weather.forecast.trend.alert.R;

public class AboutViewHolder extends SettingsViewHolder {
    public final SettingsActivity activity;

    public AboutViewHolder(@NonNull View itemView, @NonNull SettingsActivity activity) {
        super(itemView);
        this.activity = activity;
        AppCompatTextView titleView = itemView.findViewById(R.id.setting_holder_tv_title);
        titleView.setText(R.string.w10_Settings_about);

        // The entry item is not stored in a field. The click listener it registers on the row view
        // captures it, so the view keeps it alive for as long as the row exists.
        SettingsEntryItem settingsCheckForUpdates = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_check_for_update)) {
            @Override
            public void onEntryClick() {
                UpdateHelper.checkForUpdate(activity);
            }
        };
        // Passing -1 as the subtitle resource hides the subtitle view; the other two entries use
        // the same convention.
        settingsCheckForUpdates.setTitleAndSubtitle(R.string.w10_Settings_CheckForUpdate, -1);

        SettingsEntryItem settingsRateUs = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_rate_us)) {
            @Override
            public void onEntryClick() {
                RateHelper.rate(activity);
            }
        };
        settingsRateUs.setTitleAndSubtitle(R.string.w10_Settings_RateThisApp, -1);
        SettingsEntryItem settingsPrivacy = new SettingsEntryItem(itemView.findViewById(R.id.settings_item_selector_privacy)) {
            @Override
            public void onEntryClick() {
                PrivacyActivity.startActivity(activity, null, false);
            }
        };
        settingsPrivacy.setTitleAndSubtitle(R.string.w10_Settings_PrivacyPolicy, -1);
    }

    /**
     * Inflates without attaching to the parent (false), because RecyclerView attaches item views
     * itself; parent supplies only the context and the layout params.
     */
    public static AboutViewHolder create(ViewGroup parent, SettingsActivity activity) {
        return new AboutViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.settings_holder_about, parent,
                        false
                ),
                activity
        );
    }
}
