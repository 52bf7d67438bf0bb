// Stand-in for the maker's app framework library (net.fenvaro.android.xmlparser.*), which no
// registry serves: the toolbar's gift icon. It shows the promotion library's current gift and
// re-reads it every `delayed` milliseconds while switching; with no gift it stays hidden.
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import promotion.PromotionHelper;
import promotion.tool.apps.core.AppInfo;

public class GiftSwitchView extends AppCompatImageView {
    public ScheduledExecutorService newSingleThreadExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "gift-switch");
        thread.setDaemon(true);
        return thread;
    });
    public ScheduledFuture<?> future;
    public long delayed = 5000L;
    public AppInfo gift;
    public final Runnable runnable = () -> post(() -> setGift(PromotionHelper.firstGift));

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGift(AppInfo gift) {
        this.gift = gift;
        setVisibility(gift == null ? View.GONE : View.VISIBLE);
    }

    /** Stops the switching; the executor stays, so switching can start again. */
    public void stopSwitching() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }
}
