// Stand-in for the maker's Google-map wrapper view, which no registry serves (and the Maps SDK is
// not on Maven Central): keeps the camera and the markers the app sets and draws the markers as
// dots (of a given size) with their titles, placed around the camera's centre.
package fenvaro.lib.weather.ui_helper.google_map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class _GmsMapView extends View {
    /** Degrees of latitude or longitude shown across the view's shorter side at zoom 0. */
    private static final double SPAN_AT_ZOOM_0 = 360.0;

    public double cameraLatitude;
    public double cameraLongitude;
    public float zoom;
    public final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int markerColor = 0xFFFFFFFF;
    private int titleColor = 0xFFFFFFFF;

    public _GmsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void moveCamera(double latitude, double longitude, float zoom) {
        this.cameraLatitude = latitude;
        this.cameraLongitude = longitude;
        this.zoom = zoom;
        invalidate();
    }

    public void addMarker(double latitude, double longitude, String title) {
        addMarker(latitude, longitude, title, Marker.DEFAULT_RADIUS_DP);
    }

    /** A marker drawn as a dot of the given radius (dp). */
    public void addMarker(double latitude, double longitude, String title, float radiusDp) {
        markers.add(new Marker(latitude, longitude, title, radiusDp));
        invalidate();
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    public void setColors(int markerColor, int titleColor) {
        this.markerColor = markerColor;
        this.titleColor = titleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = Math.min(getWidth(), getHeight());
        if (side == 0) {
            return;
        }
        double pixelsPerDegree = side / (SPAN_AT_ZOOM_0 / Math.pow(2, zoom));
        for (Marker marker : markers) {
            float x = (float) (getWidth() / 2f + (marker.longitude - cameraLongitude) * pixelsPerDegree);
            float y = (float) (getHeight() / 2f - (marker.latitude - cameraLatitude) * pixelsPerDegree);
            paint.setColor(markerColor);
            float radius = marker.radiusDp * getResources().getDisplayMetrics().density;
            canvas.drawCircle(x, y, radius, paint);
            if (marker.title != null) {
                paint.setColor(titleColor);
                canvas.drawText(marker.title, x + radius + 4 * getResources().getDisplayMetrics().density, y, paint);
            }
        }
    }

    public static class Marker {
        public static final float DEFAULT_RADIUS_DP = 6;

        public final double latitude;
        public final double longitude;
        public final String title;
        public final float radiusDp;

        public Marker(double latitude, double longitude, String title, float radiusDp) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
            this.radiusDp = radiusDp;
        }
    }
}
