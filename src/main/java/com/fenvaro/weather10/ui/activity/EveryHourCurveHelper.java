/*
 * Gives the curve base class each hourly item's temperature, passed through
 * ViewUtils.convertTemperature and returned as a float.
 */
package com.fenvaro.weather10.ui.activity;

import com.fenvaro.weather10.ui.widgets.curve.CurveViewHelper;

import model.WeatherForecastItem;
import utils.ViewUtils;

public final class EveryHourCurveHelper extends CurveViewHelper {
    public EveryHourCurveHelper() {
    }

    @Override
    public final float getItemValue(Object item) {
        WeatherForecastItem h = (WeatherForecastItem)item;
        return (float) ViewUtils.convertTemperature(h.temperature);
    }
}
