/*
 * Location setup screen that shows a prompt, progress, success or failure while a position is
 * sought, and moves on to MainWeatherActivity. inflateBinding builds LaunchLocationBinding after
 * checking every required view. setupView resets the page to its prompt and wires the two buttons,
 * with OK either starting location or offering the app's system settings. onLocating,
 * onLocationFailure, onLocationSuccess and updateViewState adjust the views as locating proceeds,
 * and resumeCheck carries a settings visit across onResume so locating restarts when the user
 * returns.
 */
package com.fenvaro.weather10.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseLocationActivity;

import binding.ViewBinding;

import callback.LocatingAnimationListener;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.common.component.widgets.view.LottieAnimationImageView;

import databinding.LaunchLocationBinding;

import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import listener.ViewClickListener;

import locationres.LocationStrings;

import locator.LocatorConfig;

import navigation.ActivityNavigator;

import settings.AppSettings;

import settingsdialog.AppSettingsCallback;
import settingsdialog.NegativeClickListener;
import settingsdialog.PositiveClickListener;

import viewutil.ViewUtils;

import weather.forecast.trend.alert.R;

/**
 * 定位设置页面
 */
@Deprecated
public class LaunchLocationActivity extends BaseLocationActivity {

    /**
     * Set when the user confirms the settings dialog; onResume consumes it to start locating once.
     */
    public boolean resumeCheck = false;
    public static final int defaultState = 0;     //默认状态

    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_launch_location, null, false);
        int id = R.id.btn_add_city;
        // id tracks the lookup in progress so a failure names the missing view; tv_tips must exist
        // but is not kept.
        Button addCityButton = (Button) ViewUtils.findChildViewById(view, R.id.btn_add_city);
        if (addCityButton != null) {
            id = R.id.btn_ok;
            Button okButton = (Button) ViewUtils.findChildViewById(view, R.id.btn_ok);
            if (okButton != null) {
                id = R.id.cb_location_fail;
                ConstraintLayout failLayout = (ConstraintLayout) ViewUtils.findChildViewById(view,
                        R.id.cb_location_fail);
                if (failLayout != null) {
                    id = R.id.iv_location_fail;
                    AppCompatImageView failImageView = (AppCompatImageView) ViewUtils.findChildViewById(view,
                            R.id.iv_location_fail);
                    if (failImageView != null) {
                        id = R.id.iv_location_loading;
                        LottieAnimationImageView loadingView = (LottieAnimationImageView) ViewUtils
                                .findChildViewById(view, R.id.iv_location_loading);
                        if (loadingView != null) {
                            id = R.id.tv_location_state;
                            TextView stateTextView = (TextView) ViewUtils.findChildViewById(view,
                                    R.id.tv_location_state);
                            if (stateTextView != null) {
                                id = R.id.tv_tips;
                                if ((TextView) ViewUtils.findChildViewById(view, R.id.tv_tips) != null) {
                                    return new LaunchLocationBinding((ConstraintLayout) view, addCityButton, okButton,
                                            failLayout, failImageView, loadingView, stateTextView);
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
        ((LaunchLocationBinding) binding).loadingView.setJsonAnimBean("locating.json");
        // Starts in the locating mode, so the OK button begins locating instead of opening the
        // settings dialog.
        setupView(true);
    }

    @Override
    public final void loadWeather() {
    }

    @Override
    public final LocatorConfig getLocatorConfig() {
        // No locator configuration is supplied here.
        return null;
    }

    /**
     * 定位中的处理
     */
    @Override
    public final void onLocating() {
        ((LaunchLocationBinding) binding).stateTextView.setText(R.string.co_locating);
        ((LaunchLocationBinding) binding).loadingView.playAnimation();
        ((LaunchLocationBinding) binding).stateTextView.setVisibility(View.VISIBLE);
        ((LaunchLocationBinding) binding).loadingView.setVisibility(View.VISIBLE);
        ((LaunchLocationBinding) binding).failLayout.setVisibility(View.GONE);
    }

    /**
     * 定位失败的处理
     */
    @Override
    public final void onLocationFailure() {
        // The failure text shows for 200 ms before MainWeatherActivity opens and this page finishes.
        if (isDestroyed()) {
            // Once destroyed, neither the views nor the delayed navigation should act on the
            // finished page.
            return;
        }
        ((LaunchLocationBinding) binding).stateTextView.setText(R.string.co_locating_failure);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.start(LaunchLocationActivity.this, MainWeatherActivity.class);
                finish();
            }
        }, 200);
    }

    /**
     * 定位成功的处理
     */
    @Override
    public final void onLocationSuccess() {
        // Records the successful location in the settings before the success animation plays.
        AppSettings.setLocated(true);
        LottieAnimationView loadingView = ((LaunchLocationBinding) binding).loadingView;
        // The running locating animation is cancelled and replaced by the success animation,
        // played once since the repeat count is 0; LocatingAnimationListener is given this
        // activity to react to it.
        loadingView.cancelAnimation();
        ((LaunchLocationBinding) binding).loadingView.setJsonAnimBean("locating_success.json");
        ((LaunchLocationBinding) binding).loadingView.setRepeatCount(0);
        ((LaunchLocationBinding) binding).loadingView.addAnimatorListener(new LocatingAnimationListener(this));
        ((LaunchLocationBinding) binding).loadingView.playAnimation();
        ((LaunchLocationBinding) binding).stateTextView.setText(R.string.co_locating_success);
    }

    /**
     * 界面可视化变化
     */
    @Override
    public final void updateViewState(boolean locating) {
        // Rebuilds the prompt and the button behaviour for the given mode.
        setupView(locating);
    }

    @Override
    public final void onStartLocation() {

    }

    /**
     * Resets the page to the prompt: failure layout shown, loading animation hidden, status text
     * gone. Each call replaces both click listeners, so the latest locating flag decides what OK
     * does.
     */
    public final void setupView(boolean locating) {
        ((LaunchLocationBinding) binding).failImageView.setImageResource(R.mipmap.permission_bg2);
        ((LaunchLocationBinding) binding).failLayout.setVisibility(View.VISIBLE);
        ((LaunchLocationBinding) binding).loadingView.setVisibility(View.INVISIBLE);
        ((LaunchLocationBinding) binding).stateTextView.setVisibility(View.GONE);
        ((LaunchLocationBinding) binding).okButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // true retries locating; false asks the user to open the app settings.
                if (locating) {
                    startLocating();
                } else {
                    showSettingsDialog();
                }
            }
        });
        ((LaunchLocationBinding) binding).addCityButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Skipping location goes straight to MainWeatherActivity and closes this page.
                ActivityNavigator.start(LaunchLocationActivity.this, MainWeatherActivity.class);
                finish();
            }
        });
        // In the non-locating mode the settings dialog opens by itself when needsSettingsDialog()
        // says so, without waiting for a tap.
        if (!locating && needsSettingsDialog()) {
            showSettingsDialog();
        }
    }

    public final void showSettingsDialog() {
        AppSettingsCallback callback = new AppSettingsCallback() {
            @Override
            public void onConfirm() {
                // Opening settings sets resumeCheck so locating starts again when the user comes
                // back; cancel does nothing.
                startActivity(getAppSettingsIntent());
                resumeCheck = true;
            }

            @Override
            public void cancel() {
            }
        };
        // The dialog buttons reach onConfirm and cancel through the listener wrappers.
        new AlertDialog.Builder(this)
                .setTitle(LocationStrings.co_tips)
                .setMessage(LocationStrings.co_open_app_settings)
                .setPositiveButton(LocationStrings.co_ok, new PositiveClickListener(callback))
                .setNegativeButton(LocationStrings.co_cancel, new NegativeClickListener(callback))
                .create()
                .show();
    }

    @Override
    public final void onDestroy() {
        // Removes every animator listener on the loading view, including
        // LocatingAnimationListener, so none fire after destroy.
        super.onDestroy();
        ((LaunchLocationBinding) binding).loadingView.removeAllAnimatorListeners();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is cleared after starting so a later resume does not locate again.
        if (this.resumeCheck) {
            startLocating();
            this.resumeCheck = false;
        }
    }
}
