/*
 * Runs the main weather screen, with one pager page for each stored location, a toolbar showing
 * the selected city, and a weather background drawn from that city's first forecast. setupViews
 * wires the click listeners, the toolbar presenter and the background helper. observeCities then
 * subscribes DisplayObserver to the location live data. Its first usable event runs one-time
 * startup work (notification permission, intent handling, promotion config, update check, late
 * lifecycle observers), and later change events rebuild the pages through refreshPages.
 * PageChangeListener passes each selection to the toolbar and to updateMainBg, presenter callbacks
 * move the toolbar through its load and locate states, and onBackPressed picks between finishing,
 * an exit dialog and a rate dialog.
 */
package com.fenvaro.weather10.ui.activity;

import adapter.MainPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import appsettings.AppSettings;
import appsettings.BgEvents;

import banner.BannerHelper;

import base.BaseBindingActivity;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.common.component.widgets.view.TextureVideoView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.weather.base.ads.PromotionManager;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather10.Weather10Application;
import com.fenvaro.weather10.ui.impl.RegularUpdateUIImpl;
import com.fenvaro.weather10.ui.impl.main.MainBgImpl;
import com.fenvaro.weather10.ui.widgets.CityNavigatorView;
import com.fenvaro.weather10.ui.widgets.bg_view.local.CustomForBlurImageView;
import com.fenvaro.weather10.ui.widgets.bg_view.local.LocalPicBackgroundView;
import com.fenvaro.weather10.ui.widgets.weather_anim.ParticleEffectView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import databinding.MainBinding;
import databinding.ToolbarBinding;

import forecast.WeatherForecastItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import listener.ViewClickListener;

import logging.LogUtils;

import mainactions.AddCityClickListener;
import mainactions.DelayedInitTask;
import mainactions.WidgetClickListener;

import mainhelper.SceneObserver;
import mainhelper.ThemeObserver;
import mainhelper.ToolbarInfoHelper;
import mainhelper.ToolbarInfoObserver;
import mainhelper.ToolbarPresenter;

import mvp.BasePresenter;

import net.fenvaro.android.xmlparser.update.UpdateManager;
import net.fenvaro.android.xmlparser.widget.dialog.ExitDialog;
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog;

import prefs.PrefUtils;

import presenter.MainPresenter;

import promotion.AppConfig;
import promotion.PromotedApp;

import promotionres.ArrayRes;

import promotionutils.ExitUtils;
import promotionutils.PromotionUtils;

import utils.CityListUtils;
import utils.NotificationUtils;
import utils.StatusBarUtils;

import viewutil.ShowDialogTask;
import viewutil.ViewUtils;

import weather.forecast.trend.alert.R;

import weatherdata.WeatherInfoProvider;
import weatherdata.WeatherLocation;

public class MainActivity extends BaseBindingActivity {
    /**
     * Static, so it is shared by the whole process; onCreate sets it to true and nothing here
     * resets it.
     */
    public static boolean appCreated = false;
    /**
     * Stays false until DisplayObserver gets an event whose type is not -1 while at least one
     * location exists; it then selects between the one-time startup branch and the refresh branch.
     */
    public boolean initDone;

    /**
     * Created in setupViews; refreshIfReady, onPageSelected and every presenter callback
     * dereference it, so they depend on setupViews having run first.
     */
    public ToolbarPresenter toolbarPresenter;

    /**
     * Created lazily by the first refreshPages call; later calls only swap its city list and
     * notify it.
     */
    public MainPagerAdapter pagerAdapter;


    public ToolbarInfoHelper toolbarInfoHelper = new ToolbarInfoHelper();

    /**
     * regularUpdateUi is added to the lifecycle in setupViews, while promotionManager and mainBg
     * are added only after DisplayObserver's first startup run; onDestroy removes all three.
     */
    public final RegularUpdateUIImpl regularUpdateUi = new RegularUpdateUIImpl();
    public final BannerHelper bannerHelper = new BannerHelper();
    public final PromotionManager promotionManager = new PromotionManager();
    public final MainBgImpl mainBg = new MainBgImpl();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which
     * for an Android activity is the main thread, so posted tasks touch views safely.
     */
    public Handler uiHandler = new Handler();
    public final DisplayObserver displayObserver = new DisplayObserver();

