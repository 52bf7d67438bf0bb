/*
 * Holds references to the country video report's views, all passed in ready-made by the caller, so
 * nothing is inflated or looked up here; getRoot hands back the LinearLayout root, which is what
 * gets attached to a parent.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ViewBinding;

import com.fenvaro.jpweatherinfo.videoreport.WeatherVideoView;

/**
 * Views of the country video report: the header and the video page.
 */
public class VideoReportBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView headerView;
    public final WeatherVideoView videoWebView;

    public VideoReportBinding(LinearLayout rootView, TextView headerView, WeatherVideoView videoWebView) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.videoWebView = videoWebView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
