/*
 * Shows the settings list with a toolbar, and runs an action once the draw-over-other-apps
 * permission is granted. initViews colours the status bar and toolbar, sets the back button and
 * title, attaches SettingsListAdapter, and registers the result launcher. requestOverlayPermission
 * stores a Runnable and opens the system permission page through that launcher. The launcher
 * callback runs the stored action only when the permission is now held, then clears it. The list
 * is redrawn on every resume and on each "settings_unit_change" event.
 */
package com.fenvaro.weather10.ui.activity;

import a0.l_2;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a8.WeatherSceneManager;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import d7.SettingsListAdapter;

import f7.ActivitySettingsBinding;

import h4.ViewClickListener;

import m2.ToolbarBinding;

import t3.BaseActivity;

import weather.forecast.trend.alert.R;

public class SettingsActivity extends BaseActivity<ActivitySettingsBinding> {
    public ActivityResultLauncher<Intent> overlayPermissionLauncher;
    public SettingsListAdapter settingsAdapter;
    /**
     * Null when no request is pending; each request replaces it, so only the latest action can
     * run.
     */
    public Runnable pendingOverlayAction;

    @Override
    public final ActivitySettingsBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        // id tracks the view being looked up so the exception below names the missing one.
        int id = R.id.ac_settings_rv;
        RecyclerView acSettingsRv = (RecyclerView) l_2.l0(view, R.id.ac_settings_rv);
        if (acSettingsRv != null) {
            ConstraintLayout root = (ConstraintLayout) view;
            id = R.id.ad_banner_layout;
            if ((SmallHorizonBannerAdView) l_2.l0(view, R.id.ad_banner_layout) != null) {
                id = R.id.include_toolbar;
                View includeToolbar = l_2.l0(view, R.id.include_toolbar);
                if (includeToolbar != null) {
                    // The included toolbar layout gets its own binding, which supplies the back
                    // icon and title used in initViews.
                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(includeToolbar);
                    return new ActivitySettingsBinding(root, acSettingsRv, toolbarBinding);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDataLoaded() {

    }

    public final boolean hasOverlayPermission() {
        // Platform check (API 23+) for the draw-over-other-apps permission.
        return Settings.canDrawOverlays(this);
    }

    public final void requestOverlayPermission(BaseActivity activity, Runnable runnable) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // A "package:" URI makes the settings page open for the given activity's package.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        pendingOverlayAction = runnable;
        // Requires initViews to have run first, since that is where the launcher is assigned.
        overlayPermissionLauncher.launch(intent);
    }

    @Override
    public final Resources getResources() {
        return super.getResources();
    }

    @Override
    public final void initViews() {
        // The same colour is used for the status bar and the toolbar background.
        int bgColor = getResources().getColor(R.color.bg_color_settings_item);
        getWindow().setStatusBarColor(bgColor);
        binding.includeToolbar.getRoot().setBackgroundColor(bgColor);
        initWindow();
        int scene = WeatherSceneManager.sceneType;
        ((AppCompatImageView) binding.includeToolbar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(View v) {
                onBackPressed();
            }
        });
        ((MyMarqueeText) binding.includeToolbar.tvTitle).setText(R.string.fenvaro_settings);
        settingsAdapter = new SettingsListAdapter(this);
        binding.acSettingsRv.setLayoutManager(new LinearLayoutManager(this));
        binding.acSettingsRv.setAdapter(settingsAdapter);

        overlayPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // If the user returns without granting, the action stays stored until the next
                    // request replaces it.
                    if (hasOverlayPermission() && pendingOverlayAction != null) {
                        pendingOverlayAction.run();
                        pendingOverlayAction = null;
                    }
                });

        // 注册事件订阅
        LiveEventBus.get("settings_unit_change", String.class).observe(this, s -> {
            refreshList();
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (settingsAdapter != null) {
            // The null check covers a resume before initViews has created the adapter; redrawing
            // here picks up changes made on other screens or in system settings.
            settingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refreshList() {
        // Relies on initViews having set the adapter; otherwise getAdapter returns null.
        binding.acSettingsRv.getAdapter().notifyDataSetChanged();
    }
}
