// Stand-in for the maker's promotion library (promotion.*), which no registry serves: cross-promotion
// of the maker's other apps. Its list is always empty, so nothing is promoted; back leaves the
// screen as the exit step does when there is nothing to show, and events go to EventLogger.
package promotion.tool.apps.core;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Pair;

import java.util.ArrayList;

import common.app.lib.util.EventLogger;

public class PromotionSdk {

    private static ArrayList<AppInfo> appInfoList = new ArrayList<>();

    /**
     * listPath names the promotion list shipped in the maker's library; the stand-in has none.
     */
    public static void init(Context context, String listPath) {
    }

    public static void loadAppInfo(Context context, AppInfoLoadListener listener) {
        listener.onAppInfoLoaded(new ArrayList<AppInfo>());
    }

    public static void setAppInfoList(ArrayList<AppInfo> list) {
        appInfoList = list == null ? new ArrayList<AppInfo>() : list;
    }

    /**
     * Would load the promotion views for the activity; there is nothing to load.
     */
    public static void prepare(Activity activity) {
    }

    public static void resetAll() {
        appInfoList = new ArrayList<>();
    }

    /**
     * Whether a promotion is waiting to be shown; never, with an empty list.
     */
    public static boolean isPending() {
        return false;
    }

    public static void handlePending(Activity activity) {
    }

    public static void handleStart(Activity activity) {
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode) {
    }

    /**
     * The exit step: with no app to promote, the activity is closed at once.
     */
    public static void handleBackPressed(Activity activity, boolean showExitPromotion) {
        activity.finish();
    }

    @SafeVarargs
    public static void logEvent(Context context, String event, Pair<String, String>... params) {
        EventLogger.logEvent(context, event, params);
    }
}
