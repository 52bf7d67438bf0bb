/*
 * Wraps a WebView with JavaScript turned on, records for each page load whether the main frame
 * failed, and reports failure or success to a single listener; hideElement uses the resulting
 * pageLoaded flag so that it injects script only into a loaded page.
 */
package webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that tells its listener whether the main page loaded.
 */
public class BaseWebView extends WebView {

    public interface IOnLoadResultListener {
        void onLoadFailed();

        void onLoadSuccess();
    }

    public IOnLoadResultListener loadResultListener;
    public boolean pageLoaded;
    private boolean loadFailed;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load clears both flags, so a result from the previous page doesn't
                // carry over.
                pageLoaded = false;
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for subresources such as images are ignored; only the main document
                // decides the result.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    if (loadResultListener != null) {
                        loadResultListener.onLoadFailed();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // WebView still calls onPageFinished after a main-frame error, so this check keeps
                // a failed load from also being reported as a success.
                if (!loadFailed) {
                    pageLoaded = true;
                    if (loadResultListener != null) {
                        loadResultListener.onLoadSuccess();
                    }
                }
            }
        });
    }

    public void setIOnLoadResultListener(IOnLoadResultListener listener) {
        loadResultListener = listener;
    }

    /** Hides the page's elements of the given class; does nothing until the page has loaded. */
    public void hideElement(String className) {
        if (pageLoaded) {
            // Runs the script in the page through a javascript: URL, which works only because the
            // constructor turns the JavaScript setting on.
            loadUrl("javascript:(function(){var e=document.getElementsByClassName('" + className
                    + "');for(var i=0;i<e.length;i++){e[i].style.display='none';}})();");
        }
    }
}
