// Stand-in for the maker's Google-map wrapper view, which no registry serves (and the Maps SDK is
// not on Maven Central): keeps the camera and the markers the app sets and draws the markers as
// dots with their titles, placed around the camera's centre.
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
        markers.add(new Marker(latitude, longitude, title));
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
            canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, paint);
            if (marker.title != null) {
                paint.setColor(titleColor);
                canvas.drawText(marker.title, x + 10 * getResources().getDisplayMetrics().density, y, paint);
            }
        }
    }

    public static class Marker {
        public final double latitude;
        public final double longitude;
        public final String title;

        public Marker(double latitude, double longitude, String title) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
        }
    }
}
