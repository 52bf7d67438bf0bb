// Stand-in for the maker's promotion library (promotion.*), which no registry serves: "rate this
// app" opens the app's page in the store app through an intent.
package promotion.sdk.app.tools.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class RateHelper {

    public static void rate(Activity activity) {
        openStorePage(activity);
    }

    /**
     * Returns false when no store app can show the page.
     */
    public static boolean openStorePage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("RateHelper", "No store app", e);
            return false;
        }
    }
}
