/*
 * Shows the settings list and keeps its look in step with app-wide theme and background changes.
 * Listeners registered with BackgroundManager in onCreate and removed in onDestroy refresh the
 * adapter on theme changes and crossfade rootView to a new blurred background. Overlay permission
 * requests go through requestOverlayPermission, which stores a follow-up action. onActivityResult
 * runs that action once, when the user returns from the system screen.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import app.background.BackgroundManager;
import app.background.BackgroundManager.BackgroundListener;
import app.background.BackgroundManager.RefreshListener;
import app.settings.holder.SettingsAdapter;
import tools.system.core.util.permission.OverlayPermissionHelper;

import weather.forecast.trend.alert.R;

public class SettingsActivity extends WeatherActivityBase {

    /**
     * Matched in onActivityResult to tell the overlay settings screen apart from other results.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 101;

    public SettingsAdapter adapter;
    /**
     * Stored only after the settings screen launches, and cleared after it runs, so it fires at
     * most once.
     */
    public Runnable pendingPermissionAction;
    /**
     * Resource id of the background now on rootView; it stays -1 until onCreate sets it, and
     * applyBackgroundTask skips that value.
     */
    public int backgroundRes = -1;

    public final RefreshListener themeChangeListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            adapter.notifyDataSetChanged();
        }

    };
    public final BackgroundListener backgroundChangeListener = new BackgroundListener() {
        @Override
        public void onBackgroundChanged() {
            // An unchanged id returns early. Otherwise the old drawable fades into the new one
            // over 500 ms, and applyBackgroundTask, posted for the same 500 ms, swaps the
            // TransitionDrawable for the plain resource. Removing pending callbacks first means
            // that after rapid changes only the latest id is applied.
            if (backgroundRes == BackgroundManager.blurBackground) {
                return;
            }
            Drawable drawable = getDrawable(BackgroundManager.blurBackground);
            Drawable old = getDrawable(backgroundRes);
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{old, drawable});
            rootView.setBackground(transitionDrawable);
            transitionDrawable.startTransition(500);
            backgroundRes = BackgroundManager.blurBackground;
            handler.removeCallbacks(applyBackgroundTask);
            handler.postDelayed(applyBackgroundTask, 500);
        }
    };
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable applyBackgroundTask = new Runnable() {
        @Override
        public void run() {
            if (backgroundRes != -1) {
                rootView.setBackgroundResource(backgroundRes);
            }
        }
    };
    public View rootView;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The action runs whatever resultCode says; the permission itself can be read through
        // canDrawOverlays. Every result redraws the list so its rows match the current state.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (pendingPermissionAction != null) {
                pendingPermissionAction.run();
                pendingPermissionAction = null;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The status bar and the toolbar take the settings item color so they blend with the list.
        int color = getResources().getColor(R.color.bg_color_settings_item);
        getWindow().setStatusBarColor(color);
        findViewById(R.id.include_toolbar).setBackgroundColor(color);
        rootView = findViewById(R.id.activity_root);
        rootView.setBackgroundResource(BackgroundManager.blurBackground);
        backgroundRes = BackgroundManager.blurBackground;
        // The window background is cleared because rootView now paints the full-screen background.
        getWindow().setBackgroundDrawable(null);
        AppCompatImageView backButton = findViewById(R.id.toolbar_normal_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppCompatTextView tv_title = findViewById(R.id.toolbar_normal_tv_title);
        tv_title.setText(R.string.w10_Settings_title);
        RecyclerView rv = findViewById(R.id.ac_settings_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettingsAdapter(SettingsActivity.this);
        rv.setAdapter(adapter);
        // Paired with the removals in onDestroy; leaving these registered would let
        // BackgroundManager keep calling into the activity after it is destroyed.
        BackgroundManager.addRefreshListener(themeChangeListener);
        BackgroundManager.addBackgroundListener(backgroundChangeListener);

    }

    @Override
    public void onDestroy() {
        BackgroundManager.removeRefreshListener(themeChangeListener);
        BackgroundManager.removeBackgroundListener(backgroundChangeListener);
        super.onDestroy();
    }

    public boolean canDrawOverlays() {
        // Before API 23 overlay permission is granted at install, so it counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    /**
     * Below API 23 nothing happens and action is not run. If starting the settings screen throws,
     * for example when no activity handles the intent, the toast is still shown and action runs at
     * once. Action is stored only after the launch succeeds, so the two paths never both run it.
     */
    public void requestOverlayPermission(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
                OverlayPermissionHelper.prepareOverlayPermission(this);
                Toast.makeText(this, R.string.w10_Settings_require_overlay_permission, Toast.LENGTH_LONG).show();
                pendingPermissionAction = action;
            } catch (Exception e) {
                Toast.makeText(this, R.string.w10_Settings_require_overlay_permission, Toast.LENGTH_LONG).show();
                action.run();
            }
        }
    }

    /**
     * Left empty: this screen's background lives on rootView, set in onCreate and by
     * backgroundChangeListener, not on the window.
     */
    @Override
    public void updateWindowBackground() {
    }
}
