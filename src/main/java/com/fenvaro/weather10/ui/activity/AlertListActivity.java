/*
 * Shows the severe weather alert page for one saved location. start() launches it with a location
 * index, inflateBinding() builds the view binding, and setupViews() fills the toolbar and prepares
 * the alert map page. setupViews() finishes the screen at once when no location is loaded.
 * Otherwise the shared alertController from EarthQuakeMapHelper is attached, styled and bound to
 * the city in that order, and only then is the map layer view initialised. A failure during that
 * initialisation is logged and the screen stays open.
 */
package com.fenvaro.weather10.ui.activity;

import util.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.common.component.uihelper.alert.CpAlertEarthPageLayout;
import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;

import location.WeatherLocation;

import toolbar.ToolbarBinding;

import navigation.ActivityNavigator;

import base.BaseActivity;

import res.IdValues;

import map.EarthQuakeMapHelper;

import helper.Logger;

import settings.AppSettings;

import maplayer.MapLayerController;

import databinding.AlertListBinding;

import weather.forecast.trend.alert.R;

public class AlertListActivity extends BaseActivity {

    /**
     * Set in setupViews(); when it is null there, the activity finishes before any view is
     * configured.
     */
    public WeatherLocation alertData;

    /**
     * Puts the index in the intent under the key "position" and hands the intent to
     * ActivityNavigator rather than starting it directly.
     */
    public static void start(Context context, int locationIndex) {
        Intent intent = new Intent(context, AlertListActivity.class);
        intent.putExtra("position", locationIndex);
        ActivityNavigator.navigate(context, intent);
    }

    @Override
    public m1.a_2 inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_alert_list, null, false);
        ConstraintLayout layout = (ConstraintLayout) view;
        // i holds the ID being looked up at each step, so the exception below names the first
        // missing view; if the alert layout is absent, i is fl_alert_cotent when the checks stop.
        int i = R.id.ad_banner_layout;
        // The banner is only checked for presence; it is not passed to the binding.
        if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout) != null) {
            i = R.id.fl_alert_cotent;
            CpAlertEarthPageLayout alertLayout = (CpAlertEarthPageLayout) ViewUtils.findChildViewById(view,
                    R.id.fl_alert_cotent);
            if (alertLayout != null) {
                i = R.id.include_toolbar;
                View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                if (toolbarView != null) {
                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                    return new AlertListBinding(layout, alertLayout, toolbarBinding);
                }
            }
        }
        // Reached when any required view lookup returns null.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews() {
        alertData = loadWeatherLocation();
        if (alertData == null) {
            finish();
            return;
        }

        // The localized alert title, a middle dot, then the city name, so the city shows after the
        // page name in the marquee title.
        String title = getString(R.string.w10_Alert_SevereWeatherAlerts) + "·" + alertData.city.name;

        ((MyMarqueeText) ((AlertListBinding) binding).includeToolbar.titleText).setText(title);
        // Toolbar
        ((AppCompatImageView) ((AlertListBinding) binding).includeToolbar.backButton)
                .setOnClickListener(v -> onBackPressed());

        // Called after the title and back button are set.
        setupToolbar();

        CpAlertEarthPageLayout alertEarthPageLayout = ((AlertListBinding) binding).alertPageLayout;
        int alertId = alertData.city.id;
        float mapOpacity = AppSettings.getMapOpacity();
        // True only when the stored temperature unit setting equals 1; the flag goes straight into
        // applyStyle().
        boolean isWindMapMode = AppSettings.getTemperatureUnit() == 1;
        alertEarthPageLayout.cityId = alertId;
        // The cityId is stored and old children are cleared before the controller attaches, so
        // each setup starts from an empty layout.
        alertEarthPageLayout.removeAllViews();
        // This is a static controller shared through EarthQuakeMapHelper, so it is attached,
        // restyled and rebound to this layout each time setupViews() runs.
        MapLayerController controller = EarthQuakeMapHelper.alertController;
        controller.attachTo(alertEarthPageLayout);
        controller.applyStyle(alertEarthPageLayout,
                alertEarthPageLayout.getResources().getColor(R.color.text_color_main),
                alertEarthPageLayout.getResources().getColor(R.color.white_B3FFFFFF), mapOpacity, isWindMapMode);
        controller.bindCity(alertEarthPageLayout, alertId);
        // Any Throwable from map initialisation is printed and logged, so the toolbar and the rest
        // of the page still show.
        try {
            alertEarthPageLayout.initMapLayerView(R.color.text_color_main, IdValues.base_google_map_GmsMapView);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    @Override
    public void setupListeners() {

    }

}
