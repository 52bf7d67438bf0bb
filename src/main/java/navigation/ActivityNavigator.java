package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens the app's screens. */
public class ActivityNavigator {

    /** Opens the screen of the given class; from outside an activity it starts a new task. */
    public static void start(Context context, Class<? extends Activity> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
