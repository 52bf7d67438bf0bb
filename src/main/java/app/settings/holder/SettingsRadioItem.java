/*
 * Forwards both constructors to SettingsRadioItemBase unchanged. It stays abstract, so each use
 * supplies onItemSelected in an anonymous subclass.
 */
package app.settings.holder;

import android.view.View;

public abstract class SettingsRadioItem extends SettingsRadioItemBase {
    public SettingsRadioItem(View view, int iconIndex1, int iconIndex2) {
        super(view, iconIndex1, iconIndex2);
    }

    public SettingsRadioItem(View view, String index1, String index2, String... indexOther) {
        super(view, index1, index2, indexOther);
    }
}
