// Stand-in for the maker's system tools library (tools.system.core), which no registry serves: the
// overlay ("draw over other apps") permission. After the settings screen has been opened, it
// watches the permission and brings the activity back once it is granted.
package tools.system.core.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class OverlayPermissionHelper {

    public static final long CHECK_INTERVAL_MS = 500;
    public static final long CHECK_TIMEOUT_MS = 60_000;

    private static boolean canDrawOverlays(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }

    /**
     * Call after starting Settings.ACTION_MANAGE_OVERLAY_PERMISSION. Polls the permission for up
     * to a minute and, once granted, reorders the activity to the front.
     */
    public static void prepareOverlayPermission(final Activity activity) {
        if (canDrawOverlays(activity)) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (canDrawOverlays(activity)) {
                    Intent intent = new Intent(activity, activity.getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                } else if (System.currentTimeMillis() - start < CHECK_TIMEOUT_MS) {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        }, CHECK_INTERVAL_MS);
    }
}
