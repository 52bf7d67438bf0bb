// Stand-in for the maker's common menu library, which no registry serves: the "rate us" menu
// action, written from its one caller (MainToolbar). It opens this app's page in the store app.
package extras.app.common.ui.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MenuAction {

    /**
     * Opens the store page of this package; does nothing when no store app is installed.
     */
    public static void perform(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
