package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click coming within 500 ms of the last one handled.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MILLIS = 500;

    private long lastClickTime;

    public abstract void onViewClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MILLIS) {
            return;
        }
        lastClickTime = now;
        onViewClick(view);
    }
}
