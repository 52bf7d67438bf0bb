/*
 * A load listener that keeps the WeatherLocation it was built for, with a weekday formatter ("EE",
 * default locale) and a date formatter that starts out null.
 */
package com.fenvaro.weather10.ui.activity;

import loader.OnLoadDataListener;

import citydata.WeatherLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatHolder extends OnLoadDataListener {
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat weekdayFormat;

    public final WeatherLocation weatherLocation;

    public DateFormatHolder(WeatherLocation weatherLocation) {
        super();
        dateFormat = null;
        weekdayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        this.weatherLocation = weatherLocation;
    }
}
