/*
 * Shows an earthquake map for the current location inside a CpEarthQuakePageLayout. setupViews
 * closes the screen if there is no location. Otherwise it sets the toolbar title to
 * "earthquake·city", clears the layout, then attaches, styles and loads the city on the static
 * EarthQuakeMapHelper.mapController. onDestroy detaches that same controller from the same layout,
 * so every attach here is matched by a detach. loadWeather is empty; the map's data comes only
 * through loadCity.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.common.component.uihelper.earth.CpEarthQuakePageLayout;
import com.fenvaro.common.component.widgets.MyMarqueeText;

import fenvaro.lib.weather.ui_helper.google_map._GmsMapView;

import map.MapLayerController;

import databinding.ActivityEarthQuakeBinding;

import citydata.WeatherLocation;

import toolbar.ToolbarBinding;

import base.BaseActivity;

import palette.ColorValues;

import earthquake.EarthQuakeMapHelper;

import weather.forecast.trend.alert.R;

public class EarthQuakeDetailActivity extends BaseActivity {
    public static final int NO_EXTRA = 0;


    @Override
    public final binding.ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_earth_quake, null, false);
        // id records the view being looked up, so the exception names the first required view that
        // is missing.
        int id = R.id.earth_layout;
        CpEarthQuakePageLayout earthLayout = (CpEarthQuakePageLayout) ViewUtils.findChildViewById(view, R.id.earth_layout);
        if (earthLayout != null) {
            id = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                return new ActivityEarthQuakeBinding((LinearLayout) view, earthLayout, toolbarBinding);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void loadWeather() {

    }

    @Override
    public final void setupViews() {
        // The window background is set before the location check, so it is applied even when the
        // screen finishes right away.
        getWindow().setBackgroundDrawable(
                androidx.core.content.ContextCompat.getDrawable(this, R.drawable.shape_rect_black_a3000000_r10));
        WeatherLocation weatherLocation = getWeatherLocation();
        if (weatherLocation == null) {
            finish();
            return;
        }
        ((MyMarqueeText) ((ActivityEarthQuakeBinding) binding).includeToolbar.tvTitle).setText(getString(R.string.co_earthquake) + "·" + weatherLocation.cityInfo.cityName);
        CpEarthQuakePageLayout earthLayout = ((ActivityEarthQuakeBinding) binding).earthLayout;
        int cityId = weatherLocation.cityInfo.cityId;
        // These ColorValues entries are passed to getColor below, so they are used as color
        // resource ids, not as color values.
        int white_FFFFFF = ColorValues.white_FFFFFF;
        int white_B3FFFFFF = ColorValues.white_B3FFFFFF;
        earthLayout.cityId = cityId;
        // The layout is emptied before attach, so the child count checked below reflects only what
        // is added from this point on.
        earthLayout.removeAllViews();
        MapLayerController controller = EarthQuakeMapHelper.mapController;
        controller.attach(earthLayout);
        controller.setStyle(earthLayout, earthLayout.getResources().getColor(white_FFFFFF), earthLayout.getResources().getColor(white_B3FFFFFF), 1.0f, false);
        controller.loadCity(earthLayout, cityId);
        ((ActivityEarthQuakeBinding) binding).earthLayout.setGoogleTipsColor(Color.WHITE);
        // When the layout has a child after loading, the first child is bound as
        // EarthQuakeMapBinding and its map view gets the shared transition name.
        if (((ActivityEarthQuakeBinding) binding).earthLayout.getChildCount() > 0) {
            ((_GmsMapView) databinding.EarthQuakeMapBinding.bind(((ActivityEarthQuakeBinding) binding).earthLayout.getChildAt(0)).mapView)
                    .setTransitionName(getString(R.string.setting_transition_name_item));
        }

        initBaseViews();

        // With "key_use_custom_anim" the map stays invisible for 500 ms and then appears. The
        // no-argument Handler posts to the current thread's Looper, which here is the main thread.
        if (getIntent().getBooleanExtra("key_use_custom_anim", false)) {
            ((ActivityEarthQuakeBinding) binding).earthLayout.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ActivityEarthQuakeBinding) binding).earthLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        ((AppCompatImageView) ((ActivityEarthQuakeBinding) binding).includeToolbar.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The controller is detached after super.onDestroy, using the binding's layout, which is
        // still referenced at that point.
        EarthQuakeMapHelper.mapController.detach(((ActivityEarthQuakeBinding) binding).earthLayout);
    }
}
