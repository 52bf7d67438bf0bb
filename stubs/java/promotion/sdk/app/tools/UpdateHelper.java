// Stand-in for the maker's promotion library (promotion.*), which no registry serves: the update
// check. The maker's update server can't be had; the stand-in's answer is latestVersionCode, and a
// newer version opens the store page, otherwise the app says it is up to date.
package promotion.sdk.app.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import promotion.sdk.app.tools.rate.RateHelper;

public class UpdateHelper {

    /**
     * The newest version code the update source reports; 0 means none newer is known.
     */
    public static int latestVersionCode = 0;

    public static void checkForUpdate(Activity activity) {
        if (latestVersionCode > installedVersionCode(activity)) {
            RateHelper.openStorePage(activity);
            return;
        }
        int id = activity.getResources().getIdentifier("promotion_update_latest", "string", activity.getPackageName());
        if (id != 0) {
            Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
        }
    }

    private static int installedVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
