/*
 * Shows a list dialog of the cities stored at one index of the host JpCityListActivity's city list
 * view, titled with the first city's localized admin name. Tapping a name passes that city to
 * CityListModule.findOrAddCity, starts a data request on the result and posts it to a LiveData.
 * position must be set before the dialog is created, and it is carried across recreation through
 * the saved state. When the dialog closes, the activity is told, unless manualDismiss was set.
 */
package japandialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.citylist.CityListModule;
import app.weather.data3.WeatherData;

import com.fenvaro.common.component.activity.jp_city.JpCityListActivity;
import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;

import settings.VideoCacheManager;

/**
 * The cities of one prefecture (position in the list screen's cityList). The picked city is added
 * to the saved cities and posted on VideoCacheManager.cityLiveData.
 */
public class JapanDialogFragment extends DialogFragment {
    private static final String KEY_POSITION = "position";

    /** Set when the screen closes the dialog itself, so closing does not call back into it. */
    public boolean manualDismiss;
    public int position;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A recreated fragment starts with position 0 again, so the saved value takes over;
            // the current field value is only the fallback when the key is absent.
            position = savedInstanceState.getInt(KEY_POSITION, position);
        }
        // The click lambda reads this same list, so the tapped row number picks the city whose
        // name was shown at that row.
        final List<CityEntity> cities = prefectureCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getCityName();
        }
        // An empty city list gives a dialog with no title and no rows.
        return new AlertDialog.Builder(requireContext())
                .setTitle(cities.isEmpty() ? null : cities.get(0).getAdminLocalizedName())
                .setItems(names, (dialog, which) -> selectCity(cities.get(which)))
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, position);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // Tapping an item also dismisses an AlertDialog item list, so a pick reaches this path as
        // well as a cancel.
        if (!manualDismiss && activity instanceof JpCityListActivity) {
            ((JpCityListActivity) activity).dismissCityDialog();
        }
    }

    private List<CityEntity> prefectureCities() {
        FragmentActivity activity = getActivity();
        if (activity instanceof JpCityListActivity) {
            JpCityListSelectView listView = (JpCityListSelectView) ((JpCityListActivity) activity).binding.cityListView;
            // A missing list or an out-of-range position, such as 5 in a list of 3, yields an
            // empty list instead of an exception.
            if (listView.cityList != null && position >= 0 && position < listView.cityList.size()) {
                return listView.cityList.get(position);
            }
        }
        return new ArrayList<>(0);
    }

    private void selectCity(CityEntity city) {
        WeatherData data = CityListModule.findOrAddCity(city);
        // Nothing is posted when the city could not be added; the list stays open.
        if (data != null) {
            data.requestData(12);
            VideoCacheManager.cityLiveData.setValue(data);
        }
    }
}
