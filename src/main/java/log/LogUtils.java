package log;

import android.util.Log;

/**
 * Debug log of the screens.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
