// Stand-in for the maker's app framework library (net.fenvaro.android.xmlparser), which no registry
// serves: the privacy policy entry. It opens the policy page in the browser; the address is the
// app's string resource "privacy_policy_url".
package net.fenvaro.android.xmlparser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class PrivacyActivity {

    /**
     * Opens url, or the app's privacy policy address when url is null. The stand-in has no
     * consent step, so agreeMode changes nothing.
     */
    public static void startActivity(Context context, String url, boolean agreeMode) {
        if (url == null) {
            int id = context.getResources().getIdentifier("privacy_policy_url", "string", context.getPackageName());
            url = id == 0 ? null : context.getString(id);
        }
        if (TextUtils.isEmpty(url)) {
            Log.w("PrivacyActivity", "No privacy policy address");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PrivacyActivity", "No browser for " + url);
        }
    }
}
