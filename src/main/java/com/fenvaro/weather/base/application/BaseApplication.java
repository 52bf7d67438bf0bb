/*
 * Sets up process-wide state when the app starts: it rates the device from total RAM and a
 * performance level, installs a throwable logger as the global error hook, registers an activity
 * lifecycle helper in the main process only, and installs the service locator provider.
 * Weather10Application calls super.onCreate first and relies on the static instance published
 * here. The class also routes receiver registration through the flags overload on newer API
 * levels. It re-posts notifications when night mode or portrait/landscape changes.
 */
package com.fenvaro.weather.base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import appconfig.AppConfig;

import appimpl.ActivityStateListener;
import appimpl.AppServiceProvider;

import common.ActivityHelper;
import common.DeviceInfo;

import errors.ErrorHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import locator.ServiceLocator;

import log.LogUtils;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import notifications.NotifyUpdater;

import weatherdata.DataConfig;

public abstract class BaseApplication extends AbstractApplication implements AppConfig {
    /**
     * Set to true by the subclass's onCreate; nothing here sets it.
     */
    public static boolean isMainProcessReady;
    /**
     * True only when onCreate rates the device at level 0, e.g. any device with up to 5000 MiB of
     * RAM or a performance level of 0 or 1.
     */
    public static boolean isLowMemoryDevice; // 是否是低端机


    /**
     * Assigned in onCreate and null before it, so getResourceString called earlier throws
     * NullPointerException.
     */
    public static BaseApplication instance;
    public static boolean isInitialized;

    public static String getResourceString(int resId) {
        return instance.getResources().getString(resId);
    }

    public abstract List<Class<? extends Activity>> getActivityClasses();

    @Override
    public final List<Class<? extends Activity>> getRegisteredActivities() {
        // Copies the parent's list so subclass activities are appended without altering what the
        // parent returned; parent entries come first.
        ArrayList<Class<? extends Activity>> list = new ArrayList<>(super.getRegisteredActivities());
        list.addAll(getActivityClasses());
        return list;
    }


    /**
     * Last seen night-mode bits and orientation bit; both start at 0, so the first change with
     * night bits set or in portrait triggers an update.
     */
    public int nightMode;
    public int orientation;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Level 2 survives only when no branch below matches, which needs class 4 (over 6000 MiB)
        // and a performance level of 2 or more.
        int deviceLevel = 2;
        DataConfig.mode = 2;

        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi); //总内存
            // Bytes to MiB; the thresholds below are in MiB, e.g. 4096 MiB falls into class 2.
            long total = mi.totalMem / (1024 * 1024);
            int memClass;
            if (total <= 2000) { // 2g以下
                memClass = 0;
            } else if (total <= 3000) { // 3g以下
                memClass = 1;
            } else if (total <= 5000) { // 5g以下
                memClass = 2;
            } else if (total <= 6000) { // 6g以下
                memClass = 3;
            } else {
                memClass = 4;
            }
            int performance = DeviceInfo.getPerformanceLevel();
            // Past this first test the class is 3 or 4 and performance is neither 0 nor 1: class 3
            // with 2+ gives 1, class 3 with a negative level gives -1, class 4 with a negative
            // level gives 1, class 4 with 2+ keeps 2.
            if (memClass <= 2 || performance == 0 || performance == 1) {
                deviceLevel = 0;
            } else if (memClass == 3 && performance >= 1) {
                deviceLevel = 1;
            } else if (memClass <= 3) {
                deviceLevel = -1;
            } else if (performance <= 1) {
                deviceLevel = 1;
            }
        } catch (Throwable e) {
            // Any failure while rating, including one from DeviceInfo, yields -1, which does not
            // count as low memory.
            e.printStackTrace();
            deviceLevel = -1;
        }
        // 3. 应用参与评级，更新性能等级
        isLowMemoryDevice = deviceLevel == 0;
        ErrorHooks.handler = new ThrowableLogger();

        // Finds this process's name by pid; a null list or no match leaves it empty, which never
        // equals the package name.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        String processName = "";
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
        }
        // Only the main process gets the helper; the null check registers one shared
        // ActivityHelper, while a listener is added on each onCreate.
        if (Objects.equals(processName, getPackageName())) {
            if (ActivityHelper.instance == null) {
                ActivityHelper activityHelper = new ActivityHelper();
                ActivityHelper.instance = activityHelper;
                registerActivityLifecycleCallbacks(activityHelper);
            }
            ActivityHelper.instance.listeners.add(new ActivityStateListener(this));
        }

        ServiceLocator.provider = new AppServiceProvider();
    }

    @Override
    public int getAppMode() {
        return 3;
    }

    @Override
    public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // API levels above 33 use the overload with a flags argument (value 2); lower levels keep
        // the two-argument call.
        return Build.VERSION.SDK_INT > 33 ? super.registerReceiver(receiver, filter, 2) : super.registerReceiver(receiver, filter);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Masking with 1 maps ORIENTATION_PORTRAIT (1) to 1, and ORIENTATION_LANDSCAPE (2) and
        // undefined (0) to 0.
        int orientation = newConfig.orientation & 1;
        LogUtils.debug("BaseApplication", "night mode = " + nightMode + ",orientation = " + orientation);
        // Other configuration changes, such as locale, leave notifications untouched.
        if (nightMode != this.nightMode || this.orientation != orientation) {
            this.nightMode = nightMode;
            this.orientation = orientation;
            NotifyUpdater.update(AbstractApplication.getApplication());
        }
    }
}
