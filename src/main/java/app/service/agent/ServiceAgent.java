/*
 * Base for agents that receive a WeatherServiceBase's lifecycle callbacks and start commands. It
 * keeps the service for subclasses to use and adds a hook for cancelling the agent's own
 * notification.
 */
package app.service.agent;

import android.content.Intent;
import android.content.res.Configuration;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;

public abstract class ServiceAgent {

    public WeatherServiceBase service;

    public ServiceAgent(WeatherServiceBase service) {
        this.service = service;
    }
    public abstract void onConfigurationChanged(Configuration newConfig);
    public abstract void onStart();
    public abstract void onStop();
    public abstract void onStartCommand(Intent intent, int flags, int startId);
    public abstract void onDestroy();

    public abstract void cancelNotification();
}
