package fenvaro.app.weather.app_base.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;

import androidx.core.app.NotificationManagerCompat;

import app.citylist.SettingsStore;
import app.service.agent.AlertAgent;
import app.service.agent.DailyPushAgent;
import app.service.agent.HeadlineAgent;
import app.service.agent.LocationAgent;
import app.service.agent.ServiceAgent;
import app.service.agent.StaleEntryCleanupAgent;
import app.service.agent.TempChangeAgent;
import app.service.agent.WeatherNotification;
import app.weather.base.WeatherBase;
import app.weather.data3.WeatherData;

import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the weather service. It creates the agents (ongoing notification, city listeners,
 * alerts, headline, temperature change, daily push, stale data refresh) and passes every
 * lifecycle call on to them. Subclasses supply the intents and the overlay windows.
 */
public abstract class WeatherServiceBase extends Service {

    /**
     * One worker that runs the agents' tasks in order and ends when idle.
     */
    public final Executor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public final List<ServiceAgent> agents = new ArrayList<>();

    /**
     * From O on, a plain startService is allowed only while the app is in the foreground.
     */
    public static boolean canStartService(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        }
        return false;
    }

    public abstract void startListening();

    public abstract void stopListening();

    public abstract boolean isSticky();

    public abstract Intent createAlertIntent(int cityId, int alertId);

    public abstract Intent createCityIntent(int cityId);

    public abstract void showAlertWindow(WeatherData weatherData, WeatherAlertEntity entity);

    public abstract void showDailyPushWindow(WeatherData weatherData);

    /**
     * The notification city when it is still in the list, otherwise the first city; -1 without
     * cities.
     */
    public int getCurrentCityId() {
        int cityId = SettingsStore.getNotiCity();
        if (WeatherData.findByCityId(cityId) != null) {
            return cityId;
        }
        List<WeatherData> cities = WeatherData.getAllInstances();
        return cities.isEmpty() ? -1 : cities.get(0).getCityEntity().getCityId();
    }

    /**
     * Pushes are held back while the user has turned the app's notifications off.
     */
    public boolean isPushSuppressed() {
        return !NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public boolean isTestMode() {
        return WeatherBase.debugMode;
    }

    /**
     * Settings that change the shown values (units, theme) redraw everything, as a new start
     * command does.
     */
    public void onWeatherUpdated() {
        for (ServiceAgent agent : agents) {
            agent.onStartCommand(null, 0, 0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ongoing notification comes first, so the service enters the foreground at once.
        agents.add(new WeatherNotification(this));
        agents.add(new LocationAgent(this));
        agents.add(new AlertAgent(this));
        agents.add(new HeadlineAgent(this));
        agents.add(new TempChangeAgent(this));
        agents.add(new DailyPushAgent(this));
        agents.add(new StaleEntryCleanupAgent(this));
        for (ServiceAgent agent : agents) {
            agent.onStart();
        }
        startListening();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (ServiceAgent agent : agents) {
            agent.onStartCommand(intent, flags, startId);
        }
        return isSticky() ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ServiceAgent agent : agents) {
            agent.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        stopListening();
        for (ServiceAgent agent : agents) {
            agent.onStop();
            agent.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
