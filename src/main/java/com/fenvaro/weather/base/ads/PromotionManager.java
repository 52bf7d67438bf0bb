/*
 * Lifecycle observer that ties the promotion state in PromotionHelper's static fields to an
 * activity. On resume it refreshes the gift once one exists. On destroy it saves counters to
 * preferences, resets the static state and releases the ads helper. showPromotions accepts an app
 * list only while adEnabled is true.
 */
package com.fenvaro.weather.base.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.weather.base.application.BaseApplication;

import java.util.ArrayList;

import promotion.AppInfo;
import promotion.PrefsHolder;
import promotion.PromotionHelper;

public class PromotionManager implements PrefsHolder, LifecycleObserver {

    /**
     * Must be assigned before ON_RESUME or showPromotions, since both pass it to PromotionHelper.
     */
    public Activity activity;
    public boolean adEnabled = true;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Activity currentActivity = activity;
        // No refresh until a first gift has been set.
        if (PromotionHelper.firstGift != null) {
            PromotionHelper.refreshGift(currentActivity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        BaseApplication app = BaseApplication.instance;
        PromotionHelper.isInit = false;
        SharedPreferences sharedPreferences = PromotionHelper.preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Both counters are saved one higher than the in-memory value, for example
            // appOpenTimes 3 is saved as 4. The statics are then zeroed below, so the saved values
            // are the only record kept.
            edit.putInt("app_open_times", PromotionHelper.appOpenTimes + 1);
            edit.putInt("exit_dialog_showed_count", PromotionHelper.exitDialogShowedCount + 1);
            edit.putInt("PLAY_ICON_INDEX", PromotionHelper.playIconIndex);
            // apply writes the preferences asynchronously.
            edit.apply();
        }
        // Resetting the load flags and caches makes the next initialisation start from an empty
        // state.
        PromotionHelper.isLoading = false;
        PromotionHelper.isLoaded = false;
        PromotionHelper.appOpenTimes = 0;
        PromotionHelper.firstGift = null;
        PromotionHelper.exitApps = null;
        PromotionHelper.giftApps = null;
        PromotionHelper.iconCache = null;
        PromotionHelper.exitDialogShowedCount = 0;
        AdsHelper.Companion.getInstance(app).release();
    }

    @Override
    public final boolean showPromotions(ArrayList<AppInfo> arrayList) {
        if (adEnabled) {
            PromotionHelper.setApps(arrayList);
            PromotionHelper.refreshGift(activity);
            return true;
        }
        return false;
    }

}
