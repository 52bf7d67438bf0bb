package fenvaro.app.weather.app_base.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.background.BackgroundManager;
import app.weather.format.ContextFontScale;

/**
 * Base of the app's screens. It applies the stored font scale to the base context, keeps the
 * window background in step with the current weather background, and recreates itself after a
 * display setting changed while it was open (see notifyConfigurationChange).
 */
public abstract class WeatherActivityBase extends AppCompatActivity {

    /**
     * Raised by notifyConfigurationChange. Each screen remembers the value it was created with and
     * recreates itself on resume when it is out of date.
     */
    public static int configurationVersion = 0;

    public int createdConfigurationVersion;

    public final BackgroundManager.BackgroundListener windowBackgroundListener = new BackgroundManager.BackgroundListener() {
        @Override
        public void onBackgroundChanged() {
            updateWindowBackground();
        }
    };

    /**
     * Called after a display setting (the font size) changed; the open screens pick it up when
     * they come back to the front.
     */
    public static void notifyConfigurationChange() {
        configurationVersion++;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextFontScale.applyFontScale(newBase, getClass().getSimpleName()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdConfigurationVersion = configurationVersion;
        BackgroundManager.addBackgroundListener(windowBackgroundListener);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is set by now, so the blurred background finds its root view.
        updateWindowBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (createdConfigurationVersion != configurationVersion) {
            createdConfigurationVersion = configurationVersion;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        BackgroundManager.removeBackgroundListener(windowBackgroundListener);
        super.onDestroy();
    }

    /**
     * Puts the blurred weather background behind the view with id activity_root. Screens that draw
     * their background themselves override this with an empty body.
     */
    public void updateWindowBackground() {
        BackgroundManager.applyActivityBackground(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
