/*
 * Common base for the location providers. Subclasses start and stop a locating run and receive
 * geocode results in onLocated. The base supplies a main-looper handler, reverse geocoding on
 * WeatherBase.executor and a permission check. ProviderCallback is how a provider reports a
 * location, a name or a failure.
 */
package app.weather.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.weather.base.WeatherBase;

public abstract class LocationProviderBase {
    /**
     * GeocodeTask posts its result here, so onLocated runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onLocated(Location seed, String name);

    public abstract void startLocating(ProviderCallback callback);

    public abstract void stop();

    /**
     * A null address gives null, which GeocodeTask treats as no name.
     */
    public final String subLocality(Address address) {
        return address != null ? address.getSubLocality() : null;
    }

    public void reverseGeocode(Location location) {
        WeatherBase.executor.execute(new GeocodeTask(this, location));
    }

    public boolean hasLocationPermission() {
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either fine or coarse location is enough.
        return WeatherBase.application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || WeatherBase.application.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public interface ProviderCallback {
        void onFailure();

        void onLocation(Location location);

        void onName(String str);
    }
}
