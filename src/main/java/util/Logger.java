package util;

import android.util.Log;

/**
 * Debug log of the screens.
 */
public class Logger {
    public static final String TAG = "Weather10";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
