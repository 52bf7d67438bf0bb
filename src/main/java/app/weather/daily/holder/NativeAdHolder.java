/*
 * List row that hosts one of the adapter's shared ad frames inside an inflated ConstraintLayout;
 * it has nothing to bind, and its span value 0 never matches a refresh flag.
 */
package app.weather.daily.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import weather.forecast.trend.alert.R;

public class NativeAdHolder extends BaseHolder {

    public NativeAdHolder(ViewGroup parent, View adView) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_weather_native_ad_holder, parent, false));
        // A View can have only one parent, so the frame is detached from any earlier row before it
        // is added here.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ConstraintLayout) itemView).addView(adView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData() {
        //do nothing
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

}
