/*
 * Configures this app's shared singletons at startup after BaseApplication's setup: settings
 * storage, the skin controller, the weather data API with its HTTP client and observers, a UI
 * helper API, sync configuration, and notification workers tied to sync events. Most steps write
 * static fields of other classes, so order matters where a later step reads an earlier one, such
 * as WeatherUiHelper.context before its preferences, or the one ApiConfig given to SyncConfig and
 * later NotifyCenter. It also builds the widget style catalogue as one module with four style
 * groups and adds four activities to the registered list.
 */
package com.fenvaro.weather10;

import alarm.AlarmScheduler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import api.ApiConfig;

import appctx.ContextHolder;

import appsettings.AppSettings;

import com.fenvaro.weather.base.application.BaseApplication;
import com.fenvaro.weather10.ui.activity.LaunchLocationActivity;
import com.fenvaro.weather10.ui.activity.SettingsActivity;
import com.fenvaro.weather10.ui.widgets.bg_view.base.BasePicBackgroundView;

import common.AppContext;
import common.Logger;
import common.SettingsStore;

import compat.CompatHooks;

import fenvaro.lib.weather.remote_view.ui.configuration._Widget5x2StyleConfigurationActivity;
import fenvaro.lib.weather.remote_view.ui.configuration._WidgetAutoConfigurationActivity;

import datacallback.DataCallback;

import extrastyle.AppExtraStyleGroup;
import extrastyle.ExtraDefaultStyle;

import foreground.ForegroundNotifier;

import group.ExtraStyleGroup;
import group.PrimaryStyleGroup;
import group.SecondaryStyleGroup;
import group.TertiaryStyleGroup;
import group.WidgetGroup;

import handlers.DefaultHandler;

import http.HttpClient;

import httputil.Durations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import log.LogUtils;

import maplayer.MapLayerController;

import module.RemoteViewModule;
import module.StyledRemoteViewModule;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import notifications.NotifyCenter;

import observers.DataObservers;

import primarystyle.AppPrimaryStyleGroup;
import primarystyle.PrimaryCustomStyle;
import primarystyle.PrimaryVariantStyle;

import remoteview.WeatherRemoteViewModule;

import requests.RequestConfig;

import secondarystyle.AppSecondaryStyleGroup;
import secondarystyle.SecondaryVariantStyle;

import skin.SkinManager;

import style.WidgetStyle;

import sync.DefaultSyncCallback;
import sync.SyncConfig;
import sync.SyncManager;

import tasks.BackgroundTasks;

import tertiarystyle.AppTertiaryStyleGroup;
import tertiarystyle.TertiaryCustomStyle;
import tertiarystyle.TertiaryVariantStyle;

import uihelper.EarthQuakeMapHelper;
import uihelper.WeatherUiHelper;

import uisettings.UiHelperSettings;

import viewconfig.RemoteViewConfig;

import weather.forecast.trend.alert.R;

import weatherdata.DataConfig;
import weatherdata.WeatherDataApi;
import weatherdata.WeatherInfoProvider;
import weatherdata.WeatherLocation;

import weatherview.WeatherViewController;

import worker.NotifiSyncListener;
import worker.NotifiWorker;
import worker.NotifiWorkerFore;

public class Weather10Application extends BaseApplication {
    /**
     * Set in the constructor, so it is true before any lifecycle call.
     */
    public Weather10Application() {
        isEnabled = true;
    }

    @Override
    public final String getPrivacyPolicyUrl() {
        return "https://policy.example/text/Weather10.txt";
    }

    public static int sessionCounter;
    /**
     * Same object as BaseApplication.instance but typed as this subclass; null until onCreate
     * runs.
     */
    public static Weather10Application instance2;
    public boolean isEnabled;

