package map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.weather.data3.WeatherData;

import databinding.EarthQuakeMapBinding;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.HashSet;

import weather.forecast.trend.alert.R;

/**
 * Puts a map page into the containers attached to it and shows a saved city on it.
 */
public class MapLayerController {
    /** Zoom of a city's map: a few hundred kilometres around it. */
    public static final float CITY_ZOOM = 6f;

    public final HashSet<ViewGroup> containers = new HashSet<>();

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

    /** Centres the container's map on the saved city and marks it with its name. */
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
    }

    /** Removes the map page from the container. */
    public void detach(ViewGroup container) {
        EarthQuakeMapBinding map = find(container);
        if (map != null) {
            container.removeView(map.getRoot());
        }
        containers.remove(container);
    }

    private EarthQuakeMapBinding find(ViewGroup container) {
        if (!containers.contains(container) || container.getChildCount() == 0) {
            return null;
        }
        return EarthQuakeMapBinding.bind(container.getChildAt(0));
    }
}
