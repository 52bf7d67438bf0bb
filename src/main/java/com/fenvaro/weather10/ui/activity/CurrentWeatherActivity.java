/*
 * Shows the current conditions for one saved location: temperature, description, weather icon and
 * a list of detail rows, with a row that opens HealthLifeActivity. launch starts the screen with
 * an int "position" extra, and the health row's click reads that extra back and forwards it
 * unchanged. inflateBinding checks seven views in a fixed order and throws on the first one
 * missing. setupViews gives the toolbar a title with no city, and loadWeather sets it again with
 * the city name once usable data exists.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather10.ui.widgets.WeatherIConImageView;

import adapter.BaseForecastAdapter;
import adapter.CityListAdapter;

import databinding.ActivityCurrentBinding;

import listener.ViewClickListener;

import java.util.List;

import citydata.WeatherLocation;

import toolbar.ToolbarBinding;

import navigation.ActivityNavigator;

import base.BaseActivity;

import forecast.WeatherForecastItem;

import weather.forecast.trend.alert.R;

public class CurrentWeatherActivity extends BaseActivity {
    @Override
    public final m1.a_2 inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_current, null, false);
        // id follows each lookup in turn, so the exception below names whichever required view was
        // missing first.
        int id = R.id.div_health_activity;
        LinearLayout healthLayout = (LinearLayout) ViewUtils.findChildViewById(view, R.id.div_health_activity);
        if (healthLayout != null) {
            id = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                id = R.id.iv_weather_icon;
                WeatherIConImageView weatherIcon = (WeatherIConImageView) ViewUtils.findChildViewById(view, R.id.iv_weather_icon);
                if (weatherIcon != null) {
                    id = R.id.rv_list;
                    RecyclerView recyclerView = (RecyclerView) ViewUtils.findChildViewById(view, R.id.rv_list);
                    if (recyclerView != null) {
                        id = R.id.small_horizon_ad;
                        // The banner must be present for the binding to be built, but it is not
                        // passed into ActivityCurrentBinding.
                        if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.small_horizon_ad) != null) {
                            id = R.id.tv_cur_temp;
                            TextView curTemp = (TextView) ViewUtils.findChildViewById(view, R.id.tv_cur_temp);
                            if (curTemp != null) {
                                id = R.id.tv_descript;
                                TextView description = (TextView) ViewUtils.findChildViewById(view, R.id.tv_descript);
                                if (description != null) {
                                    return new ActivityCurrentBinding((ConstraintLayout) view, healthLayout, toolbarBinding, weatherIcon, recyclerView, curTemp, description);
                                }
                            }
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
        // The city is null at this point; loadWeather supplies it later once a location with
        // current weather is available.
        setupToolbar(((ActivityCurrentBinding) binding).includeToolbar, R.string.w10_CurrentWeather_title, null);
        initBaseViews();
    }

    @Override
    public final void loadWeather() {
        // With no location the method returns early, leaving the values from setupViews and the
        // layout in place.
        WeatherLocation location = getWeatherLocation();
        if (location == null) {
            return;
        }

        // Only the first entry of this list is ever displayed.
        List<WeatherForecastItem> weatherForecastItemList = ViewUtils.toList(location.getCurrentWeather());
        // An empty list returns before the toolbar update, so the title stays without a city name
        // and the health row gets no click handler.
        if (weatherForecastItemList.isEmpty()) {
            return;
        }
        setupToolbar(((ActivityCurrentBinding) binding).includeToolbar, R.string.w10_CurrentWeather_title, location.cityInfo.cityName);
        WeatherForecastItem weatherForecastItem = weatherForecastItemList.get(0);
        ((ActivityCurrentBinding) binding).tvCurTemp.setText(ViewUtils.formatTemperature(weatherForecastItem.temperature));
        ((ActivityCurrentBinding) binding).tvDescript.setText(weatherForecastItem.description);
        ((ActivityCurrentBinding) binding).ivWeatherIcon.setWeatherIcon(weatherForecastItem.weatherCode);

        // A new adapter is built on every call and replaces any earlier one on the RecyclerView,
        // so repeated loads do not add duplicate rows.
        BaseForecastAdapter adapter = new CityListAdapter(0);
        // The items are assigned before the adapter is attached, so the list is filled on its
        // first layout pass.
        adapter.listItems = ViewUtils.toDetailItems(weatherForecastItem.getDetails());
        ((ActivityCurrentBinding) binding).rvList.setLayoutManager(new LinearLayoutManager(this));
        ((ActivityCurrentBinding) binding).rvList.setAdapter(adapter);
        ((ActivityCurrentBinding) binding).divHealthActivity.setVisibility(View.VISIBLE);
        ((ActivityCurrentBinding) binding).divHealthActivity.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The default is -1 when the extra is missing, and -1 is forwarded as is.
                int index = getIntent().getIntExtra("position", -1);
                Intent intent = new Intent(CurrentWeatherActivity.this, HealthLifeActivity.class);
                intent.putExtra("position", index);
                startActivity(intent);
            }
        });
    }

    /**
     * Call this to open the screen; index is stored as "position" and later passed on to
     * HealthLifeActivity.
     */
    public static void launch(Context context, int index) {
        Intent intent = new Intent(context, CurrentWeatherActivity.class);
        intent.putExtra("position", index);
        ActivityNavigator.start(context, intent);
    }
}
