/*
 * Behaves as IntentStationActivity, but once created it sets the shared AdsHelper flag
 * disableBackAd to true.
 */
package com.fenvaro.weather10.ui.activity;

import android.os.Bundle;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import fenvaro.app.weather.weather10.App;

public class IntentStationNoBackAdActivity extends IntentStationActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsHelper.getInstance(App.instance).disableBackAd = true;
    }
}
