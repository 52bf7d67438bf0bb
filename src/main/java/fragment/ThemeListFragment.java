package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.settings.holder.ThemeSettingsHolder;

/**
 * The theme choices (automatic, dark, light) of the settings screen, on a page of their own: it
 * shows the settings theme row, so a choice is saved and applied in the same way.
 */
public class ThemeListFragment extends Fragment {
    public ThemeSettingsHolder themeHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeHolder = ThemeSettingsHolder.create(container);
        return themeHolder.itemView;
    }
}
