/*
 * Splash screen that supplies its look through Config and picks the next page: the launch guide
 * when settings are uninitialized and no city is saved, otherwise MainActivity. It also seeds a
 * stored version value and plays a custom exit animation on finish.
 */
package com.fenvaro.weather10.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import cityutil.CityListUtils;

import com.fenvaro.weather10.Weather10Application;
import com.fenvaro.weather10.ui.activity.launch_guide.ActivityLaunchGuideSetting;

import net.fenvaro.android.xmlparser.PrivacyActivity;

import settings.AppSettings;
import settings.VideoCacheManager;

import splash.SplashBaseActivity;

import util.ViewUtils;

import weather.forecast.trend.alert.R;

import weatherdata.WeatherInfoProvider;

public class LaunchActivity extends SplashBaseActivity {

    @Override
    public final Config getConfig() {
        Config config = new Config();
        config.appName = getString(com.jeremyliao.liveeventbus.R.string.app_name);
        config.backgroundRes = R.drawable.drawable_launcher_bg;
        // 150 dp converted to pixels for the current screen density.
        config.iconSize = (int) CityListUtils.dpToPx(150f);
        return config;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Boolean launchFlag = AppSettings.launchFlag;
        // A stored value of 1, which is also the default when nothing is saved, is replaced with
        // 56; later launches read 56 and leave it.
        int appVersionCode = ViewUtils.getInt(Weather10Application.instance2, "APP_VERSION", 1);
        if (appVersionCode == 1) {
            ViewUtils.putInt(Weather10Application.instance2, "APP_VERSION", 56);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        VideoCacheManager.setWindowBackground(new ColorDrawable(getResources().getColor(R.color.launch_background_color, null)));
    }

    @Override
    public final void finish() {
        super.finish();
        // Plays the launch exit animation on the outgoing page, with no enter animation for the
        // next one.
        overridePendingTransition(0, R.anim.anim_ac_launch_exit);
    }

    @Override
    public final void openPrivacy() {
        PrivacyActivity.start(LaunchActivity.this);
    }

    @Override
    public final int getAdLoadType() {
        // Ad load type 0 before settings are initialized, 3 afterwards.
        if (!AppSettings.isInitialized()) {
            return 0;
        }
        return 3;
    }

    @Override
    public final Class getTargetActivity() {
        // Both conditions must hold for the guide; if either fails the user goes to MainActivity.
        if (!AppSettings.isInitialized() && WeatherInfoProvider.getCityCount() <= 0) {
            Weather10Application application = Weather10Application.instance2;
            return ActivityLaunchGuideSetting.class;
        } else {
            return MainActivity.class;
        }
    }
}
