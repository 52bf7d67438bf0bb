/*
 * Drives the main screen's toolbar scene. It inflates a navigator layout into a transition Scene,
 * links a ViewPager of cities to a tab navigator, and keeps per-page caches keyed by pager
 * position (hourly, daily, alert, update state, status-bar alpha) that other code fills through
 * the show and set methods. When the city list LiveData changes or a page is selected,
 * updateHeader refreshes the title, background, subtitle status and alert icon for the current
 * position, and saves that city as the last one. Sharing starts in buildShareImage, continues
 * through takeScreenShot and saveScreenShotTask on an executor, and ends in shareFile on the main
 * thread. release must be called to detach the forever observer and stop the animator.
 */
package app.weather.daily.holder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import app.airquality.util.AqiColorUtil;
import app.weather.base.WeatherBase;
import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import app.background.BackgroundManager;
import animator.flag.FlagAnimator;
import weather.resource.WeatherResources;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import app.weather.data3.WeatherData;

import com.fenvaro.air.db.entity.LocationFeed;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_data_alert.WeatherAlertActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.CityManagementActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_settings.SettingsActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_widget.WidgetActivity;
import fenvaro.app.weather.weather10.ui.cos_view.CityNavigatorView;
import fenvaro.app.weather.weather10.ui.service.MainWeatherService;

import extras.app.common.ui.menu.MenuAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import weather.forecast.trend.alert.R;

/**
 * Every SparseArray and SparseIntArray key below is a pager position after any RTL reversal, not a
 * city id, so cached entries belong to whichever city currently sits at that position.
 */
public class MainToolbar {
    public final MainWeatherActivity mainActivity;
    public final Scene scene;
    public final LinearLayout screenShotLayout;
    public final AppCompatImageView addCityIcon;
    public final AppCompatImageView menuIcon;
    public final AppCompatImageView alertIcon;
    public final AppCompatImageView widgetIcon;
    public final CityPagerAdapter pagerAdapter;
    public final ViewPager viewPager;
    public final AppCompatTextView titleText;
    public final AppCompatImageView locationIcon;
    public final ListPopupWindow menuPopup;
    public final View subtitleDivider;
    public final AppCompatImageView subtitleIcon;
    public final AppCompatTextView subtitleText;
    public final FlagAnimator refreshAnimator;
    /**
     * Read by updateBackground and by the "up to date" subtitle. It is cleared on every city list
     * change, unlike the other caches.
     */
    public final SparseArray<HourlyWeatherEntity> hourlyEntities = new SparseArray<>();
    public final SparseArray<DailyWeatherEntity> dailyEntities = new SparseArray<>();
    /**
     * A missing key means no alert. showAlertDetail removes the key on null instead of storing
     * null.
     */
    public final SparseArray<WeatherAlertEntity> alertEntities = new SparseArray<>();
    /**
     * SparseIntArray.get returns 0 for a missing key, so a page that never reported a state falls
     * into case 0 of updateRefreshIcon and the divider is hidden.
     */
    public final SparseIntArray updateStates = new SparseIntArray();
    /**
     * Values are passed straight to setBackgroundAlpha, and a page without an entry yields 0.
     */
    public final SparseIntArray sunriseStates = new SparseIntArray();
    /**
     * City id to jump to after the next list delivery; -1 means none. It is consumed only inside
     * cityListObserver.
     */
    public int pendingCityId = -1;
    /**
     * Registered with observeForever, so it is not tied to the activity lifecycle and stays
     * attached until release removes it.
     */
    public final Observer<List<WeatherData>> cityListObserver = new Observer<List<WeatherData>>() {
        @Override
        public void onChanged(List<WeatherData> weatherDataList) {
            // ViewPager does not mirror its page order in RTL, so the list is reversed to make
            // swiping match the layout direction. For example, [A, B, C] becomes [C, B, A] and
            // position 0 shows C. The reversal works on a copy, so the list held by the LiveData
            // keeps its order.
            if (mainActivity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // RTL布局时反转列表位置
                List<WeatherData> reverseList = new ArrayList<>(weatherDataList);
                Collections.reverse(reverseList);
                weatherDataList = reverseList;
            }

            // Hourly entries are keyed by position, so after the list changes they would describe
            // the wrong city; they are dropped and refilled through showHourlyDetail.
            hourlyEntities.clear();
            pagerAdapter.setCities(weatherDataList);

            // Must run after setCities, because selectCity searches the adapter and would find
            // nothing in the old list. Resetting to -1 keeps later list updates from jumping back
            // to this city.
            if (pendingCityId >= 0) {
                selectCity(pendingCityId);
                pendingCityId = -1;
            }

            // Called unconditionally because onPageSelected does not fire when the current index
            // stays the same, for example when a list change keeps position 0.
            updateHeader();
        }
    };

