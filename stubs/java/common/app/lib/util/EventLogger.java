// Stand-in for the maker's common utility library (common.app.lib), which no registry serves: the
// analytics event logger. Events go to the Android log.
package common.app.lib.util;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

public class EventLogger {

    public static final String TAG = "EventLogger";

    @SafeVarargs
    public static void logEvent(Context context, String event, Pair<String, String>... params) {
        StringBuilder sb = new StringBuilder(event);
        for (Pair<String, String> param : params) {
            sb.append(' ').append(param.first).append('=').append(param.second);
        }
        Log.i(TAG, sb.toString());
    }
}
