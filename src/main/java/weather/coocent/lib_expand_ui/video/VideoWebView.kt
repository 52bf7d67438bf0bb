/*
 * A BaseWebView with text zoom fixed at 100. While shouldHideElements is true, each draw hides a
 * fixed set of page elements by class name. It also runs three JavaScript snippets that zero a
 * padding, a top offset and a bar height, each only when JAVASCRIPT_INIT is true. The
 * draw-listener setters have empty bodies, and the getter returns null.
 */
package weather.coocent.lib_expand_ui.video

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import draw.DrawListener

import web.BaseWebView

class VideoWebView(context: Context, attrs: AttributeSet?) :
    BaseWebView(context, attrs) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    fun setDrawListener(drawListener: DrawListener?) {

    }

    fun getMDrawListener(): DrawListener? {
        return null
    }

    fun setMDrawListener(drawListener: DrawListener?) {

    }


    var shouldHideElements = false
    /**
     * The hiding runs on every draw while the flag is set, so elements the page adds later are
     * hidden again on the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (shouldHideElements) {
            hideNonEssentialElements()
        }
    }

    init {
        // Fixing the zoom at 100 stops the system font scale from changing the page's text size.
        settings.textZoom = 100
    }

    fun hideNonEssentialElements() {
        hideByClassName("c4-tabbed-header-modern-banner")
        hideByClassName("c4-tabbed-header-modern-profile-section")
        hideByClassName("single-column-browse-results-tabs cbox")
        hideByClassName("single-column-browse-results-tab-bar cbox")
        hideByClassName("c4-tabbed-header-banner")
        hideByClassName("c4-tabbed-header-channel cbox")
        hideByClassName("mobile-topbar-header cbox")
        hideByClassName("pivot-bar-item-tab pivot-w2w")
        hideByClassName("pivot-bar-item-tab pivot-shorts")
        hideByClassName("pivot-bar-item-tab pivot-library")
        hideByClassName("scbrr-tabs cbox")
        hideByClassName("section")
        // Each script is sent through loadUrl with a javascript: URL and runs in the current page.
        if (JAVASCRIPT_INIT) {
            loadUrl("javascript:(function(){ console.log('changePadding:app');document.getElementById('app').style.paddingTop='0px';})();")
        }
        if (JAVASCRIPT_INIT) {
            loadUrl("javascript:(function(){ console.log('changePadding:player-container-id');document.getElementById('player-container-id').style.top='0px';})();")
        }
        if (JAVASCRIPT_INIT) {
            loadUrl("javascript:(function(){ console.log('changeBottomNavigationHeight:ytm-pivot-bar-renderer');document.getElementsByTagName('ytm-pivot-bar-renderer')[0].style.height='0px';})();")
        }
        // This class is hidden after the scripts, still inside the same draw pass.
        hideByClassName("compact-media-item-menu")
    }
}
