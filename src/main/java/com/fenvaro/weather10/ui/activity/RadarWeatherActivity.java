/*
 * Shows a weather radar map for one saved city, with a toolbar action that opens
 * LocalTyphoonActivity. createViewBinding checks the toolbar, banner ad, radar container and its
 * parent, and initViews sets up the typhoon action icon. initData resolves the city from the
 * city_id extra and attaches and styles the map layer controller on the radar container. It then
 * either shows the typhoon icon from cached data or starts a new typhoon fetch. The banner ad is
 * destroyed along with the activity.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import helpers.TyphoonRunnable;
import helpers.TyphoonCallback;
import helpers.TyphoonCache;

import com.fenvaro.common.component.uihelper.radarview.CpBaseRadarPageFacade;
import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.GifAdView;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather.base.application.BaseApplication;
import com.fenvaro.weather10.Weather10Application;

import databinding.RadarWeatherBinding;

import typhoon.TyphoonHelper;
import typhoon.TyphoonLoader;
import typhoon.TyphoonFetchTask;

import listeners.TyphoonRadarListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import location.WeatherLocation;
import location.WeatherInfoProvider;

import model.CityInfo;

import toolbar.ToolbarBinding;

import colors.ColorValues;

import earthquake.EarthQuakeMapHelper;

import radar.MapLayerController;

import navigation.ActivityNavigator;

import click.ViewClickListener;

import base.BaseActivity;

import androidx.viewbinding.ViewBinding;

import prefs.TyphoonPrefs;

import weather.forecast.trend.alert.R;

public class RadarWeatherActivity extends BaseActivity {
    public static final int ZERO = 0;

    @Override
    public final ViewBinding createViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_weather_radar, null, false);
        // id names the view under check so the exception points to the first missing one;
        // ll_radar_parent only has to exist.
        int id = R.id.include_toolbar;
        View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
        if (toolbarView != null) {
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
            id = R.id.larger_banner;
            SmallHorizonBannerAdView bannerView = (SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.larger_banner);
            if (bannerView != null) {
                id = R.id.ll_radar_parent;
                if ((LinearLayout) ViewUtils.findChildViewById(view, R.id.ll_radar_parent) != null) {
                    id = R.id.radar_content;
                    CpBaseRadarPageFacade facade = (CpBaseRadarPageFacade) ViewUtils.findChildViewById(view, R.id.radar_content);
                    if (facade != null) {
                        return new RadarWeatherBinding((LinearLayout) view, toolbarBinding, bannerView, facade);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The typhoon action icon is made visible and tinted white while the GIF ad slot is hidden;
     * tapping the icon starts LocalTyphoonActivity through ActivityNavigator.
     */
    @Override
    public final void initViews() {
        Weather10Application weather10Application = Weather10Application.instance2;
        ((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivAction).setVisibility(View.VISIBLE);
        ((GifAdView) ((RadarWeatherBinding) binding).includeToolbar.gifAdView).setVisibility(View.GONE);
        ((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivAction).setImageResource(R.drawable.ic_base_typhoon);
        ((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivAction).setColorFilter(Color.WHITE);
        ((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivAction).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onSingleClick(View v) {
                ActivityNavigator.start(RadarWeatherActivity.this, LocalTyphoonActivity.class);
            }
        });
    }

    @Override
    public final void initData() {
        try {
            // With no city_id extra the lookup receives -1; when it yields no location the
            // activity finishes before any view is set up.
            final WeatherLocation weatherLocation = WeatherInfoProvider.findById(getIntent().getIntExtra("city_id", -1));
            if (weatherLocation == null) {
                finish();
                return;
            }
            initToolbar();
            CpBaseRadarPageFacade radarContent = ((RadarWeatherBinding) binding).radarContent;
            // The radar page takes its source type from the city, and its children are cleared so
            // the controller attaches into an empty container.
            radarContent.sourceType = weatherLocation.cityInfo.sourceType;
            radarContent.removeAllViews();
            // The controller is read from a static field of EarthQuakeMapHelper rather than
            // created here, so later radar screens get the same object unless that field changes.
            MapLayerController mapLayerController = EarthQuakeMapHelper.mapLayerController;
            mapLayerController.attach(radarContent);
            int curColor = radarContent.getResources().getColor(ColorValues.white_FFFFFF);
            int notSelectColor = radarContent.getResources().getColor(ColorValues.white_B3FFFFFF);
            mapLayerController.applyStyle(radarContent, curColor, notSelectColor, 1.0F, false);
            ViewUtils.updateRadar();
            ((MyMarqueeText) ((RadarWeatherBinding) binding).includeToolbar.tvTitle).setText(R.string.local_title_weather_radar);
            ((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivBack).setOnClickListener(v -> onBackPressed());
            Weather10Application weather10Application = Weather10Application.instance2;
            TyphoonCache mTyphoonCache = new TyphoonCache();

            new TyphoonHelper();
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Context context = BaseApplication.instance;
            String currentTyphoonData = null;
            // The raw typhoon source text is read directly from the JP_SP_Manager preferences; it
            // is null when that key has never been written.
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("JP_SP_Manager", Context.MODE_PRIVATE);
            currentTyphoonData = sp.getString("library_parse_typhoon_source_data", null);
            long lastLoadTyphoonTimestamp = TyphoonPrefs.getLastLoadTime(context);
            // Cached typhoon data stays valid for six hours; a new fetch is started at most every three hours
            boolean isInPeriod = Math.abs(System.currentTimeMillis() - lastLoadTyphoonTimestamp) < 21600000L;
            // Math.abs measures the gap in either direction, so a load time two hours in the
            // future still counts as in period; the cache is used only when it is both recent and
            // non-null.
            boolean shouldUseCache = isInPeriod && currentTyphoonData != null;
            if (shouldUseCache) {
                ViewUtils.showTyphoonIcon((AppCompatImageView) ((RadarWeatherBinding) binding).includeToolbar.ivAction);
            } else {
                TyphoonRadarListener typhoonListener = new TyphoonRadarListener(RadarWeatherActivity.this);
                // lastFetchTime is a static field of TyphoonCache, so the three-hour gate applies
                // across all instances of this activity in the process. It is stamped before the
                // request starts, so reopening within three hours does not fetch again, whatever
                // the outcome.
                boolean isFetchTimeOut = Math.abs(System.currentTimeMillis() - TyphoonCache.lastFetchTime) >= 10800000L;
                if (isFetchTimeOut) {
                    TyphoonCache.lastFetchTime = System.currentTimeMillis();
                    TyphoonLoader typhoonLoader = new TyphoonLoader();
                    CityInfo cityInfo = weatherLocation.cityInfo;
                    BaseApplication application = BaseApplication.instance;
                    double latitude = cityInfo.latitude;
                    double longitude = cityInfo.longitude;
                    // One callback, built from the cache, the listener bound to this activity and
                    // the city, serves both branches below.
                    TyphoonCallback callback = new TyphoonCallback(mTyphoonCache, typhoonListener, cityInfo);
                    // Typhoon data is only requested for locations inside the supported region
                    if (!(latitude < 0.0) && !(latitude > 40.0) && !(longitude > 150.0) && (!(longitude > 0.0) || !(longitude < 50.0))) {
                        // Worked example: latitude 35, longitude 139 passes every clause (139 is
                        // not below 50), so the task goes to the loader's executor. Latitude 35,
                        // longitude 30 fails the last clause, and latitude -10 fails the first.
                        // Longitudes at or below 0 always pass the last clause.
                        typhoonLoader.executor.execute(new TyphoonFetchTask(typhoonLoader, application, latitude, longitude, callback));
                    } else {
                        // Outside the region no request is made; the callback is posted through
                        // the cache's handler instead.
                        mTyphoonCache.handler.post(new TyphoonRunnable(callback));
                    }
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword lets the compiler treat this branch as
            // ending, and the original throwable propagates unchanged.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void onDestroy() {
        // The banner ad view found in createViewBinding is released after the base teardown.
        super.onDestroy();
        ((RadarWeatherBinding) binding).largerBanner.destroy();
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
