// Stand-in for the country weather-video page (the original embeds an outside video site's
// channel page, which cannot be served here): for the country in the "KEY_COUNTRY_CODE" argument
// it shows the country's name and, for each saved city in that country, the city's current
// temperature and weather from the app's data.
package com.fenvaro.jpweatherinfo.videoreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.weather.data3.WeatherData;
import app.weather.format.WeatherFormat;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.CurrentWeatherEntity;

import java.util.Locale;

public class VideoReportFragment extends Fragment {
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";

    public TextView headerView;
    public LinearLayout cityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new TextView(inflater.getContext());
        cityList = new LinearLayout(inflater.getContext());
        cityList.setOrientation(LinearLayout.VERTICAL);
        root.addView(headerView);
        root.addView(cityList);

        String code = getArguments() == null ? null : getArguments().getString(KEY_COUNTRY_CODE);
        if (code == null) {
            return root;
        }
        headerView.setText(new Locale("", code).getDisplayCountry());
        for (WeatherData data : WeatherData.getAllInstances()) {
            CityEntity city = data.getCityEntity();
            if (!code.equalsIgnoreCase(city.getCountryId())) {
                continue;
            }
            String line = city.getCityName();
            if (data.currentList != null && !data.currentList.isEmpty()) {
                CurrentWeatherEntity current = data.currentList.get(0);
                line += "  " + WeatherFormat.formatTemperature(current.getTemperature(), true)
                        + " " + current.getWeatherDesc();
            }
            TextView row = new TextView(inflater.getContext());
            row.setText(line);
            cityList.addView(row);
        }
        return root;
    }
}
