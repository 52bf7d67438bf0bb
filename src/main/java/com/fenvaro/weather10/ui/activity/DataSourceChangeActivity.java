/*
 * Everything happens in setupViews. It looks up the location stored as the last city and closes
 * the screen if none is found. It then restyles the DataSourceWithWeatherInfoLayout with white
 * text and blue backgrounds, and registers a change listener plus a DateFormatHolder built for
 * that location. Finally it calls loadData with the same city id. loadWeather and onStartLoading
 * are empty, so this screen does nothing when those are called.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import itembinding.DataSourceItem;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.common.component.widgets.datasource.DataSourceWithWeatherInfoLayout;
import app.citylist.SettingsStore;

import databinding.ActivityDataSourceChangeBinding;

import listener.ViewClickListener;

import citydata.WeatherInfoProvider;
import citydata.WeatherLocation;

import toolbar.ToolbarBinding;

import base.BaseActivity;

import weather.forecast.trend.alert.R;

/**
 * Lets the user pick a data source for the current city (SettingsStore.getLastCity()).
 */
public class DataSourceChangeActivity extends BaseActivity {
    public static final int NO_EXTRA = 0;

    @Override
    public final binding.ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_datasource_change, null, false);
        // id records which view is being looked up, so the error below names the first one that is
        // missing.
        int id = R.id.datasource_change_layout;
        DataSourceWithWeatherInfoLayout dataSourceLayout = (DataSourceWithWeatherInfoLayout) ViewUtils.findChildViewById(view,
                R.id.datasource_change_layout);
        if (dataSourceLayout != null) {
            id = R.id.title_bar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.title_bar);
            if (toolbarView != null) {
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                return new ActivityDataSourceChangeBinding((ConstraintLayout) view, dataSourceLayout, toolbarBinding);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void loadWeather() {

    }

    @Override
    public final void onStartLoading() {

    }

    @Override
    public final void setupViews() {
        // If the city id has no matching location, finish is called before initBaseViews or any
        // view setup.
        WeatherLocation loc = WeatherInfoProvider.findByCityId(SettingsStore.getLastCity());
        if (loc == null) {
            finish();
            return;
        }

        initBaseViews();

        ((MyMarqueeText) ((ActivityDataSourceChangeBinding) binding).titleBar.tvTitle).setText(loc.cityInfo.cityName);
        ((AppCompatImageView) ((ActivityDataSourceChangeBinding) binding).titleBar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                onBackPressed();
            }
        });

        DataSourceWithWeatherInfoLayout layout = ((ActivityDataSourceChangeBinding) binding).datasourceChangeLayout;
        // The selected color is set to the layout's own default color, so a selected item is drawn
        // in that color.
        layout.selectedColor = layout.defaultColor;
        layout.titleColorRes = R.color.white_FFFFFF;
        layout.textColorRes = R.color.white_FFFFFF;
        layout.checkedIconRes = R.drawable.ic_baseline_check_circle_24;
        layout.uncheckedIconRes = R.drawable.ic_baseline_unchecked_circle_24;
        ((TextView) layout.binding.tvTip).setBackgroundResource(R.drawable.shape_rect_blue_r20);
        ((Button) layout.binding.btnApply).setBackgroundResource(R.drawable.shape_rect_blue_r6);
        int color = layout.getResources().getColor(R.color.white_FFFFFF);
        ((TextView) layout.binding.tvHint).setTextColor(color);
        // Each of the three items is passed to styleItem only after the color and icon fields
        // above have been assigned.
        layout.styleItem((DataSourceItem) layout.binding.sourceItem3);
        layout.styleItem((DataSourceItem) layout.binding.sourceItem1);
        layout.styleItem((DataSourceItem) layout.binding.sourceItem2);

        ((ActivityDataSourceChangeBinding) binding).datasourceChangeLayout.setIOnDataSourceChangeListener(new DataSourceWithWeatherInfoLayout.OnDataSourceChangeListener() {
            @Override
            public void onChanged(boolean refreshed) {
                // notifyDataSourceChanged runs only when refreshed is true; onDataSourceChanged
                // runs in both cases.
                if (refreshed) {
                    ViewUtils.notifyDataSourceChanged();
                }
                onDataSourceChanged();
            }
        });

        ((ActivityDataSourceChangeBinding) binding).datasourceChangeLayout.setIOnLoadDataListener(new DateFormatHolder(loc));
        ((ActivityDataSourceChangeBinding) binding).datasourceChangeLayout.loadData(SettingsStore.getLastCity());
    }
}