    /**
     * Step index into the sequence of cycleBackgroundStyle, running from 0 to 9 and then wrapping.
     */
    public int shareCounter = 0;
    /**
     * Guards screenShot between takeScreenShot on the main thread and saveScreenShotTask on the
     * executor. Both use tryLock, so a request that finds the lock held is dropped rather than
     * queued.
     */
    public ReentrantLock screenShotLock = new ReentrantLock();
    public Bitmap screenShot;

    public MainToolbar(MainWeatherActivity activity, ViewGroup sceneRoot, int pendingCityId) {
        this.mainActivity = activity;
        this.pendingCityId = pendingCityId;

        // Inflated with attachToRoot false because the Scene attaches this view itself when
        // TransitionManager.go enters it.
        View sceneRootView = activity.getLayoutInflater().inflate(R.layout.scene_ac_main_navigator, sceneRoot, false);
        scene = new Scene(sceneRoot, sceneRootView);

        // Runs each time enterScene enters this scene, so any refresh indicator left over from
        // before is cleared.
        scene.setEnterAction(new Runnable() {
            @Override
            public void run() {
                mainActivity.setRefreshing(false);
            }
        });

        screenShotLayout = sceneRootView.findViewById(R.id.scene_ac_main_screen_shot);
        addCityIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_add_city);
        menuIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_menu);
        alertIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_alert);
        widgetIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_widget);
        View menuAnchor = sceneRootView.findViewById(R.id.toolbar_ac_main_v_menu_anchor);

        // One listener serves all four icons and picks the action by comparing view identity.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止按钮重复点击
                if (BackgroundManager.isRecentCall()) {
                    return;
                }

                if (v == addCityIcon) {
                    Intent intent = new Intent(mainActivity, CityManagementActivity.class);
                    mainActivity.startActivityWithRequest(intent);
                }

                if (v == menuIcon) {
                    menuPopup.show();
                }

                if (v == alertIcon) {
                    int current = viewPager.getCurrentItem();
                    // The alert cache is looked up by the current position. With no cached alert
                    // the icon is hidden instead of opening an empty alert screen.
                    WeatherAlertEntity alertEntity = alertEntities.get(current);
                    if (alertEntity == null) {
                        alertIcon.setVisibility(View.GONE);
                    } else {
                        Intent intent = WeatherAlertActivity.startActivityIntent(mainActivity, pagerAdapter.getCity(current).getCityEntity().getCityId());
                        BackgroundManager.startActivitiesSafely(mainActivity, intent);
                    }
                }

                if (v == widgetIcon) {
                    Intent intent = WidgetActivity.startActivityIntent(mainActivity);
                    BackgroundManager.startActivitiesSafely(mainActivity, intent);
                }
            }
        };
        addCityIcon.setOnClickListener(onClickListener);
        menuIcon.setOnClickListener(onClickListener);
        alertIcon.setOnClickListener(onClickListener);
        widgetIcon.setOnClickListener(onClickListener);

        // The click listener above reads menuPopup only when a click happens, so it can refer to
        // this field even though the field is assigned later in the constructor.
        menuPopup = new ListPopupWindow(activity);
        menuPopup.setAdapter(new MenuAdapter());
        menuPopup.setAnchorView(menuAnchor);
        menuPopup.setModal(true);
        menuPopup.setAnimationStyle(R.style.menu_animation);
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止按钮重复点击
                if (BackgroundManager.isRecentCall()) {
                    return;
                }

                menuPopup.dismiss();
                // The id is the item id supplied by MenuAdapter; each case maps one menu entry to
                // its action.
                switch ((int) id) {
                    case 3:
                        MenuAction.perform(mainActivity);
                        break;

                    case -1:
                        cycleBackgroundStyle();
                        break;

                    case 2:
                        int current = viewPager.getCurrentItem();
                        // With no cities, count is 0 and the current item is 0, so this branch
                        // shares the text only and builds no image.
                        if (current >= pagerAdapter.getCount()) {
                            shareFile(null);
                        } else {
                            int cityId = pagerAdapter.getCity(current).getCityEntity().getCityId();
                            buildShareImage(cityId);
                        }
                        break;

                    case 0:
                        // Asks the activity to start a refresh. The scene enter action sets this
                        // back to false.
                        mainActivity.setRefreshing(true);
                        break;

                    case 1:
                        Intent intent = new Intent(mainActivity, SettingsActivity.class);
                        // Started with a request code so the activity receives the result when
                        // settings close.
                        mainActivity.startActivityWithRequest(intent, MainWeatherActivity.REQUEST_CODE_SETTINGS);
                        break;
                }
            }
        });

        titleText = sceneRootView.findViewById(R.id.toolbar_ac_main_tv_title);
        locationIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_location);
        subtitleDivider = sceneRootView.findViewById(R.id.toolbar_ac_main_div_subtitle);
        subtitleIcon = sceneRootView.findViewById(R.id.toolbar_ac_main_iv_subtitle_icon);
        subtitleText = sceneRootView.findViewById(R.id.toolbar_ac_main_tv_subtitle);
        CityNavigatorView cityNavigatorView = sceneRootView.findViewById(R.id.toolbar_ac_main_tab_layout);

        // Animates from 0 to 1 every 1000 ms, repeating forever at a linear rate. The listener
        // below maps this to one full turn of the subtitle icon about the Y axis per second; a
        // fraction of 0.25, for example, gives 90 degrees, with the icon edge-on.
        refreshAnimator = FlagAnimator.ofFloats(0, 1);
        refreshAnimator.setDuration(1000);
        refreshAnimator.setRepeatCount(FlagAnimator.INFINITE);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only rotates while the animator is running, so the frames that finishIfRunning
                // or cancel deliver do not move the icon.
                if (animation.isStarted()) {
                    float value = animation.getAnimatedFraction();
                    subtitleIcon.setRotationY(360 * value);
                }
            }
        });

        viewPager = sceneRootView.findViewById(R.id.scene_ac_main_navigator_viewpager);
        cityNavigatorView.setupWithViewPager(viewPager);
        pagerAdapter = new CityPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Only page selection matters here: each new page refreshes the whole header from the
        // caches for that position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateHeader();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        CityListModule.getCityListLiveData().observeForever(cityListObserver);
        // Tied to the activity lifecycle, so unlike the city list observer it is removed
        // automatically and release does not handle it.
        CityListModule.getLocateStateLiveData().observe(mainActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer locateState) {
                updateRefreshIcon();
            }
        });
    }

    /**
     * Must be called when the activity is torn down. Otherwise the forever observer keeps this
     * object and its views alive, and the infinite animator keeps running.
     */
    public void release() {
        CityListModule.getCityListLiveData().removeObserver(cityListObserver);
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
            refreshAnimator.removeAllUpdateListeners();
        }
    }

    public void enterScene() {
        // Swaps the scene root's content for this scene with the default transition and then runs
        // the enter action.
        TransitionManager.go(scene);
    }

    /**
     * Shows the icon only when the current position has a cached alert. The icon is tinted with
     * the alert's color string, for example "#FF0000".
     */
    public final void updateAlertIcon() {
        if (pagerAdapter.getCount() == 0) {
            alertIcon.setVisibility(View.GONE);
        } else {
            int current = viewPager.getCurrentItem();
            WeatherAlertEntity alertEntity = alertEntities.get(current);
            if (alertEntity == null) {
                alertIcon.setVisibility(View.GONE);
            } else {
                String color = alertEntity.getColor();
                // Color.parseColor throws on a null or unparseable string. The exception is
                // swallowed, so the icon still becomes visible and keeps its previous tint.
                try {
                    alertIcon.setColorFilter(Color.parseColor(color));
                } catch (Exception e) {
                    // Ignore!
                }
                alertIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the alpha stored by setPageOffset for the current page, or 0 if none was stored.
     */
    public final void updateStatusBar() {
        int current = viewPager.getCurrentItem();
        int alpha = sunriseStates.get(current);
        mainActivity.setBackgroundAlpha(alpha);
    }

    /**
     * Picks the background from the current page's cached hourly entry, or falls back to code 1 in
     * day mode when nothing is cached yet. When a daily entry is also cached, day or night comes
     * from comparing now with sunrise and sunset rather than from the hourly flag.
     */
    public final void updateBackground() {
        int current = viewPager.getCurrentItem();
        HourlyWeatherEntity hourlyEntity = hourlyEntities.get(current);
        if (hourlyEntity == null) {
            mainActivity.refreshBackground(1, true);
        } else {
            DailyWeatherEntity dailyEntity = dailyEntities.get(current);
            if (dailyEntity == null) {
                mainActivity.refreshBackground(hourlyEntity.getWeatherCode(), hourlyEntity.isDay());
            } else {
                long sunRise = dailyEntity.getSunrise();
                long sunSet = dailyEntity.getSunset();
                long timeClock = System.currentTimeMillis();
                // Both bounds are exclusive, and the comparison assumes sunrise and sunset are
                // epoch milliseconds like currentTimeMillis. With sunrise 06:00, sunset 18:00 and
                // now 19:00, isDay is false; exactly 06:00 also counts as night.
                boolean isDay = timeClock > sunRise && timeClock < sunSet;
                mainActivity.refreshBackground(hourlyEntity.getWeatherCode(), isDay);
            }
        }

        // The status-bar alpha is reapplied after every background change, since refreshBackground
        // may reset it.
        updateStatusBar();
    }

    /**
     * For a located city with an active locate state, the subtitle shows the locate progress.
     * Otherwise it shows the weather update state cached for the current page. States 1 and 2 spin
     * the icon, 3 and 4 stop it, and an empty pager leaves everything untouched.
     */
    public final void updateRefreshIcon() {
        if (pagerAdapter.getCount() == 0) {
            return;
        }

        int current = viewPager.getCurrentItem();
        WeatherData cityData = pagerAdapter.getCity(current);
        Integer locateState = CityListModule.getLocateStateLiveData().getValue();
        // A null LiveData value is treated as 0, the idle state, so the weather update branch is
        // used.
        int localState = locateState == null ? 0 : locateState;
        // 定位城市且定位状态非空闲
        if (cityData.getCityEntity().isLocated() && localState != 0) {
            subtitleDivider.setVisibility(View.VISIBLE);
            switch (localState) {
                case 1:
                    subtitleText.setText(R.string.w10_Manager_locating);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_updating);
                    refreshAnimator.start();
                    break;

                case 2:
                    subtitleText.setText(R.string.w10_common_updating_weather);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_updating);
                    refreshAnimator.start();
                    break;

                case 4:
                    subtitleText.setText(R.string.w10_Manager_locate_successful);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_success);
                    refreshAnimator.finishIfRunning();
                    break;

                case 3:
                    subtitleText.setText(R.string.w10_Manager_locate_failed);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_failure);
                    refreshAnimator.finishIfRunning();
                    break;

                // Any other locate value leaves the previous text, icon and animation as they are.
                default:
                    break;
            }
        } else {
            // 显示天气数据的更新状态
            int updateState = updateStates.get(current);
            switch (updateState) {
                // Only hides the divider; the text, icon and animator keep their current state.
                case 0:
                    subtitleDivider.setVisibility(View.GONE);
                    break;

                case 1:
                    subtitleText.setText(R.string.w10_common_updating_weather);
                    subtitleDivider.setVisibility(View.VISIBLE);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_updating);
                    refreshAnimator.start();
                    break;

                case 2:
                    subtitleText.setText(R.string.w10_common_update_data_successful);
                    subtitleDivider.setVisibility(View.VISIBLE);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_success);
                    refreshAnimator.finishIfRunning();
                    break;

                case 3:
                    subtitleText.setText(R.string.w10_common_update_data_failed);
                    subtitleDivider.setVisibility(View.VISIBLE);
                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_failure);
                    refreshAnimator.finishIfRunning();
                    break;

                case 4:
                    HourlyWeatherEntity hourly = hourlyEntities.get(current);
                    if (hourly == null) {
                        subtitleText.setText(R.string.w10_common_update_data_up_to_date);
                    } else {
                        // Age in whole minutes, truncated, inserted where the string has the A*A
                        // placeholder. At 5 min 30 s the minute value is 5 and the text shows 6.
                        // At 59 minutes it shows 60. At 60 minutes it switches to hours and shows
                        // 1, and at 150 minutes it shows 2 because hours are truncated.
                        long ms = System.currentTimeMillis() - hourly.getUpdateTime();
                        long minute = ms / (60 * 1000);
                        String text;
                        if (minute < 60) {
                            text = mainActivity.getString(R.string.w10_common_up_to_date_at_minutes_ago).replace("A*A", "" + (minute + 1));
                        } else {
                            text = mainActivity.getString(R.string.w10_common_up_to_date_at_hours_ago).replace("A*A", "" + (minute / 60));
                        }
                        subtitleText.setText(text);
                    }

                    subtitleIcon.setImageResource(R.drawable.ic_main_toolbar_update_success);
                    subtitleDivider.setVisibility(View.VISIBLE);

                    refreshAnimator.finishIfRunning();
                    break;
            }
        }
    }

    /**
     * Writes screenShot to a PNG in the cache directory on the executor, then hands the file, or
     * null on failure, to shareFile. If the lock is held when the task runs, it returns without
     * writing or sharing.
     */
    public Runnable saveScreenShotTask = new Runnable() {
        @Override
        public void run() {
            if (screenShotLock.tryLock()) {
                try {
                    boolean isSuccessful = false;
                    // A fixed name, so each share overwrites the previous image instead of piling
                    // up files.
                    File file = new File(mainActivity.getCacheDir().getAbsolutePath() + File.separator + "w10_share.png");
                    FileOutputStream outputStream = null;
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        outputStream = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        screenShot.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        isSuccessful = true;
                    } catch (Exception e) {
                        // Any failure, including file creation or compression, is reported to the
                        // crash reporter, and the code below falls back to a text-only share.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                // Ignore!
                            }
                        }
                    }

                    if (isSuccessful) {
                        // Runs on the executor thread; shareFile posts itself back to the main
                        // thread before touching views.
                        shareFile(file);
                    } else {
                        shareFile(null);
                    }
                } finally {
                    screenShotLock.unlock();
                }
            }
        }
    };

    /**
     * Draws screenShotLayout into a new ARGB_8888 bitmap of the layout's current size and queues
     * the save task. createBitmap rejects a zero width or height, so the layout must already be
     * measured, which is why buildShareImage posts this call instead of making it directly.
     */
    public final void takeScreenShot() {
        if (!screenShotLock.tryLock()) {
            return;
        }

        try {
            screenShot = Bitmap.createBitmap(screenShotLayout.getWidth(), screenShotLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenShot);
            screenShotLayout.draw(canvas);
            WeatherBase.executor.execute(saveScreenShotTask);
        } finally {
            screenShotLock.unlock();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void buildShareImage(int cityId) {
        WeatherData cityData = WeatherData.findByCityId(cityId);

        ArrayList<HourlyWeatherEntity> hourlyList = DateFormats.getHourlyForecasts(cityData);
        ArrayList<DailyWeatherEntity> dailyList = DateFormats.getDailyForecasts(cityData);
        // 检查空数据
        if (dailyList.isEmpty() || hourlyList.isEmpty()) {
            return;
        }

        // The first hourly and first daily entries stand for the current conditions on the card.
        HourlyWeatherEntity hourlyEntity = hourlyList.get(0);
        DailyWeatherEntity dailyEntity = dailyList.get(0);

        LocationFeed feed = cityData.getLocationFeed();
        // Inflated without a parent, so the root's XML layout params are ignored until addView
        // below supplies default ones.
        View layout = mainActivity.getLayoutInflater().inflate(R.layout.fragment_share_weather, null);

        View divQRCode = layout.findViewById(R.id.fragment_share_div_qr_code);
        if (TextUtils.isEmpty("https://play.google.com/store/apps/details?id=weather.forecast.trend.alert")) {
            divQRCode.setVisibility(View.GONE);
        }

        ConstraintLayout divContent = layout.findViewById(R.id.fragment_share_div_top);
        divContent.setBackgroundResource(WeatherResources.getShareBackground(hourlyEntity.getWeatherCode(), hourlyEntity.isDay()));

        AppCompatTextView titleText = layout.findViewById(R.id.fragment_share_tv_city);
        String title = String.valueOf(cityData.getCityEntity().getCityName());
        // Makes the title very long in develop builds so text overflow can be checked on the card.
        if (App.DEVELOP) {
            // 开发模式下设置超长城市名
            title += " 名字长长长" + " 长长长";
        }
        titleText.setText(title);

        AppCompatTextView temperature = layout.findViewById(R.id.fragment_share_tv_temp);
        temperature.setText(WeatherFormat.formatHourlyTemperature(hourlyEntity, true));

        AppCompatImageView weatherIcon = layout.findViewById(R.id.fragment_share_iv_weather_icon);
        weatherIcon.setImageResource(WeatherResources.getWeatherIcon(hourlyEntity.getWeatherCode()));

        // Without a location feed the air quality block is hidden. With one, the leaf is tinted by
        // the AQI color bucket.
        if (feed == null) {
            layout.findViewById(R.id.fragment_share_div_air_quality).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.fragment_share_div_air_quality).setVisibility(View.VISIBLE);
            AppCompatTextView airText = layout.findViewById(R.id.fragment_share_tv_air);
            airText.setText(feed.getAqi() + "");
            AppCompatImageView leafImage = layout.findViewById(R.id.fragment_share_iv_leaf);
            leafImage.setColorFilter(leafImage.getResources().getColor(AqiColorUtil.getAqiColorRes(feed.getAqi())));
        }

        AppCompatTextView windSpeed = layout.findViewById(R.id.fragment_share_tv_wind_speed);
        windSpeed.setText(WeatherFormat.formatWindSpeed(hourlyEntity.getWindSpeed(), false) + "");

        AppCompatImageView windDirection = layout.findViewById(R.id.fragment_share_iv_wind_dir);
        windDirection.setColorFilter(0xFF333333);
        // The arrow is turned by the wind degree minus 45; a 90 degree wind, for example, gives a
        // 45 degree rotation.
        windDirection.setRotation((float) hourlyEntity.getWindDegree() - 45);

        AppCompatTextView tempMin = layout.findViewById(R.id.fragment_share_tv_temp_min);
        tempMin.setText(WeatherFormat.formatTemperature(dailyEntity.getMinTemperature(), false));
        ((AppCompatImageView) layout.findViewById(R.id.fragment_share_iv_temp_min_icon)).setColorFilter(0xFF31ACFE);

        AppCompatTextView tempMax = layout.findViewById(R.id.fragment_share_tv_temp_max);
        tempMax.setText(WeatherFormat.formatTemperature(dailyEntity.getMaxTemperature(), false));
        ((AppCompatImageView) layout.findViewById(R.id.fragment_share_iv_temp_max_icon)).setColorFilter(0xFFFF0000);

        // For example, a humidity of 70 yields the localized label followed by ": 70%".
        String res = mainActivity.getString(R.string.w10_data_humidity) + ": " + hourlyEntity.getHumidity() + "%";
        setPushItem(layout.findViewById(R.id.fragment_share_item_humidity), R.drawable.ic_data_humidity, res);

        res = mainActivity.getString(R.string.w10_data_visibility) + ": " + WeatherFormat.formatDistanceKm(hourlyEntity.getVisibility());
        setPushItem(layout.findViewById(R.id.fragment_share_item_visibility), R.drawable.ic_data_visibility, res);

        res = mainActivity.getString(R.string.w10_data_feel_like) + ": " + WeatherFormat.formatTemperature(hourlyEntity.getFeelsLikeTemperature(), false);
        setPushItem(layout.findViewById(R.id.fragment_share_item_real_feel), R.drawable.ic_data_temp, res);

        res = mainActivity.getString(R.string.w10_data_uv_index) + ": " + hourlyEntity.getUvIndex();
        setPushItem(layout.findViewById(R.id.fragment_share_item_uv_index), R.drawable.ic_data_uv_index, res);

        // Greedily strips everything from the first "{" to the last "}" in the label and appends
        // the probability. A label such as "Rain {0}" becomes "Rain " followed by, say, "40%".
        res = mainActivity.getString(R.string.w10_data_precipitation).replaceAll("\\{.*\\}", "");
        res += WeatherFormat.getDailyPrecipitationProbability(dailyEntity) + "%";
        setPushItem(layout.findViewById(R.id.fragment_share_item_rain_prob), R.drawable.ic_data_rainfall_probability, res);

        // Keys are formatted in the city's own time zone, while the values are short weekday names
        // in the device locale.
        SimpleDateFormat keyFormat = DateFormats.createDateFormat(cityData.getCityEntity().getTimeZone());
        SimpleDateFormat valueFormat = new SimpleDateFormat("EE", Locale.getDefault());
        LinearLayout dailyLayout = layout.findViewById(R.id.fragment_share_div_daily_list);
        // One holder per child row of the fixed layout. Rows with no forecast day are bound with
        // null; with 5 rows and 3 days, rows 3 and 4 get null. Days beyond the row count are not
        // shown.
        for (int i = 0; i < dailyLayout.getChildCount(); i++) {
            DailyItemHolder holder = new DailyItemHolder(dailyLayout.getChildAt(i), keyFormat, valueFormat, i);
            if (i < dailyList.size()) {
                holder.bind(dailyList.get(i));
            } else {
                holder.bind(null);
            }
        }

        // Any card left from an earlier share is replaced, so the screenshot captures only this
        // one.
        screenShotLayout.removeAllViews();
        screenShotLayout.addView(layout);

        // The Handler is bound to the calling thread's looper, which is the main thread when this
        // comes from the menu. Posting lets the added card be laid out before it is drawn.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                takeScreenShot();
            }
        });
    }

    /**
     * Called from the executor thread as well, so it re-posts itself to the main looper first. If
     * the activity has lost window focus, for example because the user left while the image was
     * saving, the share is dropped silently and the card stays in screenShotLayout.
     */
    public final void shareFile(final File file) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareFile(file);
                }
            });
            return;
        }
        if (!mainActivity.hasWindowFocus()) {
            return;
        }

        screenShotLayout.removeAllViews();
        if (file != null && file.exists()) {
            // The authority passed is the package name, so a FileProvider with that exact
            // authority must be declared for this to resolve.
            Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName(), file);
            Intent intentShare = new Intent();
            intentShare.setAction(Intent.ACTION_SEND);
            intentShare.setType("image/png");
            intentShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
            intentShare.putExtra(Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
            intentShare.putExtra(Intent.EXTRA_STREAM, uri);
            mainActivity.startActivity(Intent.createChooser(intentShare, mainActivity.getResources().getString(R.string.w10_Settings_share)));
        } else {
            if (TextUtils.isEmpty("https://play.google.com/store/apps/details?id=weather.forecast.trend.alert")) {
                return;
            }

            // Text-only share, used when no image file exists.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
            mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getResources().getString(R.string.w10_Settings_share)));
        }
    }

    /**
     * Brings the whole toolbar in line with the current page. With no cities it only shows the
     * tap-to-add title and leaves the icons and background as they were.
     */
    public final void updateHeader() {
        if (pagerAdapter.getCount() == 0) {
            titleText.setText(R.string.w10_Manager_tap_to_add);
            return;
        }

        int current = viewPager.getCurrentItem();
        titleText.setText(pagerAdapter.getPageTitle(current));
        if (pagerAdapter.getCity(current).getCityEntity().isLocated()) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        updateBackground();
        updateRefreshIcon();
        updateAlertIcon();

        int cityId = pagerAdapter.getCity(current).getCityEntity().getCityId();
        // Each header update saves the current city as the last one and starts the weather
        // service, so every page swipe does both.
        SettingsStore.setLastCity(cityId);
        MainWeatherService.start(mainActivity);
    }

    public void refresh() {
        // The adapter reloads its pages; the cached per-position entries are kept as they are.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by city id, and the first match wins. An unknown id, or an empty pager, leaves
     * the current page unchanged.
     */
    public void selectCity(int cityId) {
        int count = pagerAdapter.getCount();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            int currentId = pagerAdapter.getCity(i).getCityEntity().getCityId();
            if (cityId == currentId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * The row must contain the push item icon and value views, since both lookups are used without
     * a null check.
     */
    public final void setPushItem(View layout, int iconRes, String res) {
        AppCompatImageView icon = layout.findViewById(R.id.dialog_daily_push_item_iv_icon);
        icon.setImageResource(iconRes);

        AppCompatTextView title = layout.findViewById(R.id.dialog_daily_push_item_tv_value);
        title.setText(res);
    }

    /**
     * Like the other per-position setters below, it stores the value and redraws only when the
     * position is the current page. Other pages pick their values up through updateHeader when
     * they are selected.
     */
    public void showDailyDetail(int position, DailyWeatherEntity dailyEntity) {
        dailyEntities.put(position, dailyEntity);
        if (position == viewPager.getCurrentItem()) {
            updateBackground();
        }
    }

    public void showHourlyDetail(int position, HourlyWeatherEntity hourlyEntity) {
        hourlyEntities.put(position, hourlyEntity);
        if (position == viewPager.getCurrentItem()) {
            updateBackground();
        }
    }

    /**
     * The stored state becomes the status bar's background alpha for that page.
     */
    public void setPageOffset(int position, int state) {
        sunriseStates.put(position, state);
        if (position == viewPager.getCurrentItem()) {
            updateStatusBar();
        }
    }

    public void showAlertDetail(int position, WeatherAlertEntity alertEntity) {
        // Removing on null, rather than storing null, makes updateAlertIcon hide the icon for this
        // position.
        if (alertEntity == null) {
            alertEntities.remove(position);
        } else {
            alertEntities.put(position, alertEntity);
        }

        if (position == viewPager.getCurrentItem()) {
            updateAlertIcon();
        }
    }

    /**
     * Update states feed the weather branch of updateRefreshIcon; for a located city, a non-idle
     * locate state takes precedence.
     */
    public void setOptionChanged(int position, int updateState) {
        updateStates.put(position, updateState);
        if (position == viewPager.getCurrentItem()) {
            updateRefreshIcon();
        }
    }

    // 依次切换天气背景样式
    public final void cycleBackgroundStyle() {
        // Each call shows the next fixed code and day flag pair. Counter 0, or any value outside 1
        // to 9, shows code 1 in day mode. After step 9 the counter wraps, so a call at 9 shows
        // code 22 at night and the next call shows code 1 in day mode again.
        int weatherCode;
        boolean isDay;
        switch (shareCounter) {
            case 1:
                weatherCode = 33;
                isDay = false;
                break;
            case 2:
                weatherCode = 6;
                isDay = true;
                break;
            case 3:
                weatherCode = 38;
                isDay = false;
                break;
            case 4:
                weatherCode = 12;
                isDay = true;
                break;
            case 5:
                weatherCode = 12;
                isDay = false;
                break;
            case 6:
                weatherCode = 11;
                isDay = true;
                break;
            case 7:
                weatherCode = 11;
                isDay = false;
                break;
            case 8:
                weatherCode = 22;
                isDay = true;
                break;
            case 9:
                weatherCode = 22;
                isDay = false;
                break;
            default:
                weatherCode = 1;
                isDay = true;
                break;
        }
        shareCounter++;
        if (shareCounter > 9) {
            shareCounter = 0;
        }

        // Applied directly to the background without touching the per-page caches, so the next
        // updateBackground restores the real weather.
        mainActivity.refreshBackground(weatherCode, isDay);
    }
}
