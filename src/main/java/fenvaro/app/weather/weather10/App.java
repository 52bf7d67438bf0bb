/*
 * Sets up the application and configures a shared weather base library at startup.
 * attachBaseContext installs MultiDex. onCreate stores the static instance, sets WeatherBase's
 * scale and debug suffix, then calls WeatherBase.init with the DEVELOP flag and hostCallbacks. The
 * other overrides give AbstractApplication the app name, store, update parameters, debug flag and
 * the activities that get no app open ad. hostCallbacks hands the library the intents it uses to
 * open screens: four of the five go to LauncherActivity and add a "launchTo" or "cityId" extra,
 * while notification intents open MainWeatherActivity directly; every intent carries a "from" tag
 * naming the callback.
 */
package fenvaro.app.weather.weather10;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import fenvaro.app.weather.remote_view.ui.configuration._Widget5x2StyleConfigurationActivity;
import fenvaro.app.weather.remote_view.ui.configuration._WidgetAutoConfigurationActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.service.MainWeatherService;

import app.weather.base.WeatherBase;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class App extends AbstractApplication {

    /**
     * Assigned in onCreate, so it is null until the Application's onCreate has run.
     */
    public static App instance;

    /**
     * Both isDebug and the WeatherBase.init call read this flag.
     */
    public static final boolean DEVELOP = false;
    public static final String APP_URL = "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert";

    public static final int AD_INTERVAL = 4;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so that classes in the secondary dex files
        // can be loaded before onCreate runs.
        MultiDex.install(base);
    }

    @Override
    public String appName() {
        return "Weather10";
    }

    @Override
    public int store() {
        return 0;
    }

    @Override
    public String updateParams() {
        return "weather10";
    }

    @Override
    public boolean isDebug() {
        return DEVELOP;
    }

    /**
     * Builds a new list on each call, excluding both widget configuration activities from the app
     * open ad.
     */
    @Override
    public List<Class<? extends Activity>> excludeAppOpenAd() {
        List<Class<? extends Activity>> list = new ArrayList<>();
        list.add(_Widget5x2StyleConfigurationActivity.class);
        list.add(_WidgetAutoConfigurationActivity.class);
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // These static fields are set before init is called, so anything init reads from them
        // already has these values.
        WeatherBase.scale = 0.6f;
        WeatherBase.debugSuffix = "weather10";
        WeatherBase.init(this, DEVELOP, hostCallbacks);
    }

    /**
     * As a field initializer this object exists from construction, so it is already non-null when
     * onCreate passes it to init.
     */
    public WeatherBase.HostCallbacks hostCallbacks = new WeatherBase.HostCallbacks() {

        @Override
        public Intent[] getMainActivityIntents(int cityId) {
            // The city id goes through the launcher rather than straight to the main screen; the
            // "from" extra names this callback as the source.
            return new Intent[]{
                    new Intent(App.this, LauncherActivity.class)
                            .putExtra("cityId", cityId)
                            .putExtra("from", "WeatherRemoteApi.getMainActivityIntents")
            };
        }

        @Override
        public Class<? extends Service> getServiceClass() {
            return MainWeatherService.class;
        }

        @Override
        public Intent[] getCityManagementIntents() {
            return new Intent[]{
                    new Intent(App.this, LauncherActivity.class)
                            .putExtra("launchTo", LauncherActivity.LAUNCH_TO_CITY_MANAGEMENT)
                            .putExtra("from", "WeatherRemoteApi.getCityManagementIntents")
            };
        }

        @Override
        public Intent[] getWidgetSettingsIntents() {
            return new Intent[]{
                    new Intent(App.this, LauncherActivity.class)
                            .putExtra("launchTo", LauncherActivity.LAUNCH_TO_WIDGET)
                            .putExtra("from", "WeatherRemoteApi.getWidgetSettingsIntents")
            };
        }

        @Override
        public Intent[] getVipBuyingPageIntents() {
            return new Intent[]{
                    new Intent(App.this, LauncherActivity.class)
                            .putExtra("from", "WeatherRemoteApi.getVipBuyingPageIntents")
            };
        }

        @Override
        public Intent[] getNotificationIntents(int cityId) {
            // SINGLE_TOP makes Android reuse a MainWeatherActivity that is already on top of its
            // task, delivering the intent through onNewIntent instead of stacking a second copy.
            return new Intent[]{
                    new Intent(App.this, MainWeatherActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("cityId", cityId)
                            .putExtra("from", "WeatherRemoteApi.getNotificationIntents")
            };
        }

        @Override
        public int getNotificationFlags(int level, boolean ongoing) {
            // Returns 0 for every level and ongoing value, so no extra notification flags are
            // requested.
            return 0;
        }
    };
}
