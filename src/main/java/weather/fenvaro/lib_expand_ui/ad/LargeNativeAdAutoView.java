/*
 * Holds one native ad, requested when the layout attaches to a window and released when it
 * detaches. A request is made only on displays at least 1850 px tall, when ads are not switched
 * off, and when no load is running and no ad is held. The shared AdManager fills the view through
 * a callback. The loading, destroyed and nativeAd fields carry state between these steps, and
 * releaseAd resets them so a later attach can load again.
 */
package weather.fenvaro.lib_expand_ui.ad;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import nativead.NativeAdHolder;

import admanager.AdManager;

public class LargeNativeAdAutoView extends LinearLayout {

    public Map textIdAndColorMap;
    public Map bgIdAndColorMap;

    public boolean loading = false;
    public boolean destroyed = false;
    public NativeAdHolder nativeAd;

    public LargeNativeAdAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextIdAndColorMap(Map<Integer, Integer> textIdAndColorMap) {
        this.textIdAndColorMap = textIdAndColorMap;
    }

    public void setBgIdAndColorMap(Map<Integer, Integer> bgIdAndColorMap) {
        this.bgIdAndColorMap = bgIdAndColorMap;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the full display height in physical pixels, so a 1080×1920 screen loads an ad and a
        // 720×1280 screen does not.
        if (Resources.getSystem().getDisplayMetrics().heightPixels < 1850) {
            return;
        }
        if (adconfig.AdSwitch.isAdsDisabled(getContext())) {
            return;
        }
        // Prevents a second request while one is pending or an ad is already shown.
        if (!loading && nativeAd == null) {
            loading = true;
            destroyed = false;
            AdManager adManager = adprovider.AdManagerProvider.getInstance(((Application) getContext().getApplicationContext()));
            Context context = getContext();
            adcallback.AdViewCallback callback = new adcallback.AdViewCallback(0, this);
            ArrayList sources = adManager.adSources;
            // With no sources, no request is made, but loading stays true until releaseAd runs.
            if (!sources.isEmpty()) {
                // The number 302 identifies this slot, and releaseAd passes the same number to
                // removeAd.
                adManager.loadNativeAd(context, sources.listIterator(), this, 302, 1, 0, callback);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAd();
    }

    public final void releaseAd() {
        // Set first so the flag is raised even if a later step throws.
        destroyed = true;
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
            adprovider.AdManagerProvider.getInstance(((Application) getContext().getApplicationContext())).removeAd(this, 302);
            loading = false;
            removeAllViews();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
