/*
 * Japanese city list screen that styles the list, loads it off the main thread when it is not yet
 * held, and shows a JapanDialogFragment for a chosen position. The open dialog is kept in
 * japanDialog so dismissCityDialog can close it, and city changes are observed through
 * VideoCacheManager.cityLiveData.
 */
package com.fenvaro.weather10.ui.activity;

import callback.CityChangeObserver;

import cityselect.CityColorAdapter;
import cityselect.CityListLoader;
import cityselect.CityListOnError;
import cityselect.CityListOnNext;

import com.fenvaro.common.component.activity.jp_city.JpCityListActivity;
import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;
import com.fenvaro.common.component.activity.jp_city.JpCitySelectCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import japandialog.JapanDialogFragment;

import log.LogUtils;

import settings.VideoCacheManager;

import weather.forecast.trend.alert.R;

public class JapanCitySelectActivity extends JpCityListActivity {

    public JapanDialogFragment japanDialog;

    @Override
    public final void dismissCityDialog() {
        try {
            if (japanDialog != null) {
                // The flag is raised before dismiss() runs, so it is already set during the
                // dialog's own dismissal handling.
                japanDialog.manualDismiss = true;
                japanDialog.dismiss();
                japanDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            japanDialog = null;
        }
    }

    @Override
    public final void initCityList() {
        JpCityListSelectView cityListView = (JpCityListSelectView) binding.cityListView;
        JpCitySelectCallback callback = new JpCitySelectCallback(this);
        CityColorAdapter adapter = cityListView.cityAdapter;
        // White text with a translucent white secondary colour at size 18; notifyDataSetChanged
        // redraws rows already bound with the old style.
        int color = cityListView.getResources().getColor(R.color.white_FFFFFF);
        int color1 = cityListView.getResources().getColor(R.color.white_33FFFFFF);
        adapter.textColor = color;
        adapter.textSize = 18;
        adapter.secondaryColor = color1;
        adapter.notifyDataSetChanged();
        cityListView.selectCallback = callback;
        // A list already present is shown directly; otherwise CityListLoader runs on the io
        // scheduler and its result reaches CityListOnNext on the main thread.
        if (cityListView.cityList != null) {
            cityListView.showCityList();
        } else {
            LogUtils.log("dev-tag", "start");
            CityListLoader loader = new CityListLoader(cityListView);
            Observable.create(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CityListOnNext(cityListView), new CityListOnError());
        }
        // Set at once, even while an asynchronous load is still running.
        cityListView.initialized = true;
    }

    @Override
    public final void observeCityChange() {
        // Observing with this activity as lifecycle owner ties delivery to its lifecycle and drops
        // the observer when it is destroyed.
        VideoCacheManager.cityLiveData.observe(this, new CityChangeObserver(this));
    }

    @Override
    public final void showCityDialog(int position) {
        // A fragment dialog cannot be shown on a destroyed activity, so the request is dropped.
        if (isDestroyed()) {
            return;
        }
        japanDialog = new JapanDialogFragment();
        japanDialog.position = position;
        japanDialog.show(getSupportFragmentManager(), "dialog-japan");
    }
}