    /**
     * Id of the city whose background was last applied; refreshPages(-1) searches for it so the
     * pager stays on the same city after the list changes. It stays 0 until updateMainBg finds
     * forecasts.
     */
    public int currentCityId = 0;


    /**
     * Looks up each required view in a fixed order, recording the id being tried in missingId or
     * missingToolbarId. A labelled break then jumps to the matching throw, which names the absent
     * view from its resource id.
     */
    @Override
    public final m1.a_2 createBinding() {
        // Inflated with no parent, so the returned view is the layout root, which the binding
        // later casts to FrameLayout.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int missingId;
        missing:
        {
            missingId = R.id.activity_main_div_mask_parent;
            FrameLayout divMaskParent = (FrameLayout) ViewUtils.findChildViewById(view, missingId);
            if (divMaskParent == null) {
                break missing;
            }
            missingId = R.id.activity_main_iv_bg_mask;
            CustomForBlurImageView ivBgMask = (CustomForBlurImageView) ViewUtils.findChildViewById(view, missingId);
            if (ivBgMask == null) {
                break missing;
            }
            missingId = R.id.activity_main_iv_bg_mask_top;
            View ivBgMaskTop = ViewUtils.findChildViewById(view, missingId);
            if (ivBgMaskTop == null) {
                break missing;
            }
            missingId = R.id.activity_main_root;
            // The root ConstraintLayout is only checked for presence; the binding does not keep
            // it.
            if ((ConstraintLayout) ViewUtils.findChildViewById(view, missingId) == null) {
                break missing;
            }
            missingId = R.id.div_anim_content;
            FrameLayout divAnimContent = (FrameLayout) ViewUtils.findChildViewById(view, missingId);
            if (divAnimContent == null) {
                break missing;
            }
            missingId = R.id.include_toolbar;
            View includeToolbar = ViewUtils.findChildViewById(view, missingId);
            if (includeToolbar == null) {
                break missing;
            }
            int missingToolbarId;
            // Toolbar children are searched inside includeToolbar. A break out of this inner block
            // reports the name of missingToolbarId, not missingId.
            missingInToolbar:
            {
                missingToolbarId = R.id.toolbar_ac_main_div_subtitle;
                ConstraintLayout divSubtitle = (ConstraintLayout) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (divSubtitle == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_add_city;
                AppCompatImageView ivAddCity = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivAddCity == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_alert;
                AppCompatImageView ivAlert = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivAlert == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_location;
                AppCompatImageView ivLocation = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivLocation == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_location_anchor;
                View ivLocationAnchor = ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivLocationAnchor == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_menu;
                AppCompatImageView ivMenu = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivMenu == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_subtitle_icon;
                AppCompatImageView ivSubtitleIcon = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivSubtitleIcon == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_iv_widget;
                AppCompatImageView ivWidget = (AppCompatImageView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (ivWidget == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_tab_layout;
                CityNavigatorView tabLayout = (CityNavigatorView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (tabLayout == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_tv_subtitle;
                AppCompatTextView tvSubtitle = (AppCompatTextView) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (tvSubtitle == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_tv_title;
                MyMarqueeText tvTitle = (MyMarqueeText) ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (tvTitle == null) {
                    break missingInToolbar;
                }
                missingToolbarId = R.id.toolbar_ac_main_v_menu_anchor;
                View vMenuAnchor = ViewUtils.findChildViewById(includeToolbar, missingToolbarId);
                if (vMenuAnchor == null) {
                    break missingInToolbar;
                }
                // The included toolbar root is cast to ConstraintLayout and becomes the toolbar
                // binding's root.
                ToolbarBinding toolbarBinding = new ToolbarBinding((ConstraintLayout) includeToolbar,
                        divSubtitle, ivAddCity, ivAlert, ivLocation, ivLocationAnchor,
                        ivMenu, ivSubtitleIcon, ivWidget, tabLayout, tvSubtitle,
                        tvTitle, vMenuAnchor);
                // These lookups sit inside the toolbar block but break out of the outer block, so
                // a missing view here is reported through missingId.
                missingId = R.id.iv_bg_weather_particle;
                ParticleEffectView ivBgWeatherParticle = (ParticleEffectView) ViewUtils.findChildViewById(view, missingId);
                if (ivBgWeatherParticle == null) {
                    break missing;
                }
                missingId = R.id.iv_dynamic_pic;
                LocalPicBackgroundView ivDynamicPic = (LocalPicBackgroundView) ViewUtils.findChildViewById(view, missingId);
                if (ivDynamicPic == null) {
                    break missing;
                }
                missingId = R.id.small_horizon_banner_ad;
                SmallHorizonBannerAdView smallHorizonBannerAd = (SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, missingId);
                if (smallHorizonBannerAd == null) {
                    break missing;
                }
                missingId = R.id.video_1;
                TextureVideoView video1 = (TextureVideoView) ViewUtils.findChildViewById(view, missingId);
                if (video1 == null) {
                    break missing;
                }
                missingId = R.id.view_pager2;
                ViewPager2 viewPager2 = (ViewPager2) ViewUtils.findChildViewById(view, missingId);
                if (viewPager2 == null) {
                    break missing;
                }
                return new MainBinding((FrameLayout) view, divMaskParent,
                        ivBgMask, ivBgMaskTop, divAnimContent, toolbarBinding, ivBgWeatherParticle,
                        ivDynamicPic, smallHorizonBannerAd, video1, viewPager2);
            }
            // Reached only by a break out of missingInToolbar, so the name comes from the
            // toolbar's resources.
            String resourceName = includeToolbar.getResources().getResourceName(missingToolbarId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only by a break out of the outer block, before or after the toolbar lookups.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final BasePresenter createAdapter() {
        return new MainPresenter(this);
    }


    @Override
    public final void setupViews() {
        // The window gets a default background drawable, which shows until the pages and
        // background views have drawn.
        getWindow().setBackgroundDrawableResource(R.drawable.shape_main_default_bg);
        ((MainBinding) binding).toolbar.ivAddCity.setOnClickListener(new AddCityClickListener(this));
        ((MainBinding) binding).toolbar.ivWidget.setOnClickListener(new WidgetClickListener(this));
        // Of the three lifecycle helpers, only regularUpdateUi is attached before any location
        // data has arrived.
        getLifecycle().addObserver(regularUpdateUi);
        ((MainBinding) binding).viewPager.registerOnPageChangeCallback(pageChangeListener);

        ((MainBinding) binding).toolbar.ivAlert.setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(View view) {
                // The alert list opens for the pager's current index, which matches the index into
                // WeatherInfoProvider's location list.
                AlertListActivity.start(MainActivity.this, ((MainBinding) binding).viewPager.getCurrentItem());
            }
        });
        toolbarPresenter = new ToolbarPresenter();
        // The toolbar binding is given to the presenter before the event-bus observer is
        // registered, so the first toolbar info event can already reach the views.
        toolbarPresenter.toolbarBinding = ((MainBinding) binding).toolbar;
        LiveEventBus.get("notifi_toolbar_info_change", Integer.class).observe(this, new ToolbarInfoObserver(toolbarPresenter));

        // Background setup: screen size, pager layout listener and background events
        MainBinding mainBinding = mainBg.binding = (MainBinding) binding;
        // Screen height plus status-bar height gives the full drawing height, which fits the
        // fullscreen layout flags set in onCreate. Example: a 2200 px screen with an 80 px status
        // bar gives 2280.
        int screenHeight = CityListUtils.getScreenHeight(Weather10Application.instance);
        MainBgImpl.screenHeight = StatusBarUtils.getStatusBarHeight((Activity) mainBinding.rootView.getContext()) + screenHeight;
        int screenWidth = CityListUtils.getScreenWidth(Weather10Application.instance);
        MainBgImpl.screenWidth = screenWidth;
        // The static sharedBgState is pointed at this instance's bgState, so code that reads the
        // static sees this activity's background state.
        MainBgImpl.sharedBgState = mainBg.bgState;
        // The ratio is computed only when both sizes are positive, which keeps it away from a zero
        // divisor. Example: 1080 / 2280 gives about 0.474.
        if (screenWidth > 0) {
            int height = MainBgImpl.screenHeight;
            if (height > 0) {
                mainBg.widthHeightRatio = screenWidth * 1.0F / height;
            }
        }
        // The background helper is told about pager layout changes through its own listener.
        mainBg.binding.viewPager.addOnLayoutChangeListener(mainBg.layoutChangeListener);
        mainBg.bgSetting = NotificationUtils.getBgSetting();
        BgEvents.sceneLiveData.observe(this, new SceneObserver(mainBg));
        BgEvents.themeLiveData.observe(this, new ThemeObserver(mainBg));

        setRecyclerViewTouchSlop(((MainBinding) binding).viewPager);
        Boolean cachedState = AppSettings.cachedState;
        int themeChangeVersion = ViewUtils.getInt(Weather10Application.instance, "THEME_CHANGE_VERSION", 0);
        // The stored value defaults to 0, so any value other than 1, including one never written,
        // switches the widget button to the dotted icon.
        if (themeChangeVersion != 1) {
            ((MainBinding) binding).toolbar.ivWidget.setImageResource(R.drawable.ic_home_widget_dot);
        }
    }

    // Doubles the touch slop of the pager's inner RecyclerView so that a swipe needs a longer drag
    private void setRecyclerViewTouchSlop(ViewPager2 viewPager2) {
        try {
            // Any Throwable raised while reading or writing these fields is swallowed, and the
            // pager then keeps its default slop. Example: a slop of 8 px becomes 16 px.
            Field RecyclerViewField = ViewPager2.class.getDeclaredField("s");
            RecyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) RecyclerViewField.get(viewPager2);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * 2);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void observeCities() {
        // The observer is bound to this lifecycle, and onDestroy also removes it explicitly.
        WeatherInfoProvider.locationsLiveData.observe(this, displayObserver);
        // Opens the city manager only on a first run, meaning privacy is not yet accepted and no
        // location is stored. The launch intent is replaced by an empty one, so the later
        // handleIntent call sees none of its extras.
        if (!AppSettings.isPrivacyAccepted() && WeatherInfoProvider.getLocationCount() <= 0) {
            // no city yet: open the city manager
            setIntent(new Intent());
            startActivity(new Intent(this, CityListManagerActivity.class));
        }
    }

    /**
     * Has two phases split by initDone: before it, a qualifying event runs the startup work once;
     * after it, change events rebuild the pages.
     */
    private class DisplayObserver implements Observer<WeatherInfoProvider.DisplayEvent> {
        @Override
        public final void onChanged(WeatherInfoProvider.DisplayEvent event) {
            LogUtils.debug("Displayed", event.toString());
            // An event of type -1 never starts init. If no location exists yet, the method returns
            // with initDone still false, so the next event retries.
            if (event.type != -1 && !initDone) {
                if (WeatherInfoProvider.getLocationCount() <= 0)
                    return;
                // Privacy counts as accepted once any location exists.
                if (!AppSettings.isPrivacyAccepted()) {
                    AppSettings.setPrivacyAccepted(true);
                }
                // The stored count gates the permission prompt. At 0 it is set to 1 with no
                // prompt; at 1 it becomes 2 and at 2 it becomes 3, each with a prompt; from 3 on
                // nothing happens. So the prompt can appear on at most two startup runs.
                if (PrefUtils.getBoolean("key_enable_notification_main_bar", true)) {
                    if (NotificationUtils.getRequestCount() <= 2) {
                        if (NotificationUtils.getRequestCount() == 0) {
                            ViewUtils.putInt(NotificationUtils.preferences, "request_count_of_notification", 1);
                        } else {
                            ViewUtils.putInt(NotificationUtils.preferences, "request_count_of_notification",
                                    NotificationUtils.getRequestCount() + 1);
                            requestPermission(false, 4113);
                        }
                    }
                }

                ((MainPresenter) presenter).handleIntent(getIntent());
                // Set before the promotion and update steps, so an event arriving later takes the
                // refresh branch and cannot rerun this block.
                initDone = true;
                // Setting this enables the custom decision tree in onBackPressed.
                promotionManager.activity = MainActivity.this;
                // AppConfig is static, so this block runs once per process and is skipped when the
                // activity is recreated.
                if (!AppConfig.initialized) {
                    SharedPreferences preferences = AppConfig.preferences =
                            PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    AppConfig.promotionIndex = 2;
                    AppConfig.appOpenTimes = preferences.getInt("app_open_times", 0);
                    // Chooses the promotion list path from the locale country. Example: if the
                    // target array holds "de", then "DE" gives "/de" and "V3/de/ToolAppList.xml".
                    // A country found only in the EU array gives "/eu". Any other country gives
                    // "V3/ToolAppList.xml".
                    if (PromotionUtils.canInitPromotion(MainActivity.this)) {
                        ArrayList<String> euCountries = new ArrayList<>(Arrays.asList(getResources()
                                .getStringArray(ArrayRes.eu_country)));
                        String country = Locale.getDefault().getCountry();
                        String countryPath;
                        if (new ArrayList<>(Arrays.asList(getResources()
                                .getStringArray(ArrayRes.target_country))).contains(country.toLowerCase())) {
                            countryPath = country.toLowerCase();
                        } else if (euCountries.contains(country.toUpperCase())) {
                            countryPath = "eu";
                        } else {
                            countryPath = "";
                        }
                        AppConfig.countryPath = countryPath;
                        if (!TextUtils.isEmpty(countryPath)) {
                            AppConfig.countryPath = "/" + AppConfig.countryPath;
                            AppConfig.appListPath = "V3" + AppConfig.countryPath + "/ToolAppList.xml";
                        } else {
                            AppConfig.countryPath = "";
                            AppConfig.appListPath = "V3/ToolAppList.xml";
                        }
                        // The icon and image directories go under the app's private files dir and
                        // are created when absent; the mkdirs result is not checked.
                        AppConfig.iconDir = getFilesDir() + "/icon/";
                        AppConfig.flashImageDir = getFilesDir() + "/flashimg/";
                        File iconDir = new File(AppConfig.iconDir);
                        if (!iconDir.exists()) {
                            iconDir.mkdirs();
                        }
                        File flashImageDir = new File(AppConfig.flashImageDir);
                        if (!flashImageDir.exists()) {
                            flashImageDir.mkdirs();
                        }
                        AppConfig.startDialogTimes = AppConfig.preferences.getInt("start_dialog_times", 0);
                        AppConfig.playIconIndex = AppConfig.preferences.getInt("PLAY_ICON_INDEX", 0);
                        AppConfig.exitDialogShowedCount = AppConfig.preferences.getInt("exit_dialog_showed_count", 0);
                    }
                    // Set even when canInitPromotion returns false, so the check is not repeated
                    // in this process.
                    AppConfig.initialized = true;
                }
                // Runs once per process: the update check, a ShowDialogTask posted on the main
                // looper 300 ms later, and ad initialisation with the promotion manager.
                if (!AppConfig.updateChecked) {
                    AppConfig.updateChecked = true;
                    AppConfig.updateManager = new UpdateManager();
                    AppConfig.updateManager.checkForUpdate(MainActivity.this);
                    new Handler(Looper.getMainLooper()).postDelayed(new ShowDialogTask(MainActivity.this, 1), 300L);
                    AppConfig.initAds(getApplication(), getFilesDir().getPath(), promotionManager);
                }
                // Added only now; a Lifecycle observer added late is still brought up to the
                // current state, so both helpers get the events they missed.
                getLifecycle().addObserver(promotionManager);
                getLifecycle().addObserver(mainBg);
                // Remaining startup work is deferred 300 ms on uiHandler.
                uiHandler.postDelayed(new DelayedInitTask(MainActivity.this), 300);
                return;
            }

            // After init, only event types 2, 3, 4 and 5 rebuild the pages. Passing -1 keeps the
            // pager on the city in currentCityId.
            if (initDone && (event.type == 2
                    || event.type == 4
                    || event.type == 3
                    || event.type == 5
            )) {
                refreshPages(-1);
            }
        }
    }

    /**
     * dragging stops onPageSelected from redrawing the background mid-drag; the background then
     * updates once scrolling goes idle, on whatever page was reached.
     */
    final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        public int curPosition;
        public boolean dragging;

        @Override
        public final void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                dragging = true;
                // curPosition is recorded at drag start and used only in the debug log.
                curPosition = ((MainBinding) binding).viewPager.getCurrentItem();
            } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                updateMainBg(((MainBinding) binding).viewPager.getCurrentItem());
                dragging = false;
            }
            LogUtils.debug("MainActivity", "state = " + state + " ,curPosition =  " + curPosition);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // Only offsets between pages are logged; a settled page, offset 0, is skipped.
            if (positionOffset == 0)
                return;
            LogUtils.debug("MainActivity", "position = " + position + ", " + positionOffset);
        }

        @Override
        public final void onPageSelected(final int position) {
            super.onPageSelected(position);
            // The guard skips positions past the end of the location list, so a stale page index
            // cannot cause an out-of-range read.
            if (position < WeatherInfoProvider.getLocations().size()) {
                WeatherLocation location = WeatherInfoProvider.getLocations().get(position);
                final String cityName = location.info.name;
                // The title is posted, so it is set after this callback returns rather than inside
                // the pager's dispatch.
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ((MainBinding) binding).toolbar.tvTitle.setText(cityName);
                    }
                });
                // The location icon shows only for a located city; the marquee title is re-laid
                // out because its available width changes.
                if (location.info.located) {
                    ((MainBinding) binding).toolbar.ivLocation.setVisibility(View.VISIBLE);
                    ((MainBinding) binding).toolbar.tvTitle.requestLayout();
                } else {
                    ((MainBinding) binding).toolbar.ivLocation.setVisibility(View.GONE);
                }
                // Programmatic selections, such as refreshPages' setCurrentItem, update the
                // background right away; user drags wait for the idle state.
                if (!dragging) {
                    updateMainBg(position);
                }
                toolbarPresenter.bindLocation(location);
            }
        }
    }

