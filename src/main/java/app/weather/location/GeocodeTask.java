/*
 * Runs on WeatherBase.executor, off the main thread. It asks Geocoder for the location's address
 * in the default locale and takes the first non-empty sub-locality as the name. After a result, no
 * result or an IOException, it posts a GeocodeResultRunnable to the provider's handler, so
 * onLocated runs there, with null when nothing was found.
 */
package app.weather.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import app.weather.base.WeatherBase;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeTask implements Runnable {
    public final LocationProviderBase provider;
    public final Location location;

    public GeocodeTask(LocationProviderBase provider, Location location) {
        this.provider = provider;
        this.location = location;
    }

    @Override
    public void run() {
        String name = null;
        try {
            // With maxResults set to 1, the loop sees at most one address.
            List<Address> addresses = new Geocoder(WeatherBase.application, Locale.getDefault()).getFromLocation(this.location.getLatitude(), this.location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                int i = 0;
                while (true) {
                    if (i >= addresses.size()) {
                        break;
                    }
                    String subLocality = this.provider.subLocality(addresses.get(i));
                    if (!TextUtils.isEmpty(subLocality)) {
                        name = subLocality;
                        break;
                    }
                    i++;
                }
            }
        } catch (IOException e) {
            // Geocoding failed; the name stays empty.
        }
        // Report the name back on the main thread.
        this.provider.handler.post(new GeocodeResultRunnable(this, name));
    }
}
