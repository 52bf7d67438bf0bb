/*
 * Feeds a fixed list of six settings rows to a RecyclerView. Each position's view type is read
 * from ITEM_TYPES, onCreateViewHolder turns that type into the matching holder, and every bind
 * just calls the holder's bind().
 */
package app.settings.holder;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.app.weather.weather10.ui.activity.ac_settings.SettingsActivity;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {
    public final SettingsActivity activity;
    /**
     * Position i maps to type ITEM_TYPES[i]. With the values 0 to 5, the rows appear as theme,
     * notification, push, units, display, about. Reordering or removing entries here reorders or
     * removes rows.
     */
    public static final int[] ITEM_TYPES = new int[]{0, 1, 2, 3, 4, 5};
    public SettingsAdapter(@NonNull SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        // Binding passes no position-specific data: each holder reads its own state, so bind()
        // runs on every rebind to refresh values such as the notification summaries.
        holder.bind();
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            default:
                // Any type not listed gets an empty FrameLayout holder whose bind() does nothing,
                // so an unknown entry in ITEM_TYPES produces a blank row rather than a crash.
                return new SettingsViewHolder(new FrameLayout(parent.getContext()));
            case 0:
                return ThemeSettingsHolder.create(parent);
            case 1:
                return NotificationViewHolder.create(parent, activity);
            case 2:
                return SettingsPushHolder.create(parent, activity);
            case 3:
                return UnitsSettingsHolder.create(parent);
            case 4:
                return DisplayViewHolder.create(parent, activity);
            case 5:
                return AboutViewHolder.create(parent, activity);
        }
    }

    @Override
    public int getItemCount() {
        return ITEM_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPES[position];
    }
}
