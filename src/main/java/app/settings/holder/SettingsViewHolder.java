/*
 * Base holder for all settings rows. Its bind() does nothing; rows that read live settings
 * override it, and unknown view types use this class unchanged.
 */
package app.settings.holder;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

public class SettingsViewHolder extends SelectableViewHolder {
    public SettingsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind() {
        // default do nothing
    }
}
