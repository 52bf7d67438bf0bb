/*
 * Reuses the air quality bar view and changes only how a scale value maps to a color, so the bar
 * shows UV index levels.
 */
package fenvaro.app.weather.weather10.ui.cos_view.uv;

import android.content.Context;
import android.util.AttributeSet;

import fenvaro.app.weather.weather10.ui.cos_view.air_quality.AirQualityBarView;

import weather.forecast.trend.alert.R;

public class UvIndexBarView extends AirQualityBarView {
    public UvIndexBarView(Context context) {
        super(context);
    }

    public UvIndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UvIndexBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UvIndexBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each band is an inclusive upper bound: 0 to 2, 3 to 5, 6 to 7, 8 to 10, 11 to 13, then
     * anything above 13. For example, scale 6 fails the first two tests and gets uv_level_3.
     * Negative values fall into the first band.
     */
    @Override
    public int calColor(int scale) {
        int id;
        if (scale <= 2) {
            id = R.color.uv_level_0; //低
        } else if (scale <= 5) {
            id = R.color.uv_level_1;   //中等
        } else if (scale <= 7) {
            id = R.color.uv_level_3;   //高
        } else if (scale <= 10) {
            id = R.color.uv_level_4;   //很高
        } else if (scale <= 13) {
            id = R.color.uv_level_5;   //危险
        } else {
            id = R.color.air_quality_5;   //危险
        }
        return getResources().getColor(id);
    }
}
