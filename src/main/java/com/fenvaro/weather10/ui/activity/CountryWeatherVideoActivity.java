/*
 * Hosts a video report for one country, whose code comes from the intent extra "key_country_id".
 * inflateBinding checks that the fragment container and the toolbar include both exist before it
 * builds the binding. setupViews sets the toolbar title, wires the back button, hides the GIF ad
 * and turns the action icon into a refresh button. Both loadWeather and that refresh button call
 * showVideoReport, which puts a new VideoReportFragment into the container each time, passing the
 * code under "KEY_COUNTRY_CODE".
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import util.CityListUtils;
import util.Logger;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.jpweatherinfo.videoreport.VideoReportFragment;
import com.fenvaro.weather.base.ads.GifAdView;

import databinding.ActivityCountryWeatherVideoBinding;

import listener.ViewClickListener;

import toolbar.ToolbarBinding;

import base.BaseActivity;

import weather.forecast.trend.alert.R;

public class CountryWeatherVideoActivity extends BaseActivity {
    public static final int NO_EXTRA = 0;

    @Override
    public final binding.ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_country_weather_video, null, false);
        // id always holds the view currently being looked up, so the exception names the first one
        // that is missing. For example, if fragment_layout is found but include_toolbar is not, id
        // is include_toolbar when the throw is reached.
        int id = R.id.fragment_layout;
        FrameLayout fragmentLayout = (FrameLayout) ViewUtils.findChildViewById(view, R.id.fragment_layout);
        if (fragmentLayout != null) {
            id = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                return new ActivityCountryWeatherVideoBinding((LinearLayout) view, fragmentLayout, toolbarBinding);
            }
        }
        // This is reached only when a lookup returned null; getResourceName turns the numeric id
        // into a readable name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void loadWeather() {
        // On this screen, loading means rebuilding the video fragment; no forecast data is read
        // here.
        showVideoReport();
    }

    @Override
    public final void setupViews() {
        initBaseViews();
        ((MyMarqueeText) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.tvTitle).setText(getResources().getString(R.string.co_app_name));
        ((AppCompatImageView) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onBackPressed();
            }
        });
        ((GifAdView) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.gifAdView).setVisibility(View.GONE);
        ((AppCompatImageView) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.ivAction).setVisibility(View.VISIBLE);

        ((AppCompatImageView) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.ivAction).setImageResource(R.drawable.ic_radar_refresh_white_24dp);
        ((AppCompatImageView) ((ActivityCountryWeatherVideoBinding) binding).includeToolbar.ivAction).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                showVideoReport();
            }
        });
    }


    public final void showVideoReport() {
        // Without a network only a toast is shown; execution carries on, and the fragment is still
        // created and committed below.
        if (!CityListUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.network_connection_error);
        }
        ((ActivityCountryWeatherVideoBinding) binding).fragmentLayout.removeAllViews();
        Fragment countryReportVideoFragment;
        // If the extra is absent this is null, and null is passed on unchanged in the bundle.
        String code = getIntent().getStringExtra("key_country_id");
        countryReportVideoFragment = new VideoReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_COUNTRY_CODE", code);
        countryReportVideoFragment.setArguments(bundle);
        try {
            // The transaction is skipped on a destroyed activity. commitAllowingStateLoss avoids
            // the IllegalStateException that commit throws after state has been saved. Any
            // Throwable here is printed and swallowed.
            if (!isDestroyed()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_layout, countryReportVideoFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The code is logged even when the transaction was skipped or failed.
        Logger.log("code = " + code);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
