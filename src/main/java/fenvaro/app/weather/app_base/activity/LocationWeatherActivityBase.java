package fenvaro.app.weather.app_base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.citylist.CityListModule;

/**
 * Base of the screens that can locate the device. startLocate checks the network, the location
 * permission and the location service, asking the user for the last two, and then starts
 * CityListModule's locate. The outcome comes back through the on* hooks.
 */
public abstract class LocationWeatherActivityBase extends WeatherActivityBase {

    public static final int REQUEST_CODE_LOCATION_PERMISSION = 0x4c01;
    public static final int REQUEST_CODE_LOCATION_SERVICE = 0x4c02;

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The tag of the caller whose locate waits for the permission or service answer, or null.
     */
    public String pendingLocateTag;
    /**
     * Set once this screen started a locate; the locate states are passed to the hooks only then.
     */
    public boolean locateRequested = false;

    public final Observer<Integer> locateStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            if (!locateRequested || state == null) return;
            switch (state) {
                case 1:
                    onLocateStarted();
                    break;
                case 3:
                    locateRequested = false;
                    onLocateFailed();
                    break;
                case 4:
                    locateRequested = false;
                    onLocateSuccess();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityListModule.getLocateStateLiveData().observe(this, locateStateObserver);
    }

    /**
     * doRefreshing true locates now, asking for what is missing. false only locates when it is
     * due (CityListModule.shouldRelocate) and everything is already allowed, without asking.
     */
    public void startRefreshing(String tag, boolean doRefreshing) {
        if (doRefreshing) {
            startLocate(tag, true);
            return;
        }
        if (!isNetworkAvailable() || !hasLocationPermission() || !isLocationServiceEnabled()) return;
        locateRequested = true;
        CityListModule.startLocate(false);
    }

    /**
     * Checks the network, then the permission (asked for if missing), then the location service
     * (its settings page is opened if it is off), and starts the locate.
     */
    public void startLocate(String tag, boolean forceRelocate) {
        if (!isNetworkAvailable()) {
            onNetworkNotConnected();
            return;
        }
        if (!hasLocationPermission()) {
            pendingLocateTag = tag;
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION_PERMISSION);
            return;
        }
        if (!isLocationServiceEnabled()) {
            pendingLocateTag = tag;
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SERVICE);
            } catch (Exception e) {
                pendingLocateTag = null;
                onLocationServiceDisabled();
            }
            return;
        }
        pendingLocateTag = null;
        locateRequested = true;
        CityListModule.startLocate(forceRelocate);
    }

    public boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocationServiceEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_LOCATION_PERMISSION || pendingLocateTag == null) return;
        String tag = pendingLocateTag;
        if (hasLocationPermission()) {
            startLocate(tag, true);
        } else {
            pendingLocateTag = null;
            onPermissionRefused();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_LOCATION_SERVICE || pendingLocateTag == null) return;
        String tag = pendingLocateTag;
        if (isLocationServiceEnabled()) {
            startLocate(tag, true);
        } else {
            pendingLocateTag = null;
            onLocationServiceDisabled();
        }
    }

    public void onNetworkNotConnected() {
    }

    public void onLocationServiceDisabled() {
    }

    public void onPermissionRefused() {
    }

    public void onLocateStarted() {
    }

    public void onLocateSuccess() {
    }

    public void onLocateFailed() {
    }
}