    /**
     * Registered on the pager in setupViews and unregistered in onDestroy; refreshPages also calls
     * it directly.
     */
    public final PageChangeListener pageChangeListener = new PageChangeListener();



    /**
     * Returns null when the list is empty or the pager index is past its end; callers pass that
     * null straight to toolbarPresenter.setState.
     */
    public final WeatherLocation currentCity() {
        ArrayList<WeatherLocation> list = WeatherInfoProvider.getLocations();
        if(!list.isEmpty() && list.size() > ((MainBinding) binding).viewPager.getCurrentItem()){
            return list.get(((MainBinding) binding).viewPager.getCurrentItem());
        }
        return null;
    }

    public final void refreshIfReady(){
        // State 3 is the value onLocateSuccess sets; the other callbacks set 0 (load started), 1
        // (data updated) and 2 (locate failed).
        boolean isLocateSucceeded = toolbarPresenter.state == 3;
        if(!isLocateSucceeded){
            return;
        }
        ArrayList<WeatherLocation> list = WeatherInfoProvider.getLocations();
        // Loads only when the pager index points at an existing location.
        if(!list.isEmpty() && list.size() > ((MainBinding) binding).viewPager.getCurrentItem()){
            loadCurrentCity();
        }
    }


    /**
     * With no locations, or a position past the end, the alert icon is hidden and the background
     * is reset with code -1 in day mode.
     */
    public final void updateMainBg(int position) {
        LogUtils.debug("MainActivity", "initMainBg = " + position);
        if (CityListUtils.isNullOrEmpty(WeatherInfoProvider.getLocations())
                || position >= WeatherInfoProvider.getLocations().size()) {
            ((MainBinding) binding).toolbar.ivAlert.setVisibility(View.GONE);
            mainBg.updateBackground(-1, true);
            return;
        }
        // The forecasts are read from a copy of the list.
        List<WeatherForecastItem> forecasts = ViewUtils.copyList(WeatherInfoProvider.getLocations().get(position).getForecasts());
        if (CityListUtils.isNullOrEmpty(forecasts)) {
            mainBg.updateBackground(-1, true);
            return;
        }
        // currentCityId and the application's sessionCounter change only when forecasts exist, so
        // a city with no forecasts leaves the previous id in place.
        currentCityId = WeatherInfoProvider.getLocations().get(position).info.id;
        Weather10Application.sessionCounter = currentCityId;
        // The first forecast item alone sets the weather code and the day/night flag for the
        // background.
        final int code = forecasts.get(0).weatherCode;
        final boolean isDay = forecasts.get(0).isDay;
        mainBg.updateBackground(code, isDay);
    }

