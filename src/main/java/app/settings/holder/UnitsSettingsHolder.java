/*
 * Builds the units section of the settings list from six radio rows: temperature, wind speed,
 * precipitation, visibility, ceiling and pressure. Each row stores its selected position in
 * SettingsStore and then calls refreshUnits, which schedules one delayed
 * BackgroundManager.notifyRefresh on the main thread. The constructor first creates every row with
 * its listener and title, then selects each row from the stored value.
 */
package app.settings.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;

import weather.forecast.trend.alert.R;

public class UnitsSettingsHolder extends SettingsViewHolder {

    /**
     * Bound to the main looper, so the refresh runs on the UI thread whichever thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is needed so that removeCallbacks can cancel the pending post before a new
     * one is queued.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            BackgroundManager.notifyRefresh();
        }
    };

    public UnitsSettingsHolder(View view) {
        super(view);

        ((AppCompatTextView)view.findViewById(R.id.setting_holder_tv_title)).setText(R.string.w10_Settings_units);

        SettingsRadioItemBase temperatureUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_temp_unit),
                "F", "C") {
            @Override
            public void onItemSelected(int position) {
                // Temperature is kept as a boolean: position 1 ("C") stores true and position 0
                // ("F") false, and the selection at the end of the constructor maps it back the
                // same way.
                SettingsStore.setTempCelsius(position == 1);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        temperatureUnitItem.setTitleAndSubtitle(R.string.w10_Settings_Temperature, -1);

        // The other units store the raw position in label order, here 0 for miles/h, 1 for m/s and
        // 2 for km/h; reordering the labels would change what already-stored values mean.
        SettingsRadioItemBase windSpeedUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_wind_speed_unit),
                "miles/h", "m/s", "km/h") {
            @Override
            public void onItemSelected(int position) {
                SettingsStore.setWindSpeedUnit(position);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        windSpeedUnitItem.setTitleAndSubtitle(R.string.w10_Settings_WindSpeed, -1);

        SettingsRadioItemBase precipitationUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_precipitation_unit),
                "in", "cm", "mm") {
            @Override
            public void onItemSelected(int position) {
                SettingsStore.setPrecipitationUnit(position);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        precipitationUnitItem.setTitleAndSubtitle(R.string.w10_Settings_Precipitation, -1);

        SettingsRadioItemBase visibilityUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_visibility_unit),
                "miles", "km") {
            @Override
            public void onItemSelected(int position) {
                SettingsStore.setVisibilityUnit(position);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        visibilityUnitItem.setTitleAndSubtitle(R.string.w10_Settings_Visibility, -1);

        // The ceiling index is stored through setCeilingUnit and read back through getCeilingUnit: 0
        // for ft, 1 for m.
        SettingsRadioItemBase ceilingUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_ceiling_unit),
                "ft", "m") {
            @Override
            public void onItemSelected(int position) {
                SettingsStore.setCeilingUnit(position);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        ceilingUnitItem.setTitleAndSubtitle(R.string.w10_data_ceiling, -1);

        SettingsRadioItemBase pressureUnitItem = new SettingsRadioItem(view.findViewById(R.id.settings_item_radio_pressure_unit),
                "inHg", "mmHg", "pa") {
            @Override
            public void onItemSelected(int position) {
                SettingsStore.setPressureUnit(position);
                refreshUnits(UnitsSettingsHolder.this);
            }
        };
        pressureUnitItem.setTitleAndSubtitle(R.string.w10_Settings_Pressure, -1);

        // Selection runs only after every row is built, mapping stored values back to positions
        // with the same ordering the listeners write.
        temperatureUnitItem.selectItem(SettingsStore.isTempCelsius() ? 1 : 0);

        windSpeedUnitItem.selectItem(SettingsStore.getWindSpeedUnit());

        precipitationUnitItem.selectItem(SettingsStore.getPrecipitationUnit());

        visibilityUnitItem.selectItem(SettingsStore.getVisibilityUnit());

        ceilingUnitItem.selectItem(SettingsStore.getCeilingUnit());

        pressureUnitItem.selectItem(SettingsStore.getPressureUnit());

    }

    /**
     * Static entry the anonymous rows use to reach scheduleRefresh.
     */
    public static void refreshUnits(UnitsSettingsHolder holder) {
        holder.scheduleRefresh();
    }

    public static UnitsSettingsHolder create(ViewGroup parent) {
        return new UnitsSettingsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_holder_unit, parent, false));
    }

    // Coalesces quick successive unit changes into one refresh
    public final void scheduleRefresh() {
        // Example: three unit changes 100 ms apart each remove the earlier post, so notifyRefresh
        // runs once, 250 ms after the last change.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 250);
    }

}
