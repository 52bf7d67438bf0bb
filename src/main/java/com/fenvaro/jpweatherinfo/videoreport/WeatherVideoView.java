/*
 * WebView that, while enabled, reapplies page tweaks on every draw: it hides a fixed set of page
 * elements by class name and uses injected JavaScript to zero some paddings and heights once the
 * page has loaded. After each draw it also toggles a header view in the owning fragment's binding
 * at most once per second. The header is hidden while the web view can go back and shown
 * otherwise. The draw listener must be a DrawListenerImpl, because its fragment holds the
 * timestamp and the binding used here.
 */
package com.fenvaro.jpweatherinfo.videoreport;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import bindings.VideoReportBinding;

import webview.BaseWebView;

public class WeatherVideoView extends BaseWebView {

    public static final int DEFAULT_VALUE = 0;

    public DrawListener drawListener;
    public boolean enabled;

    public WeatherVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        long currentTimeMillis = System.currentTimeMillis();
        // Fixing text zoom at 100 percent keeps page text from following the system font scale.
        getSettings().setTextZoom(100);
    }

    /**
     * Each hideElement call goes through BaseWebView. The three script injections are each guarded
     * by pageLoaded, so before the page has loaded only the hideElement calls run.
     */
    public final void hideHeaderElements() {
        super.hideElement("c4-tabbed-header-modern-banner");
        super.hideElement("c4-tabbed-header-modern-profile-section");
        super.hideElement("single-column-browse-results-tabs cbox");
        super.hideElement("single-column-browse-results-tab-bar cbox");
        super.hideElement("c4-tabbed-header-banner");
        super.hideElement("c4-tabbed-header-channel cbox");
        super.hideElement("mobile-topbar-header cbox");
        super.hideElement("pivot-bar-item-tab pivot-w2w");
        super.hideElement("pivot-bar-item-tab pivot-shorts");
        super.hideElement("pivot-bar-item-tab pivot-library");
        super.hideElement("scbrr-tabs cbox");
        super.hideElement("section");
        if (pageLoaded) {
            loadUrl("javascript:(function(){ console.log('changePadding:app');document.getElementById('app').style.paddingTop='0px';})();");
        }
        if (pageLoaded) {
            loadUrl("javascript:(function(){ console.log('changePadding:player-container-id');document.getElementById('player-container-id').style.top='0px';})();");
        }
        if (pageLoaded) {
            loadUrl("javascript:(function(){ console.log('changeBottomNavigationHeight:ytm-pivot-bar-renderer');document.getElementsByTagName('ytm-pivot-bar-renderer')[0].style.height='0px';})();");
        }
        super.hideElement("compact-media-item-menu");
    }

    /**
     * Draws happen often, so the element hiding is reapplied whenever the page redraws, which also
     * covers elements that appear later.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enabled) {

            hideHeaderElements();
            if (drawListener != null) {
                // Any DrawListener that is not a DrawListenerImpl makes this cast throw a
                // ClassCastException.
                DrawListenerImpl impl = (DrawListenerImpl) drawListener;
                // Throttle: with lastUpdateTime at 5000 ms, a draw at 5600 ms is skipped and one
                // at 6000 ms updates. abs also lets the update go through if the clock moves
                // backwards by a second or more.
                if (Math.abs(System.currentTimeMillis() - impl.fragment.lastUpdateTime) >= 1000) {
                    impl.fragment.lastUpdateTime = System.currentTimeMillis();
                    if (((VideoReportBinding) impl.fragment.binding).videoWebView.canGoBack()) {
                        if (((VideoReportBinding) impl.fragment.binding).headerView.getVisibility() == View.VISIBLE) {
                            ((VideoReportBinding) impl.fragment.binding).headerView.setVisibility(View.GONE);
                        }
                    } else if (((VideoReportBinding) impl.fragment.binding).headerView.getVisibility() == View.GONE) {
                        ((VideoReportBinding) impl.fragment.binding).headerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * A marker with no methods; onDraw relies only on the DrawListenerImpl cast.
     */
    public interface DrawListener {
    }
}
