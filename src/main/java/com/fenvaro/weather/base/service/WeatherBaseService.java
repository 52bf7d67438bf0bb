/*
 * Base for a short-lived background service that, on API 26 and later, moves itself to the
 * foreground with a silent, non-dismissable notification on a low-importance channel before
 * subclass work starts. Each start command forwards its intent to SyncManager and restarts a
 * 10-second timer that calls stopSelf, so the service stops ten seconds after the last start.
 * onDestroy removes the notification, then lets the subclass stop its work.
 */
package com.fenvaro.weather.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvaro.weather.base.application.BaseApplication;

import compat.NotificationBuilder;

import resources.Drawables;
import resources.Strings;

import sync.SyncManager;

public abstract class WeatherBaseService extends Service {

    /**
     * Bound to the looper of the constructing thread; the stop timer runs there.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    public abstract void startWork();

    public abstract void stopWork();

    public WeatherBaseService() {
        stopTask = new StopServiceTask();
    }

    public StopServiceTask stopTask;

    // 关闭后台service task
    private final class StopServiceTask implements Runnable {
        @Override
        public void run() {
            stopSelf();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("WeatherBaseService", "onCreate()");

        // Below O, or when no NotificationManager is returned, no channel or foreground
        // notification is made and work starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                // This channel id must match the one given to the builder below, or the
                // notification has no channel.
                String id = "Widget Update Service";
                String name = BaseApplication.getResourceString(Strings.Wech_widget_setup_title);
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                // Null sound keeps the repeated update notification silent.
                channel.setSound(null, null);
                m.createNotificationChannel(channel);
                NotificationBuilder builder = new NotificationBuilder(this, "Widget Update Service");
                builder.showWhen = false;
                builder.notification.icon = Drawables.ic_base_notification_notify;
                builder.setContentTitle(getString(Strings.app_name));
                builder.setContentText(getString(Strings.Wech_widget_setup_title) + " " +
                        getString(Strings.Wech_updatingData));
                Notification notification = builder.build();
                // These flags keep the user from clearing the notification while the service runs.
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                startForeground(10003, notification);
            }
        }

        startWork();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from stopWork are caught and printed so destruction completes and the
            // final log line still runs.
            stopForeground(true);
            stopWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("WeatherBaseService", "onDestroy()");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("WeatherBaseService", "onStartCommand()");
        // With START_STICKY the system may restart the service with a null intent, which is passed
        // on unchanged.
        SyncManager.handleIntent(intent);
        // Removing before posting keeps one pending stop, so starts at 0 s and 6 s stop the
        // service at 16 s.
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, 10000);
        return Service.START_STICKY;
    }
}
