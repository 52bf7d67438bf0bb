/*
 * Opens the common TyphoonActivity screen unchanged except that, once the parent's onCreate has
 * run, the window background becomes the app's default main background drawable.
 */
package com.fenvaro.weather10.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fenvaro.common.component.widgets.typhoon.TyphoonActivity;

import weather.forecast.trend.alert.R;

public class LocalTyphoonActivity extends TyphoonActivity {
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_main_default_bg);
    }
}
