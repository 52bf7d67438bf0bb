/*
 * Wraps the map page layout: bind finds the map view under the given root and keeps both, and
 * getRoot returns that root.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import binding.ViewBinding;

import fenvaro.lib.weather.ui_helper.google_map._GmsMapView;

import weather.forecast.trend.alert.R;

/** Binding of com_earth_quake_map, the map page a MapLayerController puts in its container. */
public class EarthQuakeMapBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final _GmsMapView mapView;

    public EarthQuakeMapBinding(FrameLayout rootView, _GmsMapView mapView) {
        this.rootView = rootView;
        this.mapView = mapView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static EarthQuakeMapBinding bind(View view) {
        _GmsMapView mapView = view.findViewById(R.id.gms_map_view);
        // A missing map view fails at once, with a NullPointerException that names the resource
        // id.
        if (mapView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.gms_map_view)));
        }
        // The root itself must be a FrameLayout, or this cast throws.
        return new EarthQuakeMapBinding((FrameLayout) view, mapView);
    }
}
