/*
 * Gets one high-accuracy fix from the Play services fused client and then a place name for it.
 * startLocating requests updates on the main looper with a 15 s limit that ends in onFailure. The
 * first delivered fix stops the updates, goes to the callback, starts a 15 s wait and is handed to
 * reverseGeocode. The name then arrives in onLocated, or onRetryExpired sends null when the wait
 * ends first. The callback is dropped after a failure or a name, so a run ends with at most one of
 * them.
 */
package app.weather.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import app.weather.base.WeatherBase;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class FusedLocationProvider extends LocationProviderBase {
    public final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(WeatherBase.application);
    public ProviderCallback callback;
    public final Handler timeoutHandler = new Handler();
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A batch with no locations fails the whole request instead of waiting for another
            // update.
            if (locationResult == null || locationResult.getLocations().isEmpty()) {
                FusedLocationProvider.this.fail();
                return;
            }
            // Only the first location of a batch is used.
            Location target = locationResult.getLocations().get(0);
            if (target == null) {
                FusedLocationProvider.this.fail();
            } else {
                FusedLocationProvider.this.deliverLocation(target);
            }
        }
    };
    /**
     * True from the request until a failure, a stop or the name, including the time spent
     * geocoding.
     */
    public boolean requesting = false;
    public boolean geocoding = false;
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            FusedLocationProvider.this.onRetryExpired();
        }
    };
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            FusedLocationProvider.this.onTimeout();
        }
    };

    /**
     * A name is accepted only while requesting and after this request has started geocoding.
     * cancelRequests and startLocating clear these flags, so a geocode result that arrives after
     * stop, restart or retry expiry is ignored.
     */
    @Override
    public void onLocated(Location geocodeSeed, String subLocality) {
        if (this.requesting && this.geocoding) {
            cancelRequests();

            ProviderCallback providerCallback = this.callback;
            if (providerCallback != null) {
                providerCallback.onName(subLocality);
            }

            this.callback = null;
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public synchronized void startLocating(ProviderCallback callback) {
        this.callback = callback;
        this.geocoding = false;
        // Without fine or coarse permission, no request is made and the callback gets onFailure
        // before this method returns.
        if (hasLocationPermission()) {
            this.requesting = true;
            LocationRequest request = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            this.client.requestLocationUpdates(request, this.locationCallback, Looper.getMainLooper());
            // Both delays are cleared before the new 15 s limit, so a task left from an earlier
            // run cannot end this one.
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            this.timeoutHandler.removeCallbacks(this.retryTask);
            this.timeoutHandler.postDelayed(this.timeoutTask, 15000);
        } else {
            fail();
        }
    }

    @Override
    public synchronized void stop() {
        cancelRequests();
        this.callback = null;
    }

    /**
     * Runs 15 s after a fix if no geocode result came in time. The callback gets onName(null), so
     * the run still finishes.
     */
    public final void onRetryExpired() {
        cancelRequests();
        ProviderCallback delegate = this.callback;
        if (delegate != null) {
            delegate.onName(null);
        }
        this.callback = null;
    }

    public final void onTimeout() {
        fail();
    }

    public final void deliverLocation(Location result) {
        // Ignored after fail or stop, since cancelRequests cleared requesting.
        if (this.requesting) {
            this.client.removeLocationUpdates(this.locationCallback);
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            ProviderCallback delegate = this.callback;
            if (delegate != null) {
                delegate.onLocation(result);
            }
            // The 15 s location limit is swapped for a 15 s name wait.
            this.timeoutHandler.removeCallbacks(this.retryTask);
            this.timeoutHandler.postDelayed(this.retryTask, 15000);
            // Set before geocoding starts so onLocated accepts the result.
            this.geocoding = true;
            reverseGeocode(result);
        }
    }

    public final void fail() {
        cancelRequests();
        ProviderCallback delegate = this.callback;
        if (delegate != null) {
            delegate.onFailure();
        }
        this.callback = null;
    }

    /**
     * Clears both flags first, so results that arrive later find nothing to act on.
     */
    public final void cancelRequests() {
        this.requesting = false;
        this.geocoding = false;
        this.client.removeLocationUpdates(this.locationCallback);
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        this.timeoutHandler.removeCallbacks(this.retryTask);
    }
}
