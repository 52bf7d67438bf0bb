package map;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.weather.data.WeatherApi;
import app.weather.data3.WeatherData;

import databinding.EarthQuakeMapBinding;

import earthquake.EarthQuake;

import fenvaro.lib.weather.ui_helper.google_map._GmsMapView;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import weather.forecast.trend.alert.R;

/**
 * Puts a map page into the containers attached to it and shows a saved city and the earthquakes
 * around it on it.
 */
public class MapLayerController {
    /** Zoom of a city's map: a few hundred kilometres around it. */
    public static final float CITY_ZOOM = 6f;
    /** A quake's dot grows with its magnitude: 5 dp at magnitude 2.5, 13 dp at 6.5. */
    public static final float QUAKE_RADIUS_DP_PER_MAGNITUDE = 2f;

    public final HashSet<ViewGroup> containers = new HashSet<>();
    /** The latest city load of each container; an older load's quakes are not drawn. */
    private final HashMap<ViewGroup, Object> requests = new HashMap<>();

    /** Adds a map page to the container. */
    public void attach(ViewGroup container) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.com_earth_quake_map, container, false);
        container.addView(page);
        containers.add(container);
    }

    /** Colours of the markers and of their titles, the map's opacity and whether it takes touches. */
    public void setStyle(ViewGroup container, int markerColor, int titleColor, float alpha, boolean interactive) {
        EarthQuakeMapBinding map = find(container);
        if (map == null) {
            return;
        }
        map.mapView.setColors(markerColor, titleColor);
        map.mapView.setAlpha(alpha);
        map.mapView.setClickable(interactive);
        map.mapView.setFocusable(interactive);
    }

    /**
     * Centres the container's map on the saved city and marks it with its name, then fetches the
     * earthquakes near the city and marks each with its magnitude and age, sized by magnitude.
     */
    public void loadCity(ViewGroup container, int cityId) {
        EarthQuakeMapBinding map = find(container);
        WeatherData data = WeatherData.findByCityId(cityId);
        if (map == null || data == null) {
            return;
        }
        CityEntity city = data.getCityEntity();
        map.mapView.clear();
        map.mapView.moveCamera(city.getLatitude(), city.getLongitude(), CITY_ZOOM);
        map.mapView.addMarker(city.getLatitude(), city.getLongitude(), city.getCityName());
        final _GmsMapView mapView = map.mapView;
        final Object request = new Object();
        requests.put(container, request);
        final double latitude = city.getLatitude();
        final double longitude = city.getLongitude();
        WeatherApi.getExecutor().execute(() -> {
            List<EarthQuake> quakes = EarthQuake.fetchNearby(latitude, longitude);
            if (quakes == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (requests.get(container) == request) {
                    showQuakes(container, mapView, quakes);
                }
            });
        });
    }

    /** Marks the quakes on the map, unless the map has left the container meanwhile. */
    private void showQuakes(ViewGroup container, _GmsMapView mapView, List<EarthQuake> quakes) {
        EarthQuakeMapBinding map = find(container);
        if (map == null || map.mapView != mapView) {
            return;
        }
        long now = System.currentTimeMillis();
        for (EarthQuake quake : quakes) {
            String title = String.format(Locale.getDefault(), "M%.1f · %s", quake.magnitude,
                    DateUtils.getRelativeTimeSpanString(quake.time, now, DateUtils.MINUTE_IN_MILLIS,
                            DateUtils.FORMAT_ABBREV_RELATIVE));
            mapView.addMarker(quake.latitude, quake.longitude, title, QUAKE_RADIUS_DP_PER_MAGNITUDE * (float) quake.magnitude);
        }
    }

    /** Removes the map page from the container. */
    public void detach(ViewGroup container) {
        EarthQuakeMapBinding map = find(container);
        if (map != null) {
            container.removeView(map.getRoot());
        }
        containers.remove(container);
        requests.remove(container);
    }

    private EarthQuakeMapBinding find(ViewGroup container) {
        if (!containers.contains(container) || container.getChildCount() == 0) {
            return null;
        }
        return EarthQuakeMapBinding.bind(container.getChildAt(0));
    }
}
