/*
 * Gets one fix from a named LocationManager provider and then a place name for it. startLocating
 * cancels any earlier request, asks for a single update on the main looper and sets a 15 s limit
 * that ends in onFailure. If the request cannot be made, onFailure comes before startLocating
 * returns. A fix is passed on, starts a 15 s name wait and goes to reverseGeocode. Then onLocated,
 * or the end of the wait, sends the name or null and drops the callback.
 */
package app.weather.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.weather.base.WeatherBase;

@SuppressLint("MissingPermission")
public class LegacyLocationProvider extends LocationProviderBase {
    public ProviderCallback callback;
    public final LocationManager locationManager;
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverLocation(location);
        }

        @Override
        public void onProviderEnabled(String p) {
        }

        @Override
        public void onProviderDisabled(String p) {
        }

        @Override
        public void onStatusChanged(String p, int status, Bundle extras) {
        }
    };
    /**
     * True from a successful request until a failure, stop or name, covering the geocode wait.
     */
    public boolean requesting = false;
    public final String provider;
    public final Handler timeoutHandler = new Handler();
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            onRetryExpired();
        }
    };
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public LegacyLocationProvider(String provider) {
        this.provider = provider;
        this.locationManager = (LocationManager) WeatherBase.application.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLocated(Location seed, String name) {
        // Ignored after stop, fail or the end of the name wait, because cancelRequests cleared
        // requesting.
        if (this.requesting) {
            cancelRequests();
            ProviderCallback delegate = this.callback;
            if (delegate != null) {
                delegate.onName(name);
            }
            this.callback = null;
        }
    }

    @Override
    public void startLocating(ProviderCallback callback) {
        cancelRequests();
        this.callback = callback;
        // A missing LocationManager, missing permission or any Throwable from the request leaves
        // requesting false, which leads to fail below.
        if (this.locationManager != null && hasLocationPermission()) {
            try {
                this.locationManager.requestSingleUpdate(this.provider, this.locationListener, Looper.getMainLooper());
                // Set only after the request call returns normally.
                this.requesting = true;
            } catch (Throwable throwable) {
            }
        }
        if (this.requesting) {
            this.timeoutHandler.postDelayed(this.timeoutTask, 15000);
        } else {
            fail();
        }
    }

    @Override
    public void stop() {
        cancelRequests();
        this.callback = null;
    }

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
        // The listener is removed before the callback runs. requesting stays true so that the
        // geocode result is accepted.
        if (this.requesting) {
            LocationManager manager = this.locationManager;
            if (manager != null) {
                manager.removeUpdates(this.locationListener);
            }
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
            ProviderCallback delegate = this.callback;
            if (delegate != null) {
                delegate.onLocation(result);
            }
            this.timeoutHandler.removeCallbacks(this.retryTask);
            // Replaces the 15 s location limit with a 15 s name wait.
            this.timeoutHandler.postDelayed(this.retryTask, 15000);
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
     * Clears both delays and the listener, so no pending task or fix reaches a dropped callback.
     */
    public final void cancelRequests() {
        this.timeoutHandler.removeCallbacks(this.timeoutTask);
        this.timeoutHandler.removeCallbacks(this.retryTask);
        this.locationManager.removeUpdates(this.locationListener);
        this.requesting = false;
    }
}
