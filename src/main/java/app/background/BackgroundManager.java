/*
 * Holds the app-wide background choice as static state: drawable ids for the plain, blurred and
 * animated backgrounds plus an animation file name, all derived from a weather code and a day
 * flag. updateBackground recomputes these from the theme setting. applyBackground recomputes them
 * from the last stored inputs and then calls every registered background listener; notifyRefresh
 * calls the refresh listeners. applyActivityBackground draws the blurred background on an
 * activity's root view, and after an OutOfMemoryError it decodes the image itself from then on. A
 * call-debounce check and an ad-gated activity launcher share the same static class.
 */
package app.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.citylist.SettingsStore;
import weather.resource.WeatherResources;

import ads.kit.mediation.manager.control.AdCallback;
import ads.kit.mediation.manager.control.AdsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import weather.forecast.trend.alert.R;

public class BackgroundManager {

    /**
     * Defaults used until updateBackground first assigns the four resource fields.
     */
    public static int weatherBackground = R.mipmap.bg_main_sunny_day;
    public static int blurBackground = R.mipmap.blur_bg_main_sunny_day;
    public static String svgBackground = "svga_bg_main_sunny.svga";
    public static int animBackground = R.mipmap.bg_main_sunny_day;
    /**
     * The raw inputs of the last updateBackground call, not the theme-adjusted ones, so
     * applyBackground can redo the choice after the theme setting changes.
     */
    public static int currentWeatherCode = 1;
    public static boolean currentDayTime = true;
    /**
     * Once set, applyActivityBackground skips setBackgroundResource and decodes the bitmap itself;
     * nothing here resets it.
     */
    public static boolean useBitmapFallback = false;
    /**
     * Millisecond timestamp of the last call that isCalledWithin counted as not recent; it starts
     * at 0, so the first check is never recent.
     */
    public static long lastCallTime;

    /**
     * HashSets keep one entry per listener however often it is added, and they notify in no fixed
     * order.
     */
    public static final HashSet<RefreshListener> refreshListeners = new HashSet<RefreshListener>();
    public static final HashSet<BackgroundListener> backgroundListeners = new HashSet<BackgroundListener>();

    public interface BackgroundListener {
        void onBackgroundChanged();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public static void addBackgroundListener(BackgroundListener listener) {
        if (listener != null) {
            backgroundListeners.add(listener);
        }
    }

    public static void addRefreshListener(RefreshListener listener) {
        if (listener != null) {
            refreshListeners.add(listener);
        }
    }

    /**
     * Example: with theme 0 and isDayTime false, dayTime is false; with theme 2 it is true
     * whatever isDayTime says.
     */
    public static void updateBackground(int code, boolean isDayTime) {
        currentWeatherCode = code;
        currentDayTime = isDayTime;
        int theme = SettingsStore.getTheme();
        // Theme 1 forces night, theme 2 forces day, otherwise the given time of day is used.
        boolean dayTime = theme != 1 && (theme == 2 || isDayTime);
        weatherBackground = WeatherResources.getWeatherBackground(code, dayTime);
        blurBackground = WeatherResources.getBlurBackground(code, dayTime);
        svgBackground = WeatherResources.getSvgBackground(code, dayTime);
        animBackground = WeatherResources.getAnimBackground(code, dayTime);
    }

    /**
     * Decodes with RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888, halving
     * memory; returns null when the stream cannot be decoded.
     */
    public static BitmapDrawable loadBitmapDrawable(Resources res, int resId) {
        InputStream is = res.openRawResource(resId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapDrawable result = null;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        // A failure to close is ignored because the bitmap has already been decoded by then.
        try {
            is.close();
        } catch (IOException e2) {
        }
        if (bitmap != null) {
            result = new BitmapDrawable(res, bitmap);
        }
        return result;
    }

    public static boolean isRecentCall() {
        return isCalledWithin(250);
    }

    // Returns true if the previous recorded call lies less than the given milliseconds back; otherwise records this call.
    public static boolean isCalledWithin(int interval) {
        boolean isRecent = true;
        final long current = System.currentTimeMillis();
        final long timeInterval = current - lastCallTime;
        // Example with interval 250 and lastCallTime 1000: at 1100 the gap is 100, so the call is
        // recent and the timestamp stays; at 1300 the gap is 300, so 1300 is recorded and false
        // returned. A gap of zero or less, from a repeated millisecond or a clock set back, also
        // counts as not recent.
        if (timeInterval >= interval || timeInterval <= 0) {
            lastCallTime = current;
            isRecent = false;
        }
        return isRecent;
    }

    public static void applyBackground() {
        // Recomputing first ensures listeners read resource ids that reflect the current theme
        // setting.
        updateBackground(currentWeatherCode, currentDayTime);

        for (BackgroundListener listener : backgroundListeners) {
            listener.onBackgroundChanged();
        }
    }

    public static void notifyRefresh() {
        for (RefreshListener listener : refreshListeners) {
            listener.onRefresh();
        }
    }

    public static void removeBackgroundListener(BackgroundListener listener) {
        if (listener != null) {
            backgroundListeners.remove(listener);
        }
    }

    public static void removeRefreshListener(RefreshListener listener) {
        if (listener != null) {
            refreshListeners.remove(listener);
        }
    }

    public static void applyActivityBackground(final Activity activity) {
        boolean fallback = false;

        // Activities without a view with this id are left unchanged.
        View mainLayout = activity.findViewById(R.id.activity_root);
        if (mainLayout == null) {
            return;
        }

        final Window window = activity.getWindow();
        // Clearing the window background leaves only the root view's background to be drawn.
        window.setBackgroundDrawable(null);

        if (BackgroundManager.useBitmapFallback) {
            fallback = true;
        } else {
            try {
                mainLayout.setBackgroundResource(BackgroundManager.blurBackground);
            } catch (OutOfMemoryError error) {
                // After an OutOfMemoryError the code requests a collection, reports the error, and
                // retries below with the smaller RGB_565 decode.
                Runtime.getRuntime().gc();
                useBitmapFallback = true;
                FirebaseCrashlytics.getInstance().recordException(error);
                fallback = true;
            }
        }

        if (fallback) {
            BitmapDrawable bitmapDrawable = loadBitmapDrawable(activity.getResources(), BackgroundManager.blurBackground);
            // If the manual decode yields nothing, the resource is set directly once more.
            if (bitmapDrawable == null) {
                mainLayout.setBackgroundResource(blurBackground);
            } else {
                mainLayout.setBackground(bitmapDrawable);
            }
        }
    }

    public static boolean isBackgroundEnabled() {
        return SettingsStore.isAnimEnabled();
    }

    public static void startActivitiesSafely(final AppCompatActivity activity, final Intent... intents) {
        // The checks short-circuit: a null or finishing activity, or an empty intent array, starts
        // nothing. Otherwise, if showInterstitialAd returns true, the intents are started only
        // from its onComplete callback; if it returns false, they are started right away below.
        if (activity == null || activity.isFinishing() || intents.length == 0 || AdsHelper.getInstance().showInterstitialAd(new AdCallback() {
            @Override
            public void onComplete() {
                activity.startActivities(intents);
            }
        })) {
            return;
        }
        activity.startActivities(intents);
    }
}
