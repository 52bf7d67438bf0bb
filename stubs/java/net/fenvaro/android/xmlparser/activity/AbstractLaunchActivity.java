// Stand-in for the maker's app framework library (net.fenvaro.android.xmlparser), which no registry
// serves: the launch screen base. It asks for the app's permissions when the app wants them, then
// hands over to the app's routing and finishes.
package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLaunchActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_PERMISSIONS = 0x1001;

    public abstract boolean shouldRequestPermissions();

    public abstract String[] getPermissions();

    public abstract Class<?> getMainActivityClass();

    /**
     * Runs right before the next screen is opened.
     */
    public void onPreLaunch() {
    }

    /**
     * Opens the next screen; by default the main activity.
     */
    public void intentToActivity() {
        startActivity(new Intent(this, getMainActivityClass()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldRequestPermissions()) {
            List<String> missing = new ArrayList<>();
            String[] permissions = getPermissions();
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        launch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The app goes on whether or not the permissions were granted.
            launch();
        }
    }

    private void launch() {
        if (isFinishing()) {
            return;
        }
        onPreLaunch();
        intentToActivity();
        finish();
    }
}
