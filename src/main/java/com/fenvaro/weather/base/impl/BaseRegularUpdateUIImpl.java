/*
 * Calls refreshUI when the screen may be stale: on resume it refreshes if an hour or more passed
 * since the last resume or the hour of day changed. It then schedules a task at the next hour
 * boundary that refreshes and reposts itself hourly. Pause and destroy cancel the pending task, so
 * timed refreshes run only while resumed.
 */
package com.fenvaro.weather.base.impl;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Calendar;

public abstract class BaseRegularUpdateUIImpl implements LifecycleObserver {
    public long lastUpdateTime = 0;
    public int lastHour = 0;
    /**
     * Uses the looper of the thread that constructs this object; the hourly task runs there.
     */
    public final Handler handler = new Handler();
    public final HourlyRefreshTask hourlyTask = new HourlyRefreshTask();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // lastUpdateTime is 0 only before the first resume, so that resume never refreshes and
        // just records the hour; abs also catches a clock set back an hour or more.
        long currentTimeMillis = System.currentTimeMillis();
        // 1小时同步一次数据
        if (Math.abs(currentTimeMillis - lastUpdateTime) >= 60 * 60 * 1000 && lastUpdateTime != 0) {
            refreshUI();
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // 跨过一个小时更新界面，无论是向前向后
            if (hour != lastHour && lastUpdateTime != 0) {
                refreshUI();
            }
            lastHour = hour;
        }
        lastUpdateTime = currentTimeMillis;
        // Seconds to the next epoch hour boundary: at 45 min past one the remainder is 2700, so
        // the task runs in 900 s; exactly on the hour it waits 3600 s.
        long l = 60 * 60 - (currentTimeMillis / 1000) % (60 * 60);
        // Removing first keeps a single pending task across repeated resumes.
        handler.removeCallbacks(hourlyTask);
        handler.postDelayed(hourlyTask, l * 1000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        handler.removeCallbacks(hourlyTask);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        handler.removeCallbacks(hourlyTask);
    }

    public abstract void refreshUI();


    private final class HourlyRefreshTask implements Runnable {
        @Override
        public final void run() {
            refreshUI();
            handler.postDelayed(hourlyTask, 60 * 60 * 1000);
        }
    }
}
