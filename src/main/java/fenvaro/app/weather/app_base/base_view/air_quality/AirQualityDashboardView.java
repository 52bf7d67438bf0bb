package fenvaro.app.weather.app_base.base_view.air_quality;

import android.content.Context;
import android.util.AttributeSet;

import fenvaro.app.weather.weather10.ui.cos_view.air_quality.AirQualityCircleView;

/**
 * The AQI dial of the air quality panel: the app's ring gauge under the name the panel's layout
 * uses.
 */
public class AirQualityDashboardView extends AirQualityCircleView {

    public AirQualityDashboardView(Context context) {
        super(context);
    }

    public AirQualityDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AirQualityDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AirQualityDashboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAqi(int aqi) {
        setValue(aqi);
    }
}
