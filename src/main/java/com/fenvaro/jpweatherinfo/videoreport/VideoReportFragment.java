package com.fenvaro.jpweatherinfo.videoreport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.weather.base.WeatherBase;

import binding.ViewBinding;

import bindings.VideoReportBinding;

import com.google.gson.Gson;

import ixsanix.app.weather.base.api.ApiConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The weather report of the country in the "KEY_COUNTRY_CODE" argument: the country's name and the
 * country's weather video page from the weather service in a {@link WeatherVideoView}.
 */
public class VideoReportFragment extends Fragment {
    public static final String KEY_COUNTRY_CODE = "KEY_COUNTRY_CODE";

    public ViewBinding binding;
    /** When the video view last checked whether to show the header. */
    public long lastUpdateTime;
    public TextView headerView;

    /** The answer of the video report request: the page's address. */
    static class Report {
        String pageUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new TextView(inflater.getContext());
        WeatherVideoView videoWebView = new WeatherVideoView(inflater.getContext(), null);
        root.addView(headerView);
        root.addView(videoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        binding = new VideoReportBinding(root, headerView, videoWebView);
        videoWebView.setDrawListener(new DrawListenerImpl(this));

        String code = getArguments() == null ? null : getArguments().getString(KEY_COUNTRY_CODE);
        if (code == null) {
            return root;
        }
        headerView.setText(new Locale("", code).getDisplayCountry());
        loadVideoPage(code);
        return root;
    }

    /** Asks the weather service for the country's video page and shows it when the answer comes. */
    private void loadVideoPage(String code) {
        Handler main = new Handler(Looper.getMainLooper());
        WeatherBase.executor.execute(() -> {
            Report report = loadReport(code);
            main.post(() -> showVideoPage(report));
        });
    }

    /** The country's video report, or null when it cannot be had. Runs off the main thread. */
    private static Report loadReport(String code) {
        InputStream in = ApiConfig.getUrlVideoReport(code);
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Report.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void showVideoPage(Report report) {
        if (getView() == null || report == null || report.pageUrl == null) {
            return;
        }
        WeatherVideoView videoWebView = ((VideoReportBinding) binding).videoWebView;
        videoWebView.enabled = true;
        videoWebView.loadUrl(report.pageUrl);
    }
}
