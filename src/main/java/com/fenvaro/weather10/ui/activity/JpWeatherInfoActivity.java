/*
 * Hosts one of several Japan weather information pages for a location, chosen by the
 * "key_content_type" extra. inflateBinding checks the required views and builds
 * JpWeatherInfoBinding. setupViews reads the extras and the location, then either shows the
 * built-in typhoon view or places a fragment in the fragment layout and sets a matching title. The
 * two static starters build the intents, with startJpPage always selecting content type 4 plus a
 * page type.
 */
package com.fenvaro.weather10.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.CommonNormalTitleView;
import com.fenvaro.common.component.widgets.StatusBarAdapterHeightView;
import com.fenvaro.jpweatherinfo.typhoon.OtherCountryTyphoonView;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;

import databinding.JpWeatherInfoBinding;

import formatter.CityNameFormatter;

import jpres.JpStringRes;

import otherinfo.OtherInfoFragment;

import report.ReportFragment;

import typhoon.TyphoonFragment;

import viewutil.ViewUtils;

import volcano.VolcanoEarthquakeFragment;

import weather.forecast.trend.alert.R;

import citydata.WeatherLocation;

public class JpWeatherInfoActivity extends BaseActivity {

    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_jp_weather_info, null, false);
        int id = R.id.fragment_layout;
        // Each lookup first stores its id, so a failure reports the missing view; the ad banner
        // and status bar view must exist but are not kept.
        FrameLayout fragmentLayout = (FrameLayout) ViewUtils.findChildViewById(view, R.id.fragment_layout);
        if (fragmentLayout != null) {
            id = R.id.small_horizon_banner_ad;
            if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.small_horizon_banner_ad) != null) {
                id = R.id.status_bar_view;
                if ((StatusBarAdapterHeightView) ViewUtils.findChildViewById(view, R.id.status_bar_view) != null) {
                    id = R.id.title_bar;
                    CommonNormalTitleView titleBar = (CommonNormalTitleView) ViewUtils.findChildViewById(view,
                            R.id.title_bar);
                    if (titleBar != null) {
                        id = R.id.typhoon_view;
                        OtherCountryTyphoonView typhoonView = (OtherCountryTyphoonView) ViewUtils
                                .findChildViewById(view, R.id.typhoon_view);
                        if (typhoonView != null) {
                            return new JpWeatherInfoBinding((ConstraintLayout) view, fragmentLayout, titleBar,
                                    typhoonView);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void setupViews() {
        // Missing extras fall back to content type 1, the volcano and earthquake page, and page
        // type 0.
        int contentType = getIntent().getIntExtra("key_content_type", 1);
        int pageType = getIntent().getIntExtra("key_page_type",0);
        // Without a location the page has nothing to show and closes.
        WeatherLocation lifeIndex = getWeatherLocation();
        if (lifeIndex == null) {
            finish();
            return;
        }
        // Index 0 holds longitude and index 1 latitude, defaulting to 140 and 38 when the city has
        // no info.
        double[] longitude_latitude = new double[]{140, 38};
        if (lifeIndex.cityInfo != null) {
            longitude_latitude[0] = lifeIndex.cityInfo.longitude;
            longitude_latitude[1] = lifeIndex.cityInfo.latitude;
        }
        TextView tvTitle = ((JpWeatherInfoBinding) binding).titleBar.getTitleView();
        // Content type 3 with city info uses the in-layout typhoon view and a title formatted from
        // the country code; showTyphoonData receives latitude before longitude.
        if (contentType == 3 && lifeIndex.cityInfo != null) {
            ((JpWeatherInfoBinding) binding).titleBar.getTitleView()
                    .setText(CityNameFormatter.format(lifeIndex.cityInfo.countryCode));
            ((JpWeatherInfoBinding) binding).typhoonView.setVisibility(View.VISIBLE);
            ((JpWeatherInfoBinding) binding).typhoonView.showTyphoonData(lifeIndex.cityInfo.countryCode,longitude_latitude[1],longitude_latitude[0]);
            ViewUtils.notifyShown();
        } else {
            // Content types outside 1 to 4 fall through without adding a fragment or changing the
            // title.
            switch (contentType) {
                case 1:
                    ViewUtils.replaceFragment(this, new VolcanoEarthquakeFragment());
                    ViewUtils.setTextRes(tvTitle, JpStringRes.weather_jp_volcano_earthquake);
                    break;
                case 2:
                    ViewUtils.replaceFragment(this, new ReportFragment());
                    ViewUtils.setTextRes(tvTitle, JpStringRes.weather_jp_report);
                    break;
                // Only reached when cityInfo is null, so this fragment always receives the default
                // coordinates 140 and 38.
                case 3:
                    TyphoonFragment typhoonFragment = new TyphoonFragment();
                    Bundle bundle = new Bundle();
                    bundle.putDouble("KEY_LONGITUDE", longitude_latitude[0]);
                    bundle.putDouble("KEY_LATITUDE", longitude_latitude[1]);
                    typhoonFragment.setArguments(bundle);
                    ViewUtils.replaceFragment(this, typhoonFragment);
                    ViewUtils.setTextRes(tvTitle, JpStringRes.weather_jp_typhoon);
                    break;
                case 4:
                    // Passes the coordinates together with the page type from the intent, which
                    // startJpPage sets.
                    OtherInfoFragment otherFragment = new OtherInfoFragment();
                    Bundle b = new Bundle();
                    b.putDouble("KEY_LONGITUDE", longitude_latitude[0]);
                    b.putDouble("KEY_LATITUDE", longitude_latitude[1]);
                    b.putInt("KEY_PAGE_TYPE",pageType);
                    otherFragment.setArguments(b);
                    ViewUtils.replaceFragment(this, otherFragment);
                    ViewUtils.setTextRes(tvTitle, JpStringRes.weather_jp_other_info);
                    break;
            }
        }
    }

    /**
     * Left empty: the content comes from the typhoon view or the fragments set up in setupViews.
     */
    @Override
    public final void loadWeather() {
    }


    /**
     * The location id travels in the "position" extra, and contentIndex becomes the content type
     * read in setupViews.
     */
    public static void startWithContentType(Context context, int locationId, int contentIndex) {
        Intent intent = new Intent(context, JpWeatherInfoActivity.class);
        intent.putExtra("key_content_type", contentIndex);
        intent.putExtra("position", locationId);
        context.startActivity(intent);
    }

    /**
     * Always opens the other-info page, type 4, forwarding pageType to OtherInfoFragment as
     * KEY_PAGE_TYPE.
     */
    public static void startJpPage(Context context, int locationId , int pageType) {
        Intent intent = new Intent(context, JpWeatherInfoActivity.class);
        intent.putExtra("key_content_type", 4);
        intent.putExtra("key_page_type",pageType);
        intent.putExtra("position", locationId);
        context.startActivity(intent);
    }

}
