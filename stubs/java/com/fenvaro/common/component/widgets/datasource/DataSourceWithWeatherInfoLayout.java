// Stand-in for the maker's data-source picker of its UI-component library, which no registry
// serves: one row per weather source with the weather it gives for the city, a check mark on the
// chosen one and an apply button. The only source this build reaches is the app's own weather
// service (ApiConfig's address), so the rows of the two other sources stay hidden. The choice is
// kept per city in the app's settings.
package com.fenvaro.common.component.widgets.datasource;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;
import app.weather.format.WeatherFormat;

import itembinding.DataSourceItem;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.entities.CurrentWeatherEntity;

import java.util.List;

import loader.OnLoadDataListener;

/**
 * The constructor adds the tip, three rows, the hint and the apply button in that order. Tapping a
 * row only moves selectedSource and restyles every row, while apply stores it under
 * KEY_SOURCE_PREFIX plus cityId and tells the listener whether it differs from the stored value.
 * loadData must come first: it sets cityId, reads the saved choice (0 when none), labels row 0
 * with the host of the service address and asks WeatherData for data type 0x10. Each ready report
 * with that bit refills row 0 and the tip from the first current entry's temperature, description
 * and time. Detaching removes that listener.
 */
public class DataSourceWithWeatherInfoLayout extends LinearLayout {
    public static final String KEY_SOURCE_PREFIX = "datasource.";

    public int selectedColor = 0x663D7BFF;
    public int defaultColor = 0x33FFFFFF;
    public int titleColorRes;
    public int textColorRes;
    public int checkedIconRes;
    public int uncheckedIconRes;
    public final Binding binding;

    public int cityId;
    public int selectedSource;
    private OnDataSourceChangeListener changeListener;
    private OnLoadDataListener loadDataListener;
    private WeatherData weatherData;
    private final WeatherData.DataListener currentListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int dataType) {
            if ((dataType & 0x10) != 0) {
                showCurrent();
            }
        }

        @Override
        public void onDataError(int dataType) {
        }
    };

    public DataSourceWithWeatherInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = new Binding(context);
        addView(binding.tvTip);
        DataSourceItem[] items = binding.items();
        for (int i = 0; i < items.length; i++) {
            final int source = i;
            addView(items[i].getRoot());
            items[i].getRoot().setOnClickListener(v -> {
                selectedSource = source;
                for (DataSourceItem item : binding.items()) {
                    styleItem(item);
                }
            });
        }
        addView(binding.tvHint);
        addView(binding.btnApply);
        binding.btnApply.setText(android.R.string.ok);
        binding.btnApply.setOnClickListener(v -> {
            boolean changed = selectedSource != savedSource();
            SettingsStore.getPreferences().edit().putInt(KEY_SOURCE_PREFIX + cityId, selectedSource).apply();
            if (changeListener != null) {
                changeListener.onChanged(changed);
            }
        });
    }

    /** Colours the row and sets its check mark from the fields above and the chosen source. */
    public void styleItem(DataSourceItem item) {
        boolean selected = item == binding.items()[selectedSource];
        item.getRoot().setBackgroundColor(selected ? selectedColor : defaultColor);
        if (titleColorRes != 0) {
            item.tvName.setTextColor(getResources().getColor(titleColorRes));
        }
        if (textColorRes != 0) {
            item.tvWeather.setTextColor(getResources().getColor(textColorRes));
        }
        int icon = selected ? checkedIconRes : uncheckedIconRes;
        if (icon != 0) {
            item.ivCheck.setImageResource(icon);
        }
    }

    public void setIOnDataSourceChangeListener(OnDataSourceChangeListener listener) {
        changeListener = listener;
    }

    public void setIOnLoadDataListener(OnLoadDataListener listener) {
        loadDataListener = listener;
    }

    /** Asks the app's service for the city's current weather, shown in the service's row when it comes. */
    public void loadData(int cityId) {
        this.cityId = cityId;
        selectedSource = savedSource();
        DataSourceItem[] items = binding.items();
        for (int i = 1; i < items.length; i++) {
            items[i].getRoot().setVisibility(GONE);
        }
        DataSourceItem item = items[0];
        item.tvName.setText(Uri.parse(ApiConfig.getBaseUrl()).getHost());
        binding.tvHint.setText(ApiConfig.getBaseUrl());
        for (DataSourceItem each : items) {
            styleItem(each);
        }
        weatherData = WeatherData.findByCityId(cityId);
        if (weatherData != null) {
            weatherData.addListener(currentListener);
            weatherData.requestData(0x10);
        }
    }

    private void showCurrent() {
        List<CurrentWeatherEntity> currents = weatherData.currentList;
        if (currents != null && !currents.isEmpty()) {
            CurrentWeatherEntity current = currents.get(0);
            binding.sourceItem1.tvWeather.setText(WeatherFormat.formatTemperature(current.getTemperature(), true)
                    + " " + current.getWeatherDesc());
            binding.tvTip.setText(DateFormat.getTimeFormat(getContext()).format(current.getTime()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (weatherData != null) {
            weatherData.removeListener(currentListener);
        }
    }

    private int savedSource() {
        return SettingsStore.getPreferences().getInt(KEY_SOURCE_PREFIX + cityId, 0);
    }

    public interface OnDataSourceChangeListener {
        void onChanged(boolean refreshed);
    }

    public static class Binding {
        public final TextView tvTip;
        public final DataSourceItem sourceItem1;
        public final DataSourceItem sourceItem2;
        public final DataSourceItem sourceItem3;
        public final TextView tvHint;
        public final Button btnApply;

        Binding(Context context) {
            tvTip = new TextView(context);
            sourceItem1 = new DataSourceItem(context);
            sourceItem2 = new DataSourceItem(context);
            sourceItem3 = new DataSourceItem(context);
            tvHint = new TextView(context);
            btnApply = new Button(context);
        }

        DataSourceItem[] items() {
            return new DataSourceItem[]{sourceItem1, sourceItem2, sourceItem3};
        }
    }
}
