package com.fenvaro.jpweatherinfo.videoreport;

/**
 * Lets the video page's web view reach the report fragment whose header it shows and hides.
 */
public class DrawListenerImpl implements WeatherVideoView.DrawListener {
    public final VideoReportFragment fragment;

    public DrawListenerImpl(VideoReportFragment fragment) {
        this.fragment = fragment;
    }
}
