/*
 * Runs the main weather screen: it builds the toolbar presenter for a starting city, then waits
 * for the saved city list before choosing between a location wizard and the city view. Background
 * changes arrive from BackgroundManager listeners and pass through updateWeatherBackground, which
 * cross-fades the static image, swaps the animated layer and picks a rain or snow particle effect.
 * Location failures coming from the base class move the wizard to city management. Lifecycle
 * callbacks drive the promotion SDK, cancel two notifications, refresh the launcher shortcuts and
 * unregister the listeners that onCreate registered.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_main;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fenvaro.app.weather.app_base.activity.LocationWeatherActivityBase;
import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.CityManagementActivity;
import fenvaro.app.weather.weather10.ui.anim_view.ParticleEffectView;
import fenvaro.app.weather.weather10.ui.cos_view.AnimationImageView;

import app.weather.base.WeatherBase;
import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.background.BackgroundManager;
import app.weather.daily.holder.LocateWizardHolder;
import app.weather.daily.holder.MainToolbar;
import particle.effect.LineParticleEffect;
import particle.effect.ParticleEffect;
import app.weather.data3.CityLookup;
import app.weather.data3.WeatherData;

import promotion.tool.apps.core.AppInfo;
import promotion.tool.apps.core.AppInfoLoadListener;
import promotion.tool.apps.core.PromotionSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weather.forecast.trend.alert.R;

public class MainWeatherActivity extends LocationWeatherActivityBase {

    public final static String LOG_TAG = MainWeatherActivity.class.getSimpleName();

    /**
     * Default request code, used when startActivityWithRequest is given no code.
     */
    public static final int REQUEST_CODE_SETTINGS = 0;

    /**
     * Takes zero or one request code; with none it uses REQUEST_CODE_SETTINGS (0), and any codes
     * after the first are ignored, so (intent, 5, 7) starts with code 5.
     */
    public void startActivityWithRequest(@NonNull Intent intent, @Size(value = 0, max = 1) int... requestCode) {
        if (requestCode.length == 0) startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        else startActivityForResult(intent, requestCode[0]);
    }


    public void setRefreshing(boolean doRefreshing) {
        startRefreshing(LOG_TAG, doRefreshing);
    }

    public MainToolbar presenter;
    public LocateWizardHolder wizardPresenter;
    public AppCompatImageView backgroundImage;
    public AnimationImageView backgroundAnimView;

    public View backgroundMask;
    /**
     * Resource id of the image now shown, compared in updateWeatherBackground to decide whether a
     * cross-fade is needed; onCreate overwrites this initial value before anything is drawn.
     */
    public int currentBackgroundRes = R.mipmap.bg_main_sunny_day;
    public ViewGroup rootLayout;
    public Drawable currentBackground;
    /**
     * Path of the animation now loaded, or empty when the animated layer is off; a differing path
     * from BackgroundManager triggers a reload.
     */
    public String currentAnimPath = "";

    public ParticleEffectView particleView;
    public ParticleEffectView.ParticleDrawer particleDrawer = null;
    public AppCompatTextView debugTextView;
    /**
     * Either "wizard", "navigator" or null before the city list first arrives; only setState
     * writes it.
     */
    public String currentState;


    public final void updateShortcuts() {
        // Dynamic launcher shortcuts exist only from API 25 (N_MR1), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
            if(null == shortcutManager){
                return;
            }
            // Four shortcuts, each opening LauncherActivity with a different "launchTo" extra;
            // NEW_TASK with CLEAR_TASK makes each launch start a fresh task instead of resuming
            // the current stack.
            List<ShortcutInfo> shortcuts = Arrays.asList(
                    new ShortcutInfo.Builder(this, "shortcut_hourly")
                            .setShortLabel(getResources().getString(R.string.w10_Hourly_HourlyForecast))
                            .setLongLabel(getResources().getString(R.string.w10_Hourly_HourlyForecast))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_icon_hourly))
                            .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, getApplicationContext(), LauncherActivity.class).putExtra("launchTo", LauncherActivity.LAUNCH_TO_HOURLY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .build(),
                    new ShortcutInfo.Builder(this, "shortcut_daily")
                            .setShortLabel(getResources().getString(R.string.w10_Daily_DailyForecast))
                            .setLongLabel(getResources().getString(R.string.w10_Daily_DailyForecast))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_icon_daily))
                            .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, getApplicationContext(), LauncherActivity.class).putExtra("launchTo", LauncherActivity.LAUNCH_TO_DAILY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .build(),
                    new ShortcutInfo.Builder(this, "shortcut_today")
                            .setShortLabel(getResources().getString(R.string.w10_CurrentWeather_title))
                            .setLongLabel(getResources().getString(R.string.w10_CurrentWeather_title))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_icon_today))
                            .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, getApplicationContext(), LauncherActivity.class).putExtra("launchTo", LauncherActivity.LAUNCH_TO_TODAY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .build(),
                    new ShortcutInfo.Builder(this, "shortcut_widget")
                            .setShortLabel(getResources().getString(R.string.w10_Widget_title))
                            .setLongLabel(getResources().getString(R.string.w10_Widget_title))
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_icon_widgets))
                            .setIntent(new Intent(Intent.ACTION_VIEW, Uri.EMPTY, getApplicationContext(), LauncherActivity.class).putExtra("launchTo", LauncherActivity.LAUNCH_TO_WIDGET).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .build()
            );
            // Replaces the whole set of dynamic shortcuts, so calling this again does not add
            // duplicates.
            shortcutManager.setDynamicShortcuts(shortcuts);
        }
    }

    /**
     * Main-looper handler, so the delayed background swap touches views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs after a cross-fade ends and puts the plain target drawable in place of the
     * TransitionDrawable, which no longer has to keep the previous image.
     */
    public final Runnable backgroundUpdater = new Runnable() {
        @Override
        public void run() {
            if (currentBackground == null) return;
            backgroundImage.setImageDrawable(currentBackground);
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy; any background change reapplies the full
     * background state.
     */
    public final BackgroundManager.BackgroundListener refreshListener = new BackgroundManager.BackgroundListener() {
        @Override
        public void onBackgroundChanged() {
            updateWeatherBackground();
        }
    };

    /**
     * Registered in onCreate and removed in onDestroy; forwards data refresh requests to the
     * toolbar presenter.
     */
    public final BackgroundManager.RefreshListener dataListener = new BackgroundManager.RefreshListener() {
        @Override
        public void onRefresh() {
            presenter.refresh();
        }
    };

    /**
     * After one OutOfMemoryError the useBitmapFallback flag is set on BackgroundManager, so this
     * and later loads skip getDrawable and go to loadBitmapDrawable. If that returns null,
     * getDrawable is tried after all.
     */
    public final Drawable loadBackground(@DrawableRes int drawableRes) {
        if (!BackgroundManager.useBitmapFallback) {
            try {
                return getDrawable(drawableRes);
            } catch (OutOfMemoryError e) {
                // Asks for a collection after the failed load, before the bitmap path tries again.
                Runtime.getRuntime().gc();
                BackgroundManager.useBitmapFallback = true;
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        BitmapDrawable bitmapDrawable = BackgroundManager.loadBitmapDrawable(getResources(), drawableRes);
        if (bitmapDrawable == null) {
            // The bitmap loader gave nothing, so the normal resource load is tried once more even
            // in fallback mode.
            return getDrawable(drawableRes);
        } else {
            return bitmapDrawable;
        }
    }

    /**
     * Acts only while the wizard is showing: it opens city management with the default request
     * code, logs the cause and switches to the city view, so the user can pick a city by hand.
     */
    public void handleLocateFailed(String cause) {
        if ("wizard".equals(currentState)) {
            startActivityWithRequest(new Intent(this, CityManagementActivity.class));
            PromotionSdk.logEvent(this, "Locate_Failed", new Pair<>("Cause_By", cause));
            setState("navigator");
        }
    }


    /**
     * Ignored once the activity is finishing or when the state does not change. Any running wizard
     * is stopped first, so going from "wizard" to "navigator" stops the wizard and then calls
     * enterScene. An unknown string builds nothing but is still stored.
     */
    public void setState(@NonNull String state) {
        if (isFinishing()) return;
        if (state.equals(currentState)) return;
        if (wizardPresenter != null) wizardPresenter.stop();
        wizardPresenter = null;
        switch (state) {
            case "wizard":
                wizardPresenter = new LocateWizardHolder(this, rootLayout);
                wizardPresenter.dismissGuide();
                break;
            case "navigator":
                presenter.enterScene();
                break;
        }
        currentState = state;
    }

    public final void updateWeatherBackground() {
        // With animated backgrounds on, the animated variant is the target image; otherwise the
        // plain weather image is.
        int fg = BackgroundManager.isBackgroundEnabled() ? BackgroundManager.animBackground : BackgroundManager.weatherBackground;
        if (currentBackgroundRes != fg) {
            // Before the first load currentBackground is null, so the old image is loaded from its
            // id to serve as the fade's start layer.
            Drawable prev = currentBackground == null ? loadBackground(currentBackgroundRes) : currentBackground;
            currentBackground = loadBackground(fg);
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{prev, currentBackground});
            backgroundImage.setImageDrawable(transition);
            // The 500 ms fade plus the 560 ms delayed swap leaves a 60 ms margin before the
            // TransitionDrawable is replaced.
            transition.startTransition(500);
            currentBackgroundRes = fg;
            // Drops a swap still pending from an earlier change, so only the latest target is put
            // in place.
            handler.removeCallbacks(backgroundUpdater);
            handler.postDelayed(backgroundUpdater, 560);
        }

        if (BackgroundManager.isBackgroundEnabled()) {
            if (!currentAnimPath.equals(BackgroundManager.svgBackground)) {
                backgroundAnimView.setVisibility(View.VISIBLE);
                // The animation is first set to null so the view drops the old one before loading
                // the new path.
                backgroundAnimView.setAnimation((String) null);
                backgroundAnimView.setAnimation(BackgroundManager.svgBackground);
                currentAnimPath = BackgroundManager.svgBackground;
            }
        } else {
            // Hiding the layer and clearing the path to empty means that turning animations back
            // on reloads the animation.
            backgroundAnimView.setVisibility(View.GONE);
            backgroundAnimView.setAnimation((String) null);
            currentAnimPath = "";
        }

        if (BackgroundManager.isBackgroundEnabled()) {
            // The particle effect follows the current image id: the rainy ids get line particles
            // and the snowy ids get dot particles, each with 150 as the constructor argument.
            switch (currentBackgroundRes) {
                case R.mipmap.anim_bg_main_rainy_day:
                case R.mipmap.anim_bg_main_rainy_night:
                    // A new effect is built only when the current drawer is not already of that
                    // type, so repeated calls keep the running particles.
                    if (!(particleDrawer instanceof LineParticleEffect)) {
                        particleDrawer = new LineParticleEffect(150);
                        particleView.clearParticleDrawer();
                        particleView.addParticleDrawer(particleDrawer);
                    }
                    break;
                case R.mipmap.anim_bg_main_snowy_day:
                case R.mipmap.anim_bg_main_snowy_night:
                    // Here the check is against ParticleEffect, not the dot subclass, so any
                    // ParticleEffect drawer already present is kept.
                    if (!(particleDrawer instanceof ParticleEffect)) {
                        particleDrawer = new ParticleEffect.DotParticleEffect(150);
                        particleView.clearParticleDrawer();
                        particleView.addParticleDrawer(particleDrawer);
                    }
                    break;
                // Any other image shows no particles.
                default:
                    particleView.clearParticleDrawer();
                    particleDrawer = null;
                    break;
            }
        } else {
            particleView.clearParticleDrawer();
            particleDrawer = null;
        }
    }

    /**
     * Saves the new background in BackgroundManager, then applies it at once instead of waiting
     * for the listener.
     */
    public void refreshBackground(@DrawableRes int backgroundRes, boolean isDayTime) {
        BackgroundManager.updateBackground(backgroundRes, isDayTime);
        updateWeatherBackground();
    }

    /**
     * Alpha is a percentage for the dark mask: 40 becomes 0.4f, so a higher value darkens the
     * background more. In development builds the percentage is also shown in a debug text view.
     */
    @SuppressLint("SetTextI18n")
    public void setBackgroundAlpha(int alpha) {
        if (App.DEVELOP) {
            debugTextView = findViewById(R.id.activity_main_tv_debug);
            debugTextView.setVisibility(View.VISIBLE);
            debugTextView.setText(alpha + "%");
        }
        backgroundMask.setAlpha(alpha / 100f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The promotion SDK sees every result first, whatever the request code.
        PromotionSdk.handleActivityResult(this, requestCode, resultCode);
        // A cancelled child screen still triggers a refresh, since cities or settings may have
        // changed there.
        if (resultCode == RESULT_CANCELED) {
            presenter.refresh();
        }
        if (resultCode == RESULT_OK && data != null) {
            try {
                // -1 marks a result without a city, which leaves the selection unchanged.
                int cityId = data.getIntExtra("cityId", -1);
                if (cityId != -1) {
                    presenter.selectCity(cityId);
                }
            } catch (Throwable ex) {
                // Any failure while selecting the returned city is recorded in Crashlytics and
                // does not crash the screen.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With at least one city loaded, the promotion SDK handles back instead of the default
        // handling.
        if (WeatherData.getAllInstances().size() > 0) {
            PromotionSdk.handleBackPressed(this, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_color_ac_main_item));
        // The SDK is initialised with its app list resource before the app info is loaded.
        PromotionSdk.init(this, "/ToolAppList.xml");
        PromotionSdk.loadAppInfo(this, new AppInfoLoadListener() {
            @Override
            public boolean onAppInfoLoaded(ArrayList<AppInfo> arrayList) {
                // Once the app info has loaded, the list is handed to the SDK and the SDK is
                // prepared for this activity.
                PromotionSdk.setAppInfoList(arrayList);
                PromotionSdk.prepare(MainWeatherActivity.this);
                return true;
            }
        });
        WeatherBase.SystemInfo.reportSystemSettings();
        setContentView(R.layout.activity_main_root);
        rootLayout = findViewById(R.id.activity_main_root);
        backgroundImage = findViewById(R.id.activity_main_iv_bg);
        backgroundAnimView = findViewById(R.id.activity_main_iv_bg_anim);
        particleView = findViewById(R.id.activity_main_iv_bg_particle);
        backgroundMask = findViewById(R.id.activity_main_iv_bg_mask);
        // The window background is cleared because the full-screen background image covers it.
        getWindow().setBackgroundDrawable(null);

        // The assignment inside the call sets currentBackgroundRes to the weather image first, so
        // updateWeatherBackground later compares against the image actually shown.
        currentBackground = loadBackground(currentBackgroundRes = BackgroundManager.weatherBackground);

        backgroundImage.setImageDrawable(currentBackground);

        // A "cityId" extra from the launching intent wins; without one, the last city saved in
        // settings is used.
        int cityId = getIntent().getIntExtra("cityId", -1);
        if (cityId == -1) {
            cityId = SettingsStore.getLastCity();
        }
        presenter = new MainToolbar(this, rootLayout, cityId);

        // At start-up the saved cities may still be loading (the list is null until then), so the
        // state is chosen once the list is published, and only once.
        CityListModule.getCityListLiveData().observe(this, new Observer<List<WeatherData>>() {
            @Override
            public void onChanged(List<WeatherData> cityList) {
                if (cityList == null) return;
                CityListModule.getCityListLiveData().removeObserver(this);
                // An empty city list starts the location wizard instead of the city view.
                if (!cityList.isEmpty()) {
                    setState("navigator");
                    WeatherBase.SystemInfo.logAttribute("City_Count", "main_onCreate", "city_count=" + cityList.size());
                } else {
                    setState("wizard");
                }
            }
        });

        // Registered after the views and presenter exist, since both listeners use them.
        BackgroundManager.addRefreshListener(dataListener);
        BackgroundManager.addBackgroundListener(refreshListener);
    }

    @Override
    public void onDestroy() {
        // Tears down shared modules and unregisters the listeners before the presenter and wizard
        // are released, so no late callback reaches a released presenter.
        CityListModule.resetAll();
        PromotionSdk.resetAll();
        BackgroundManager.removeRefreshListener(dataListener);
        BackgroundManager.removeBackgroundListener(refreshListener);
        presenter.release();
        if (wizardPresenter != null) {
            wizardPresenter.stop();
        }
        // City lookup resources are released last, after every user of them has stopped.
        CityLookup.release();
        if (App.DEVELOP) {
            Toast.makeText(this, "onDestroy", Toast.LENGTH_SHORT).show();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Used when the activity is brought back with a new intent; a "cityId" extra switches to
        // that city, and -1 means none was given.
        if (intent != null) {
            int cityId = intent.getIntExtra("cityId", -1);
            if (cityId != -1) {
                presenter.selectCity(cityId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Promotion work queued while the activity was not in front is handled when it resumes.
        if (PromotionSdk.isPending()) PromotionSdk.handlePending(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Promotion start handling runs only when at least one city exists.
        if (!WeatherData.getAllInstances().isEmpty()) {
            PromotionSdk.handleStart(this);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the main screen cancels two notifications by fixed id; each lookup result is
        // checked for null before use.
        if (notificationManager != null) notificationManager.cancel(-692244625);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancel(1231199566);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shortcuts point at city screens, so they are published only once cities exist.
        if (!WeatherData.getAllInstances().isEmpty()) {
            updateShortcuts();
        }

    }

    @Override
    public void onNetworkNotConnected() {
        if (App.DEVELOP) {
            Toast.makeText(MainWeatherActivity.this, "onNetworkNotConnect", Toast.LENGTH_LONG).show();
        }
        // Each of the three location failure callbacks passes its own cause string, which
        // handleLocateFailed logs only while the wizard is showing.
        handleLocateFailed("network_not_connected");
    }

    @Override
    public void onLocationServiceDisabled() {
        if (App.DEVELOP) {
            Toast.makeText(MainWeatherActivity.this, "onRefuseToEnableLocationServices", Toast.LENGTH_LONG).show();
        }
        // Same path as a network failure, logged with the cause "disable_locate_service".
        handleLocateFailed("disable_locate_service");
    }

    @Override
    public void onPermissionRefused() {
        if (App.DEVELOP) {
            Toast.makeText(MainWeatherActivity.this, "onRefuseToGrantPermission", Toast.LENGTH_LONG).show();
        }
        // Same path again, logged with the cause "permission_refused".
        handleLocateFailed("permission_refused");
    }
}
