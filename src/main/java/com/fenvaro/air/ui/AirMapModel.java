package com.fenvaro.air.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.air.bean.MapBounds;

import air.quality.sdk.feed.WeatherNotifier;
import app.airquality.util.AqiColorUtil;

import weather.forecast.trend.alert.R;

/**
 * The station map of the air-quality page. It asks for the stations around the city and draws
 * them on a plain plot (north up), each as a dot in the colour of its AQI band with the AQI beside
 * it, and the city as a cross in the middle. The fragment manager is not needed by this plain
 * plot.
 */
public class AirMapModel {
    /** Half the side of the area around the city, in degrees. */
    private static final double SPAN = 0.5;

    private final StationMapView mapView;
    private final boolean light;
    private double centerLat;
    private double centerLng;
    private MapBounds mapBounds;

    public AirMapModel(View root, FragmentManager fragmentManager, boolean light) {
        this.light = light;
        ViewGroup container = root.findViewById(R.id.view_aqi_map);
        mapView = new StationMapView(root.getContext());
        container.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Redraws the map, e.g. when the page comes back to the front.
     */
    public void updateMapUI() {
        mapView.invalidate();
    }

    /**
     * Shows the stations of an answer to requestAirQualityByLatLng.
     */
    public void onMapBoundsDataBack(MapBounds mapBounds) {
        this.mapBounds = mapBounds;
        mapView.invalidate();
    }

    /**
     * Centres the map on the city and asks for the stations around it; they come back through
     * onMapBoundsDataBack.
     */
    public void requestAirQualityByLatLng(double lat, double lng) {
        centerLat = lat;
        centerLng = lng;
        mapBounds = null;
        mapView.invalidate();
        WeatherNotifier.getInstance().requestMapBounds(lat - SPAN, lng - SPAN, lat + SPAN, lng + SPAN);
    }

    /**
     * Keeps the page's scroll view from taking over gestures that start on the map.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void resolveScrollProblem(final NestedScrollView scrollView) {
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                scrollView.requestDisallowInterceptTouchEvent(
                        action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                return false;
            }
        });
    }

    private class StationMapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        StationMapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            if (w <= 0 || h <= 0) {
                return;
            }
            canvas.drawColor(light ? 0xFFE8ECEF : 0xFF2B3137);
            float density = getResources().getDisplayMetrics().density;

            double south = centerLat - SPAN, west = centerLng - SPAN;
            double north = centerLat + SPAN, east = centerLng + SPAN;
            if (mapBounds != null && mapBounds.getNorth() > mapBounds.getSouth() && mapBounds.getEast() > mapBounds.getWest()) {
                south = mapBounds.getSouth();
                west = mapBounds.getWest();
                north = mapBounds.getNorth();
                east = mapBounds.getEast();
            }

            paint.setTextSize(12 * density);
            if (mapBounds != null) {
                for (MapBounds.Station station : mapBounds.getStations()) {
                    float x = (float) ((station.getLng() - west) / (east - west) * w);
                    float y = (float) ((north - station.getLat()) / (north - south) * h);
                    paint.setColor(station.getAqi() < 0 ? Color.GRAY
                            : ContextCompat.getColor(getContext(), AqiColorUtil.getAqiColorRes(station.getAqi())));
                    canvas.drawCircle(x, y, 6 * density, paint);
                    paint.setColor(light ? 0xFF333333 : 0xFFEEEEEE);
                    canvas.drawText(station.getAqi() < 0 ? "-" : String.valueOf(station.getAqi()),
                            x + 9 * density, y + 4 * density, paint);
                }
            }

            float cx = (float) ((centerLng - west) / (east - west) * w);
            float cy = (float) ((north - centerLat) / (north - south) * h);
            paint.setColor(light ? 0xFF333333 : 0xFFEEEEEE);
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(cx - 8 * density, cy, cx + 8 * density, cy, paint);
            canvas.drawLine(cx, cy - 8 * density, cx, cy + 8 * density, paint);
        }
    }
}
