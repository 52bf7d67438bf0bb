// Stand-in for the maker's app framework library (net.fenvaro.android.xmlparser), which no registry
// serves: the Application base class. It starts Firebase from the app's resources and keeps the
// app-open-ad hook, whose ad never loads.
package net.fenvaro.android.xmlparser.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractApplication extends Application {

    private static final String TAG = "AbstractApplication";

    private int startedActivities = 0;

    /**
     * The app's name as the framework reports it.
     */
    public abstract String appName();

    /**
     * The market the app is published in; 0 is Google Play.
     */
    public abstract int store();

    /**
     * The key under which the update server knows the app.
     */
    public abstract String updateParams();

    public abstract boolean isDebug();

    /**
     * Activities over which no app-open ad may appear.
     */
    public List<Class<? extends Activity>> excludeAppOpenAd() {
        return new ArrayList<>();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFirebase();
        registerActivityLifecycleCallbacks(appOpenAdCallbacks);
    }

    /**
     * No google-services plugin writes an init provider, so the default FirebaseApp is started
     * here from the app's string resources (google_app_id, google_api_key, gcm_defaultSenderId,
     * project_id). Without google_app_id Firebase stays off.
     */
    private void initFirebase() {
        try {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseOptions options = FirebaseOptions.fromResource(this);
                if (options != null) {
                    FirebaseApp.initializeApp(this, options);
                } else {
                    Log.w(TAG, "No google_app_id resource; Firebase is not started");
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Firebase start failed", e);
        }
    }

    /**
     * When the app comes back to the foreground on an activity that is not excluded, an app-open
     * ad would be shown. The stand-in has no ad network, so no ad ever loads.
     */
    private final ActivityLifecycleCallbacks appOpenAdCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            if (startedActivities == 1 && !excludeAppOpenAd().contains(activity.getClass())) {
                showAppOpenAd(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Returns whether an ad was shown; with no ad loaded, never.
     */
    private boolean showAppOpenAd(Activity activity) {
        return false;
    }
}
