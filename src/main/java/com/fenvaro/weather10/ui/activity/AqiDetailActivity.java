/*
 * Shows the air quality detail page for one saved location. start() passes a location index,
 * inflateBinding() checks that the page layout and toolbar exist, and setupViews() sets the title
 * and prepares the page. The shared aqiController from EarthQuakeMapHelper is attached, styled
 * with white text colours at full opacity, and bound to the city before the map layer view is
 * initialised. When Google Maps is not available, the map section inside the page is hidden. The
 * back button is wired separately in setupListeners().
 */
package com.fenvaro.weather10.ui.activity;

import util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import helper.CityListUtils;

import com.fenvaro.common.component.uihelper.aqi.CpAqiDetailPageLayout;
import com.fenvaro.common.component.widgets.MyMarqueeText;

import location.WeatherLocation;

import toolbar.ToolbarBinding;

import navigation.ActivityNavigator;

import base.BaseActivity;

import maplayer.MapLayerController;

import databinding.AqiDetailBinding;

import res.ColorValues;

import res.IdValues;

import map.EarthQuakeMapHelper;

import helper.Logger;

import click.ViewClickListener;

import weather.forecast.trend.alert.R;

public class AqiDetailActivity extends BaseActivity {

    /**
     * The index goes into the intent under the key "position", and ActivityNavigator performs the
     * navigation.
     */
    public static void start(Context context, int locationIndex) {
        Intent intent = new Intent(context, AqiDetailActivity.class);
        intent.putExtra("position", locationIndex);
        ActivityNavigator.navigate(context, intent);
    }


    @Override
    public m1.a_2 inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_aqi, null, false);
        // i tracks the ID being checked; if the toolbar include is missing, i is include_toolbar
        // when the exception is built.
        int i = R.id.div_aqi_layout;
        CpAqiDetailPageLayout layout = (CpAqiDetailPageLayout) ViewUtils.findChildViewById(view, R.id.div_aqi_layout);
        if (layout != null) {
            i = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                return new AqiDetailBinding((LinearLayout) view, layout, toolbarBinding);
            }
        }
        // Reached when either required view is missing; the message carries that view's resource
        // name.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews() {
        // The screen cannot show anything without a location, so it closes immediately when none
        // is loaded.
        WeatherLocation cityBean = loadWeatherLocation();
        if (cityBean == null) {
            finish();
            return;
        }

        // The air quality string, a middle dot, then the city name.
        String title = getString(R.string.Accu_AirQuality) + "·" + cityBean.city.name;
        ((MyMarqueeText) ((AqiDetailBinding) binding).includeToolbar.titleText).setText(title);
        setupToolbar();

        int alertId = cityBean.city.id;
        CpAqiDetailPageLayout aqiPageLayout = ((AqiDetailBinding) binding).aqiPageLayout;
        // These are colour resource IDs: applyStyle() gets them resolved through
        // getResources().getColor(), while initMapLayerView() receives the white_FFFFFF ID itself.
        int white_FFFFFF = ColorValues.white_FFFFFF;
        int white_B3FFFFFF = ColorValues.white_B3FFFFFF;
        // The city ID is set and existing children are removed before the controller attaches, so
        // repeated setup starts from an empty page.
        aqiPageLayout.cityId = alertId;
        aqiPageLayout.removeAllViews();
        // A static controller shared through EarthQuakeMapHelper, re-attached and rebound to this
        // layout on every setupViews() call.
        MapLayerController controller = EarthQuakeMapHelper.aqiController;
        controller.attachTo(aqiPageLayout);
        // Unlike the alert page, opacity is fixed at 1.0F and the last flag at false instead of
        // coming from AppSettings.
        controller.applyStyle(aqiPageLayout, aqiPageLayout.getResources().getColor(white_FFFFFF),
                aqiPageLayout.getResources().getColor(white_B3FFFFFF), 1.0F, false);
        controller.bindCity(aqiPageLayout, alertId);
        // A Throwable here is printed and logged so the title and page remain visible.
        try {
            aqiPageLayout.initMapLayerView(white_FFFFFF, IdValues.base_google_map_GmsMapView);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(e);
        }
        // This is the same view as aqiPageLayout; the map container is searched for inside it.
        View pageView = ((AqiDetailBinding) binding).aqiPageLayout;
        // If the container ID is not found, findViewById returns null and setVisibility throws;
        // the catch logs it instead of closing the screen.
        try {
            // Hide the map section when Google Maps cannot be used
            if (!CityListUtils.isGoogleMapAvailable()) {
                ((ViewGroup) pageView.findViewById(IdValues.base_view_air_quality_page_google_map))
                        .setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public void setupListeners() {
        ((AppCompatImageView) ((AqiDetailBinding) binding).includeToolbar.backButton)
                .setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        });
    }

}