    /**
     * Unlike updateMainBg, does nothing when the list is empty, so the current background is left
     * as it is.
     */
    public final void refreshMainBg() {
        if (CityListUtils.isNullOrEmpty(WeatherInfoProvider.getLocations())) {
            return;
        }
        updateMainBg(((MainBinding) binding).viewPager.getCurrentItem());
    }


    /**
     * defaultSelect -1 means "stay on currentCityId". Example: ids [5, 9, 12] with currentCityId 9
     * select index 1. If the id is not found, the value stays -1 and the pager goes to item 0.
     */
    public final void refreshPages(int defaultSelect) {
        ArrayList<WeatherLocation> locations = WeatherInfoProvider.getLocations();
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle(), 1);
            ((MainBinding) binding).viewPager.setAdapter(pagerAdapter);
            pagerAdapter.cities = locations;
        } else {
            pagerAdapter.cities = locations;
            pagerAdapter.notifyDataSetChanged();
        }


        if(defaultSelect == -1){
            //找到当前 city id
            for (int i = 0; i < locations.size(); i++) {
                if(locations.get(i).info.id == currentCityId){
                    defaultSelect = i;
                    break;
                }
            }
        }

        // The pager does not call onPageSelected when the item stays the same, so the position
        // before the change is kept for the manual call below. next stays 0 in the fallback
        // branch.
        int originPosition = ((MainBinding) binding).viewPager.getCurrentItem();
        int next = 0;
        if(defaultSelect < locations.size() && defaultSelect >= 0) {
            next = defaultSelect;
            ((MainBinding) binding).viewPager.setCurrentItem(defaultSelect, false);
        }else{
            ((MainBinding) binding).viewPager.setCurrentItem(0);
        }

        // Example: the pager was on 1 and the city is still at 1, so selection is invoked by hand
        // to refresh the title, icon and background.
        if(originPosition == next){
            pageChangeListener.onPageSelected(next);
        }
        ((MainBinding) binding).toolbar.tabLayout.setupWithViewPager(((MainBinding) binding).viewPager);
    }

    @Override
    public final void onDataUpdated() {
        // Presenter callbacks can arrive after destruction; the bindings must not be touched then.
        if (isDestroyed()) {
            return;
        }
        // A full data update always jumps to the first page.
        refreshPages(0);
        toolbarPresenter.setState(1, currentCity());
    }

    @Override
    public final void onSettingsResult(boolean isLocationEnabled) {
        dismissDialog();
        showMessage(R.string.co_open_app_settings);
        // The message always shows; the settings screen opens only when location is off and
        // canOpenSettings allows it.
        if (!isLocationEnabled && canOpenSettings()) {
            startActivity(createSettingsIntent());
        }
    }

    @Override
    public final void onLocateSuccess() {
        if (isDestroyed()) {
            return;
        }
        toolbarPresenter.setState(3, currentCity());
    }

    @Override
    public final void onLocateFailed() {
        if (isDestroyed()) {
            return;
        }
        toolbarPresenter.setState(2, currentCity());
        WeatherLocation location = currentCity();
        // The failure toast is skipped when the current city is a located one, and when there is
        // no current city.
        if (location != null && !location.info.located) {
            showMessage(R.string.w10_Manager_locate_failed);
        }
    }

    @Override
    public final void onLoadStarted() {
        // State 0 marks loading as started.
        toolbarPresenter.setState(0, currentCity());
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appCreated = true;
        // The layout-fullscreen, stable and hide-navigation flags let content draw behind the
        // system bars, which is why setupViews adds the status-bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each detach mirrors a registration; removing an observer that was never added, as when
        // startup never ran, does nothing.
        WeatherInfoProvider.locationsLiveData.removeObserver(displayObserver);
        ((MainBinding) binding).viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        ((MainBinding) binding).viewPager.setAdapter(null);
        getLifecycle().removeObserver(promotionManager);
        getLifecycle().removeObserver(regularUpdateUi);
        getLifecycle().removeObserver(mainBg);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns the newest intent, then handled at once by the
        // presenter.
        setIntent(intent);
        ((MainPresenter) presenter).handleIntent(intent);
    }

    @Override
    public final void onBackPressed() {
        // promotionManager.activity is set only by the first setup in DisplayObserver. Until then
        // a back press takes the default behaviour.
        Activity activity = promotionManager.activity;
        if (activity != null) {
            // Landscape, exit promotion being off, or a non-FragmentActivity all finish directly.
            // An activity that is already finishing gets nothing.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.finish();
            } else if (!ExitUtils.isExitPromotionEnabled(activity.getApplication())) {
                activity.finish();
            } else if (activity instanceof FragmentActivity) {
                if (!activity.isFinishing()) {
                    if (AppConfig.preferences == null) {
                        AppConfig.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    }
                    // Until APP_RATE is true, each back press shows the rate dialog instead of
                    // exiting.
                    if (AppConfig.preferences.getBoolean("APP_RATE", false)) {
                        if (AppConfig.shouldFinishDirectly(activity)) {
                            activity.finish();
                        } else {
                            ViewGroup bannerLayout = AdsHelper.getInstance(activity.getApplication()).bannerLayout;
                            boolean hasBanner = bannerLayout != null && bannerLayout.getChildCount() > 0;
                            ArrayList<PromotedApp> apps = AppConfig.promotedApps;
                            if (apps != null && !apps.isEmpty()) {
                                int index = AppConfig.promotionIndex;
                                // Uses promotionIndex (2 from startup) when it is in range.
                                // Example: with 2 apps, index 2 is out of range, so app 0 is used.
                                PromotedApp app = apps.size() <= index ? apps.get(0) : apps.get(index);
                                // Finishes only when the chosen app is installed and either no
                                // banner is loaded or the exit dialog is to be skipped; otherwise
                                // it shows the exit dialog.
                                if (PromotionUtils.isAppInstalled(activity, app.packageName)
                                        && (!hasBanner || AppConfig.shouldSkipExitDialog(activity))) {
                                    activity.finish();
                                } else {
                                    new ExitDialog().show(((AppCompatActivity) activity).getSupportFragmentManager(),
                                            ExitDialog.TAG);
                                }
                            } else if (hasBanner && !AppConfig.shouldSkipExitDialog(activity)) {
                                new ExitDialog().show(((AppCompatActivity) activity).getSupportFragmentManager(),
                                        ExitDialog.TAG);
                            } else {
                                activity.finish();
                            }
                        }
                    } else {
                        new RateDialog().show(((AppCompatActivity) activity).getSupportFragmentManager(),
                                RateDialog.TAG);
                    }
                }
            } else {
                activity.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

}
