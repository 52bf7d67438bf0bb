package base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.citylist.CityListModule;

import locator.LocatorConfig;

/**
 * Base of the screens that locate the device as soon as they open. startLocating asks for the
 * location permission when it is missing and then runs CityListModule's locate, which adds or
 * updates the located city; its states come back through onLocating, onLocationFailure and
 * onLocationSuccess. A refused permission or a location service that is off comes back through
 * updateViewState: true when locating may simply be tried again, false when only the app's
 * settings page can grant the permission now.
 */
public abstract class BaseLocationActivity extends BaseActivity {

    public static final int REQUEST_CODE_LOCATION_PERMISSION = 0x4c11;

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Set once this screen started a locate; the locate states reach the hooks only then. */
    public boolean locateRequested = false;

    /** Set when the permission was asked for and refused at least once. */
    public boolean permissionRefused = false;

    public final Observer<Integer> locateStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            if (!locateRequested || state == null) return;
            switch (state) {
                case 1:
                    onLocating();
                    break;
                case 3:
                    locateRequested = false;
                    onLocationFailure();
                    break;
                case 4:
                    locateRequested = false;
                    onLocationSuccess();
                    break;
            }
        }
    };

    /** The screen's locate options, or null for the app's own. */
    public abstract LocatorConfig getLocatorConfig();

    public abstract void onLocating();

    public abstract void onLocationFailure();

    public abstract void onLocationSuccess();

    public abstract void updateViewState(boolean locating);

    /** Called each time startLocating runs, before anything is checked. */
    public abstract void onStartLocation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityListModule.getLocateStateLiveData().observe(this, locateStateObserver);
        startLocating();
    }

    public void startLocating() {
        onStartLocation();
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION_PERMISSION);
            return;
        }
        if (!isLocationServiceEnabled()) {
            updateViewState(true);
            return;
        }
        locateRequested = true;
        CityListModule.startLocate(true);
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

    /**
     * True when the permission was refused and the system will not ask again, so only the app's
     * settings page can grant it.
     */
    public boolean needsSettingsDialog() {
        if (!permissionRefused || hasLocationPermission()) return false;
        for (String permission : LOCATION_PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The system page of this app's settings, where its permissions are granted. */
    public Intent getAppSettingsIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_LOCATION_PERMISSION) return;
        if (hasLocationPermission()) {
            startLocating();
        } else {
            permissionRefused = true;
            updateViewState(!needsSettingsDialog());
        }
    }
}
