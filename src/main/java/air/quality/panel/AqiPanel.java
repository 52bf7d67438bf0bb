/*
 * Builds an air-quality card inside a given parent and redraws it from a weather state. The
 * constructor inflates the layout, attaches it and caches all its widgets. bind pulls the location
 * feed from the state and acts only when that feed is a different object from the last one. It
 * then switches between a loading indicator and the content, and passes a non-null feed to
 * showFeed, which writes the index texts and six pollutant readings with their icon tints.
 */
package air.quality.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.weather.base.LayoutRes;
import app.weather.base.ResourceId;

import com.fenvaro.air.db.entity.LocationFeed;

import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.base_view.air_quality.AirQualityDashboardView;

import app.airquality.util.AqiColorUtil;

/**
 * Silences lint about building display text by concatenation; the texts set here are only numbers
 * or "--".
 */
@SuppressLint("SetTextI18n")
public class AqiPanel {
    /**
     * bind keeps exactly one of mainView (the content) and loadingView (the progress bar) visible.
     */
    public final View mainView;
    public final Context context;
    public final AirQualityDashboardView dashboardView;
    public final View loadingView;
    public final AppCompatTextView aqiText;
    public final AppCompatTextView aqiInfoText;
    public final AppCompatTextView aqiDescText;

    public final AppCompatImageView pm25Icon;
    public final AppCompatTextView pm25Text;

    public final AppCompatImageView pm10Icon;
    public final AppCompatTextView pm10Text;

    public final AppCompatImageView o3Icon;
    public final AppCompatTextView o3Text;

    public final AppCompatImageView no2Icon;
    public final AppCompatTextView no2Text;

    public final AppCompatImageView so2Icon;
    public final AppCompatTextView so2Text;

    public final AppCompatImageView coIcon;
    public final AppCompatTextView coText;

    // Placeholder object so the first update always differs, even for a null feed
    public Object currentFeed = new Object();

    /**
     * Inflating without attaching and then calling addView lets the panel choose its own params:
     * full parent width and wrapped height. Each cast assumes the layout declares that id with
     * that widget type.
     */
    public AqiPanel(ViewGroup root) {
        context = root.getContext();
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutRes.base_view_air_quality_index, root, false);
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pm25Text = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_pm25);
        pm10Text = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_pm10);
        no2Text = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_no2);
        so2Text = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_so2);
        o3Text = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_o3);
        coText = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_co);
        pm25Icon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_pm25);
        pm10Icon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_pm10);
        no2Icon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_no2);
        so2Icon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_so2);
        o3Icon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_o3);
        coIcon = (AppCompatImageView) view.findViewById(ResourceId.base_aqi_gg_co);
        aqiInfoText = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_aqi_info);
        aqiText = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_aqi);
        aqiDescText = (AppCompatTextView) view.findViewById(ResourceId.base_aqi_tv_aqi_des);
        dashboardView = (AirQualityDashboardView) view.findViewById(ResourceId.base_aqi_AirQualityDashboardView);
        mainView = view.findViewById(ResourceId.base_aqi_aiv_main);
        loadingView = view.findViewById(ResourceId.base_aqi_ContentLoadingProgressBar);
    }

    public void bind(WeatherData state) {
        LocationFeed feed = state.getLocationFeed();
        // Compares by reference, so passing the same feed object again does nothing, while a new
        // object with identical values still redraws. Repeated null feeds after the first are
        // skipped until a real feed arrives.
        if (currentFeed != feed) {
            currentFeed = feed;
            if (feed == null) {
                // No data yet: keep the layout space and show the progress bar
                mainView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } else {
                mainView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                showFeed(feed);
            }
        }
    }

    /**
     * Needs a non-null feed and leaves visibility and currentFeed alone, so a direct caller must
     * manage those.
     */
    public final void showFeed(LocationFeed feed) {
        int aqi = feed.getAqi();
        dashboardView.setAqi(aqi);
        // For example, an index of 57 shows as "57", and the same integer picks the gauge
        // position, level and description.
        aqiText.setText("" + aqi);
        aqiInfoText.setText(AqiColorUtil.getAqiLevelRes(aqi, 0));
        aqiDescText.setText(AqiColorUtil.getAqiDescRes(aqi));

        // Non-positive values mean the pollutant is not reported
        pm25Text.setText(feed.getPm25() <= 0.0 ? "--" : "" + (int) feed.getPm25());
        pm10Text.setText(feed.getPm10() <= 0.0 ? "--" : "" + (int) feed.getPm10());
        no2Text.setText(feed.getNo2() <= 0.0 ? "--" : "" + (int) feed.getNo2());
        so2Text.setText(feed.getSo2() <= 0.0 ? "--" : "" + (int) feed.getSo2());
        coText.setText(feed.getCo() <= 0.0 ? "--" : "" + (int) feed.getCo());
        o3Text.setText(feed.getO3() <= 0.0 ? "--" : "" + (int) feed.getO3());

        // Tints use the truncated reading even when the text shows "--". Each pollutant passes its
        // own fixed second argument, so reordering these lines must keep each constant with its
        // pollutant.
        pm25Icon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getPm25(), 0)));
        pm10Icon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getPm10(), 1)));
        no2Icon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getNo2(), 3)));
        so2Icon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getSo2(), 2)));
        coIcon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getCo(), 5)));
        o3Icon.setColorFilter(ContextCompat.getColor(context, AqiColorUtil.getPollutantColorRes((int) feed.getO3(), 4)));
    }
}
