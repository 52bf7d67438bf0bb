/*
 * Shows a Windy map web page in a WebView added to the given parent, with a loading overlay over
 * it. showLoading, called from onResume or a tap on refresh, shows the overlay and calls
 * fillTemplate. fillTemplate fills the asset template off the main thread and then posts
 * loadWebPage, which loads the HTML. The page calls renderFinish through the "android" bridge,
 * which posts revealRunnable to shrink the overlay away. Connection errors swap the overlay for
 * refresh controls. Each entry point checks the shared destroyed flag, so nothing runs after
 * destroy.
 */
package app.windy.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.citylist.SettingsStore;
import app.weather.base.LayoutRes;
import app.weather.base.ResourceId;
import app.weather.base.WeatherBase;
import app.weather.data3.WeatherData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class WindyMapView {

    public final WeatherData weatherData;
    public final String apiKey;
    public final Context context;
    public final WebView webView;
    public final View progressContainer;
    public final AppCompatTextView refreshText;
    public final AppCompatImageView refreshIcon;
    public final ProgressBar progressBar;
    /**
     * This is written on the executor thread and read on the main thread; null means the template
     * has not been read yet or could not be read.
     */
    public String html;
    /**
     * This handler is tied to the main looper because bridge methods such as renderFinish are
     * called on a WebView background thread, not the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is kept so destroy can cancel a reveal that is still running.
     */
    public Animator revealAnimator;
    public boolean destroyed = false;

    public final Runnable revealRunnable = new Runnable() {
        // true until the reveal animation has been run once
        public boolean revealStarted = true;

        @Override
        public void run() {
            if (destroyed) {
                return;
            }

            // Only the first render with an attached overlay is animated, because a circular
            // reveal needs an attached view. Later calls, such as after a refresh, and a detached
            // overlay just hide it at once.
            if (revealStarted && progressContainer.isAttachedToWindow()) {
                revealStarted = false;
                WeatherBase.SystemInfo.logMessage("open_windy_map_activity_finish", null);
                // The circle is centred on the overlay and shrinks to 0 from half the longer side;
                // a 1080x1920 overlay gives centre (540, 960) and a start radius of 960.
                revealAnimator = ViewAnimationUtils.createCircularReveal(progressContainer,
                        progressContainer.getWidth() / 2,
                        progressContainer.getHeight() / 2,
                        Math.max(progressContainer.getWidth(), progressContainer.getHeight()) / 2.0f,
                        0);

                // Both animators use this duration, so the shrink and the reveal end together.
                long animatorTime = 350;

                revealAnimator.setDuration(animatorTime);
                revealAnimator.setInterpolator(new DecelerateInterpolator());
                revealAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The overlay is hidden on both end and cancel, so a cancel from destroy
                        // does not leave it showing.
                        progressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        progressContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                });
                revealAnimator.start();

                // This animator scales the overlay from 1 down to 0 alongside the reveal.
                ValueAnimator realtimeAnimator = ValueAnimator.ofFloat(0, 1f);
                realtimeAnimator.setDuration(animatorTime);
                realtimeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        progressContainer.setScaleX(1 - valueAnimator.getAnimatedFraction());
                        progressContainer.setScaleY(1 - valueAnimator.getAnimatedFraction());
                    }
                });
                realtimeAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Scale is reset to 1 so the next showLoading shows the overlay at full
                        // size.
                        progressContainer.setScaleX(1);
                        progressContainer.setScaleY(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        progressContainer.setScaleX(1);
                        progressContainer.setScaleY(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                });
                realtimeAnimator.start();
            } else {
                progressContainer.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public WindyMapView(ViewGroup parent, WeatherData weatherData, String apiKey) {
        this.weatherData = weatherData;
        this.apiKey = apiKey;
        this.context = parent.getContext();

        View root = LayoutInflater.from(context).inflate(LayoutRes.base_layout_windy_map, parent, false);
        parent.addView(root);

        webView = root.findViewById(ResourceId.ac_windy_map_WebView);
        progressContainer = root.findViewById(ResourceId.ac_windy_map_div_ProgressBar);
        progressBar = root.findViewById(ResourceId.ac_windy_map_ProgressBar);
        refreshIcon = root.findViewById(ResourceId.ac_windy_map_iv_refresh);
        refreshText = root.findViewById(ResourceId.ac_windy_map_tv_refresh);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true blocks every navigation, so the map page stays loaded in the
                // view.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // WebResourceError.getErrorCode needs API 23. Only lookup, connect and timeout
                // errors show the refresh controls; other errors leave the overlay as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP ||
                            error.getErrorCode() == WebViewClient.ERROR_CONNECT ||
                            error.getErrorCode() == WebViewClient.ERROR_TIMEOUT) {
                        refreshIcon.setVisibility(View.VISIBLE);
                        refreshText.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        // This exposes renderFinish to page script as the object "android"; it only works because
        // JavaScript is enabled on the next line.
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setJavaScriptEnabled(true);

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });
    }

    /**
     * The refresh controls are hidden and the overlay shown before the template is filled again,
     * so the overlay covers the page during the reload.
     */
    public final void showLoading() {
        refreshIcon.setVisibility(View.GONE);
        refreshText.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        fillTemplate();
    }

    public final void loadWebPage() {
        // With no HTML, nothing is loaded and the overlay stays on screen.
        if (html == null) {
            return;
        }

        if (destroyed) {
            return;
        }

        // Any load still in progress is stopped before the new HTML replaces it.
        webView.stopLoading();
        WeatherBase.SystemInfo.logMessage("open_windy_map_activity", null);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Each resume reads, fills and loads the whole page again.
     */
    public void onResume() {
        if (destroyed) {
            return;
        }

        showLoading();
    }

    /**
     * The flag is set first, so runnables already posted or queued on the executor return early.
     */
    public void destroy() {
        destroyed = true;

        if (webView != null) {
            webView.stopLoading();
            // The WebView is detached from its parent before destroy is called on it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }

        if (revealAnimator != null) {
            revealAnimator.cancel();
        }
    }

    @android.webkit.JavascriptInterface
    public void renderFinish() {
        handler.post(revealRunnable);
    }

    // Reads the map page template from the assets, or null on an I/O error
    public final synchronized String readWindyHtml() {
        // The method is synchronized so overlapping fillTemplate tasks read the asset one at a
        // time.
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        StringBuilder builder = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetManager.open("web/windy.html");
            builder = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine drops line breaks and the lines are joined with no separator, so the
            // template must not depend on newlines; for example, a // comment in a script would
            // swallow the next line.
            for (String line = null; (line = bufferedReader.readLine()) != null; ) {
                builder.append(line);
            }

            return builder.toString();
        } catch (IOException ignored) {
            // Returning null makes fillTemplate skip every substitution and makes loadWebPage
            // return early.
            return null;
        } finally {
            // Closing the reader also closes the underlying stream; the second close is guarded
            // the same way.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Fills the template placeholders in the background, then loads the page on the main thread
    public final void fillTemplate() {
        // The asset read and the substitutions run on the shared WeatherBase executor, off the
        // main thread.
        WeatherBase.executor.execute(new Runnable() {
            @Override
            public void run() {
                html = readWindyHtml();

                if (html != null) {
                    // String.replace replaces every occurrence of the placeholder, and it throws
                    // if apiKey is null.
                    html = html.replace("[activity_api_key]", apiKey);
                    // The coordinates go in through string concatenation; for example, a latitude
                    // of 51.5 becomes "51.5".
                    html = html.replace("[activity_lat]", weatherData.getCityEntity().getLatitude() + "");
                    html = html.replace("[activity_lon]", weatherData.getCityEntity().getLongitude() + "");
                    // The "%s" format with Locale.US inserts the name unchanged, and a null name
                    // becomes "null".
                    html = html.replace("[activity_city_name]", String.format(Locale.US, "%s", weatherData.getCityEntity().getCityName()));
                    html = html.replace("[activity_hour_format]", SettingsStore.is24HourFormat() ? "24h" : "12h");
                    // A wind unit code of 1 or 2 gives "km/h", and any other value, such as 0,
                    // gives "mph".
                    html = html.replace("[activity_unit_wind]", SettingsStore.getWindSpeedUnit() == 2 || SettingsStore.getWindSpeedUnit() == 1 ? "km/h" : "mph");
                    html = html.replace("[activity_unit_rain]", "mm");
                    html = html.replace("[activity_unit_temp]", SettingsStore.isTempCelsius() ? "°C" : "°F");
                }

                // The check here avoids posting after destroy, and loadWebPage checks again
                // because destroy may happen before the posted runnable runs.
                if (!destroyed) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadWebPage();
                        }
                    });
                }
            }
        });
    }
}
