package typhoonview;

import android.content.Context;

import ixsanix.app.weather.base.api.ApiConfig;

import webview.BaseWebView;

/**
 * The typhoon page of one region, from the weather service.
 */
public abstract class BaseTyphoonView extends BaseWebView {

    public BaseTyphoonView(Context context) {
        super(context);
    }

    /** The region of the page: "us", "asia0".."asia2" or "jp". */
    protected abstract String region();

    /** The point the page is centred on; NaN for none. */
    protected double[] point() {
        return new double[]{Double.NaN, Double.NaN};
    }

    public void startLoad() {
        double[] point = point();
        loadUrl(ApiConfig.getUrlTyphoonPage(region(), point[0], point[1]));
    }

    public void release() {
        loadResultListener = null;
        stopLoading();
        destroy();
    }
}