    @Override
    public final List<RemoteViewModule> getRemoteViewModules() {
        ArrayList<RemoteViewModule> list = new ArrayList<>();
        RemoteViewConfig config = WeatherRemoteViewModule.config;
        StyledRemoteViewModule module = new WeatherRemoteViewModule();
        SparseArray<WidgetGroup> groups = module.groups;

        PrimaryStyleGroup primaryGroup = new AppPrimaryStyleGroup();
        SparseArray<WidgetStyle> primaryStyles = primaryGroup.styles;
        // Keys 200 to 206 do not follow variant order (201 holds variant 5, 205 holds variant 1);
        // 206 is the custom style.
        primaryStyles.put(200, new PrimaryVariantStyle(0));
        primaryStyles.put(201, new PrimaryVariantStyle(5));
        primaryStyles.put(202, new PrimaryVariantStyle(4));
        primaryStyles.put(203, new PrimaryVariantStyle(2));
        primaryStyles.put(204, new PrimaryVariantStyle(3));
        primaryStyles.put(205, new PrimaryVariantStyle(1));
        primaryStyles.put(206, new PrimaryCustomStyle());
        groups.put(0, primaryGroup);

        SecondaryStyleGroup secondaryGroup = new AppSecondaryStyleGroup();
        SecondaryVariantStyle secondaryStyle0 = new SecondaryVariantStyle(0);
        // Secondary and most tertiary styles are keyed by the id each style reports through getId.
        secondaryGroup.styles.put(secondaryStyle0.getId(), secondaryStyle0);
        SecondaryVariantStyle secondaryStyle1 = new SecondaryVariantStyle(1);
        secondaryGroup.styles.put(secondaryStyle1.getId(), secondaryStyle1);
        SecondaryVariantStyle secondaryStyle2 = new SecondaryVariantStyle(2);
        secondaryGroup.styles.put(secondaryStyle2.getId(), secondaryStyle2);
        groups.put(1, secondaryGroup);

        TertiaryStyleGroup tertiaryGroup = new AppTertiaryStyleGroup();
        TertiaryVariantStyle tertiaryStyle4 = new TertiaryVariantStyle(4);
        tertiaryGroup.styles.put(tertiaryStyle4.getId(), tertiaryStyle4);
        TertiaryVariantStyle tertiaryStyle5 = new TertiaryVariantStyle(5);
        tertiaryGroup.styles.put(tertiaryStyle5.getId(), tertiaryStyle5);
        TertiaryVariantStyle tertiaryStyle1 = new TertiaryVariantStyle(1);
        tertiaryGroup.styles.put(tertiaryStyle1.getId(), tertiaryStyle1);
        TertiaryVariantStyle tertiaryStyle6 = new TertiaryVariantStyle(6);
        tertiaryGroup.styles.put(tertiaryStyle6.getId(), tertiaryStyle6);
        TertiaryVariantStyle tertiaryStyle0 = new TertiaryVariantStyle(0);
        tertiaryGroup.styles.put(tertiaryStyle0.getId(), tertiaryStyle0);
        TertiaryVariantStyle tertiaryStyle2 = new TertiaryVariantStyle(2);
        tertiaryGroup.styles.put(tertiaryStyle2.getId(), tertiaryStyle2);
        TertiaryCustomStyle tertiaryCustomStyle = new TertiaryCustomStyle();
        // The custom tertiary style takes the fixed key 305, put between variants 2 and 3.
        tertiaryGroup.styles.put(305, tertiaryCustomStyle);
        TertiaryVariantStyle tertiaryStyle3 = new TertiaryVariantStyle(3);
        tertiaryGroup.styles.put(tertiaryStyle3.getId(), tertiaryStyle3);
        groups.put(2, tertiaryGroup);

        ExtraStyleGroup extraGroup = new AppExtraStyleGroup();
        ExtraDefaultStyle extraStyle = new ExtraDefaultStyle();
        extraGroup.styles.put(400, extraStyle);
        groups.put(3, extraGroup);

        // One module holds all four groups.
        list.add(module);
        return list;
    }

    @Override
    public final List<Class<? extends Activity>> getActivityClasses() {
        // Appended after the parent's activities by BaseApplication.getRegisteredActivities.
        ArrayList<Class<? extends Activity>> list = new ArrayList<>();
        list.add(LaunchLocationActivity.class);
        list.add(_Widget5x2StyleConfigurationActivity.class);
        list.add(_WidgetAutoConfigurationActivity.class);
        list.add(SettingsActivity.class);
        return list;
    }

