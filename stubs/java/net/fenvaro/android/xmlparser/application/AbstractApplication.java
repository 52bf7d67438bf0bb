// Stand-in for the maker's app framework library (net.fenvaro.android.xmlparser), which no registry
// serves: the Application base class. It starts Firebase from the app's resources. The app-open
// ad (over the activities that excludeAppOpenAd leaves) is an ad service: it never shows here.
package net.fenvaro.android.xmlparser.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractApplication extends Application {

    private static final String TAG = "AbstractApplication";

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
}