    @Override
    public final void onCreate() {
        // Runs the base setup first; it sets BaseApplication.instance, which the initExtras call
        // below dereferences.
        super.onCreate();
        instance2 = this;
        BaseApplication.isMainProcessReady = true;
        Logger.enabled = true;
        // Repeats the value the base onCreate already set.
        DataConfig.mode = 2;
        // Mode 0 is MODE_PRIVATE.
        SettingsStore.preferences = getSharedPreferences("SettingsModule", 0);
        Boolean settingsEnabled = AppSettings.enabled;

        AppContext.application = AbstractApplication.getApplication();

        WeatherViewController viewController = new WeatherViewController(0);
        SkinManager skinManager = SkinManager.Holder.INSTANCE;
        skinManager.controller = viewController;

        int dataMode = DataConfig.mode;
        // Runs only while WeatherDataApi has no context; inside the lock it sets the context, an
        // HTTP client with timeout Durations.toTimeout(30L), the request debug flag copied from
        // WeatherDataApi.debug, and preferences, then calls WeatherInfoProvider.init.
        if (WeatherDataApi.context == null) {
            synchronized (WeatherDataApi.class) {
                WeatherDataApi.context = this;
                WeatherDataApi.debug = false;

                HttpClient.Builder builder = new HttpClient.Builder();
                builder.timeout = Durations.toTimeout(30L);
                WeatherDataApi.httpClient = new HttpClient(builder);
                RequestConfig.Flags.debug = WeatherDataApi.debug;
                WeatherDataApi.preferences = getSharedPreferences("_WeatherDataApiSettings2021", 0);

                WeatherInfoProvider.init();
                // Wakes threads waiting on the WeatherDataApi class monitor once init is done;
                // legal because that monitor is held.
                WeatherDataApi.class.notifyAll();
            }
        }
        // LogUtils output is off from here on, while Logger was turned on above.
        LogUtils.enabled = false;
        WeatherDataApi.callback = new DataCallback();
        WeatherInfoProvider.Observer observer = DataObservers.widgetObserver;
        ArrayList<WeatherLocation> locations = WeatherInfoProvider.locations;
        // Skipped when null; the add holds the set's monitor, and HashSet ignores an observer
        // already present.
        if (observer != null) {
            HashSet<WeatherInfoProvider.Observer> set = WeatherInfoProvider.observers;
            synchronized (set) {
                set.add(observer);
            }
        }
        BasePicBackgroundView.pageCount = R.drawable.shape_main_default_bg;

        UiHelperSettings settings = new UiHelperSettings();
        MapLayerController mapLayer = EarthQuakeMapHelper.mapLayerController;
        // Must be set before the preferences call below, which reads WeatherUiHelper.context.
        WeatherUiHelper.context = this;
        WeatherUiHelper.debug = false;
        WeatherUiHelper.settings = settings;
        HttpClient.Builder uiHelperBuilder = new HttpClient.Builder();
        // Default builder, unlike the data API client, which sets a timeout.
        WeatherUiHelper.httpClient = new HttpClient(uiHelperBuilder);
        WeatherUiHelper.preferences = WeatherUiHelper.context.getSharedPreferences("WeatherUiHelperApi", 0);

        // The same instance later goes to NotifyCenter at the end of onCreate.
        ApiConfig apiConfig = new ApiConfig();
        // A throwable is reported and printed so startup goes on, but steps after the failing one
        // are skipped; if BackgroundTasks.start throws, no sync callback is set.
        try {
            // instance is this object and initExtras here is empty, so the call does nothing.
            BaseApplication.instance.initExtras();
            boolean syncReady = SyncManager.ready;
            SyncConfig.context = this;
            SyncConfig.debug = false;
            SyncConfig.apiConfig = apiConfig;
            CompatHooks.handler = new DefaultHandler();
            BackgroundTasks.start();
            SyncConfig.setCallback(new DefaultSyncCallback());
        } catch (Throwable throwable) {
            Logger.report(throwable);
            throwable.printStackTrace();
        }

        AlarmScheduler pAlarmManager = new AlarmScheduler(this);
        NotifiWorker notifiWorker = new NotifiWorker(this);

        // Links sync events to the notification worker; added while holding the listener set's
        // monitor.
        NotifiSyncListener syncListener = new NotifiSyncListener(notifiWorker, this);
        HashSet<SyncManager.Listener> syncListeners = SyncManager.listeners;
        synchronized (syncListeners) {
            syncListeners.add(syncListener);
        }
        Context applicationContext = getApplicationContext();
        NotifiWorkerFore notifiWorkerFore = new NotifiWorkerFore(notifiWorker, pAlarmManager, this);
        // When the application context is not an Application, ForegroundNotifier is not
        // initialized but the remaining steps still run.
        if (!(applicationContext instanceof Application)) {
            Log.i("NotifiWorker-fore", "init err");
        } else {
            try {
                // Same pid lookup as BaseApplication: ForegroundNotifier starts only in the
                // process named after the package; a null process list leaves the name empty and
                // skips it.
                ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                String processName = "";
                if (runningAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                        if (runningAppProcess.pid == android.os.Process.myPid()) {
                            processName = runningAppProcess.processName;
                            break;
                        }
                    }
                }
                if (Objects.equals(processName, applicationContext.getPackageName())) {
                    ForegroundNotifier.init(applicationContext);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        ContextHolder.context = applicationContext.getApplicationContext();
        NotifyCenter.apiConfig = apiConfig;
        // The foreground worker built above, wrapping notifiWorker and the alarm scheduler.
        NotifyCenter.worker = notifiWorkerFore;
    }

    /**
     * These four hooks are empty and final, so subclasses cannot add work; onCreate calls
     * initExtras, which does nothing.
     */
    @Override
    public final void initLibraries() {
    }

    @Override
    public final void initServices() {
    }

    @Override
    public final void initUi() {
    }

    @Override
    public final void initExtras() {
    }

    /**
     * Returns the same 3 as BaseApplication, but final so no further subclass can change it.
     */
    @Override
    public final int getAppMode() {
        return 3;
    }
}
