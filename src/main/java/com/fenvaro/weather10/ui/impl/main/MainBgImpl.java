package com.fenvaro.weather10.ui.impl.main;

import a8.AppSettings;
import a8.SceneInfo;
import a8.VideoCacheManager;
import a8.WeatherSceneManager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import b7.CityListUtils;
import b7.StatusBarUtils;

import com.fenvaro.weather10.Weather10Application;
import com.fenvaro.weather10.ui.widgets.bg_view.base.BasePicBackgroundView;
import com.fenvaro.weather10.ui.widgets.bg_view.base.PicBgSceneState;
import com.fenvaro.weather10.ui.widgets.bg_view.local.CustomForBlurImageView;
import com.fenvaro.weather10.ui.widgets.weather_anim.FogAnim;
import com.fenvaro.weather10.ui.widgets.weather_anim.RainAnim;
import com.fenvaro.weather10.ui.widgets.weather_anim.WindAnim;
import com.fenvaro.weather10.ui.widgets.weather_anim.snow.SnowAnim;

import f7.MainBinding;

import p7.VideoErrorListener;
import p7.VideoPreparedListener;

import v8.LogUtils;

import w7.PicBackgroundThemes;

import weather.forecast.trend.alert.R;

/**
 * Drives the main screen background as a lifecycle observer: a video or a picture set per weather
 * scene, a weather animation overlay, and the blur layer's alpha.
 */
public class MainBgImpl implements LifecycleObserver {
    public static float lastAlpha;
    /**
     * setBgAlpha only acts while this is non-null.
     */
    public static SceneObserver instance;
    public static int screenHeight = 1280;
    public static int screenWidth = 720;
    public MainBinding binding;
    public boolean layoutApplied;
    public int sceneType;
    public int currentSceneId;
    public String currentKeyWord;
    public int currentVideoRes = -1;
    public int currentAnimMode = -1;
    public Handler handler = new Handler();
    public long lastUpdateTime = 0;
    public float screenRatio = 1.0f;
    public int layoutBottom = 0;
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Reacts only when the content bottom moves; other layout passes keep the cached video
            // size.
            if (MainBgImpl.this.binding.contentLayout.getBottom() != MainBgImpl.this.layoutBottom) {
                MainBgImpl.this.layoutApplied = false;
                MainBgImpl mainBgImpl = MainBgImpl.this;
                mainBgImpl.layoutBottom = mainBgImpl.binding.contentLayout.getBottom();
                int navigationBarHeight = CityListUtils.getNavigationBarHeight(Weather10Application.instance);
                // The starting height is status bar plus navigation bar; it is raised to the
                // content bottom when that is larger.
                MainBgImpl.screenHeight = StatusBarUtils.getStatusBarHeight((Activity) MainBgImpl.this.binding.rootView.getContext()) + navigationBarHeight;
                MainBgImpl.screenWidth = CityListUtils.getScreenWidth(Weather10Application.instance);
                if (MainBgImpl.screenHeight < MainBgImpl.this.layoutBottom) {
                    MainBgImpl.screenHeight = MainBgImpl.this.layoutBottom;
                }
                MainBgImpl.this.screenRatio = (float) MainBgImpl.screenWidth / MainBgImpl.screenHeight;
                // 0 is View.VISIBLE; a hidden video is resized on the next updateVideoLayout call,
                // since layoutApplied is now false.
                if (MainBgImpl.this.binding.videoView.getVisibility() == 0) {
                    MainBgImpl.this.updateVideoLayout();
                }
            }
        }
    };
    public SceneObserver sceneObserver = new SceneObserver();

    /** Gives static code access to the instance it belongs to. */
    public class SceneObserver {
        MainBgImpl getOwner() {
            return MainBgImpl.this;
        }
    }

    /**
     * Turns a width-based amount into blur alpha: screenWidth 720 and alpha 360 give 0.5. Any
     * positive code forces 1.0, and values above screenWidth are capped at 1.0.
     */
    public static void setBgAlpha(int code, float alpha) {
        if (code > 0) {
            alpha = screenWidth;
        } else if (alpha > screenWidth) {
            alpha = screenWidth;
        }
        float screenRatio = alpha / screenWidth;
        if (instance != null) {
            // Changes under 0.01 are dropped to avoid redundant setAlpha calls and log lines.
            if (screenRatio != lastAlpha && Math.abs(lastAlpha - screenRatio) >= 0.01d) {
                LogUtils.d("MainBgImpl", "lastAlpha = " + lastAlpha);
                MainBinding binding = instance.getOwner().binding;
                if (binding != null) {
                    binding.blurImage.setAlpha(screenRatio);
                }
                lastAlpha = screenRatio;
            }
        }
    }

    public final void updateBackground(int i, boolean z) {
        String str;
        int i2;
        View bgLayer = this.binding.bgLayer;
        // Night mode drops the mask. Otherwise a half-transparent black mask is created once and
        // reused. The layer is redrawn after each change.
        if (AppSettings.isNightMode()) {
            CustomForBlurImageView.maskDrawable = null;
            bgLayer.invalidate();
        } else if (CustomForBlurImageView.maskDrawable == null) {
            CustomForBlurImageView.maskDrawable = new ColorDrawable(Color.parseColor("#80000000"));
            bgLayer.invalidate();
        }
        WeatherSceneManager.isDay = z;
        WeatherSceneManager.sceneCode = i;
        // The scene info may map the raw code and day flag to other values; only i3 and z2 are
        // used from here on.
        SceneInfo sceneInfo = WeatherSceneManager.getSceneInfo(i, z);
        int i3 = sceneInfo.code;
        boolean z2 = sceneInfo.isDay;
        WeatherSceneManager.applyScene(i3, z2);
        // Mode 0 plays a video background, other modes show static pictures
        if (PicBackgroundThemes.getMode() == 0) {
            updateVideoLayout();
            updateVideoVisibility(true, false);
            int i4 = WeatherSceneManager.videoResId;
            // The video is reloaded only when the resource changes; -1 means no video and sets a
            // null path.
            if (this.currentVideoRes != i4) {
                this.binding.videoView.setVideoPath(i4 != -1 ? "android.resource://" + Weather10Application.instance.getPackageName() + "/" + i4 : null);
                this.binding.videoView.setShouldRequestAudioFocus(false);
                // The prepared listener receives the resolved scene.
                this.binding.videoView.setOnPreparedListener(new VideoPreparedListener(this, i3, z2));
                this.binding.videoView.setOnErrorListener(new VideoErrorListener());
                this.currentVideoRes = i4;
                VideoCacheManager.registerVideo(ContextCompat.getDrawable(Weather10Application.instance, WeatherSceneManager.videoIndex));
            } else {
                updateWeatherAnim(i3, z2);
            }
        } else {
            updateVideoVisibility(false, true);
            int i5 = Weather10Application.sessionCounter;
            // Codes 1 and 3 always use the day keyword, and 2 and 4 the night keyword, whatever z2
            // says. Unknown codes fall back by day flag.
            switch (i3) {
                case 1:
                case 3:
                    str = "sunny_day";
                    break;
                case 2:
                case 4:
                    str = "sunny_night";
                    break;
                case 5:
                    str = z2 ? "cloudy_day" : "cloudy_night";
                    break;
                case 6:
                case 7:
                    str = z2 ? "rainy_day" : "rainy_night";
                    break;
                case 8:
                case 9:
                case 10:
                case 13:
                    str = z2 ? "snowy_day" : "snowy_night";
                    break;
                case 11:
                    str = z2 ? "foggy_day" : "foggy_night";
                    break;
                case 14:
                    str = z2 ? "windy_day" : "windy_night";
                    break;
                default:
                    str = z2 ? "sunny_day" : "sunny_night";
                    break;
            }
            LogUtils.d("MainBgImpl", "realCode = " + WeatherSceneManager.sceneCode + ", isDayTime = " + z2 + ", keyWord = " + str);
            // For an unchanged scene and keyword, the current keyword is set again at most once
            // per second. Math.abs keeps a backward clock jump from blocking the refresh.
            if (this.currentSceneId == i5 && str.equals(this.currentKeyWord)) {
                if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) > 1000) {
                    PicBgSceneState sceneState = this.binding.picBgView.renderer;
                    int currentScene = sceneState.currentScene;
                    sceneState.setKeyword(currentScene, sceneState.getKeyword(currentScene));
                    this.lastUpdateTime = System.currentTimeMillis();
                }
            } else {
                this.lastUpdateTime = System.currentTimeMillis();
                BasePicBackgroundView basePicBackgroundView2 = this.binding.picBgView;
                // The picture view cannot render without a placeholder, so this fails fast
                // instead.
                if (BasePicBackgroundView.placeholder == null) {
                    throw new NullPointerException("使用PicBackgroundView需要先设置defaultDrawableInterface");
                }
                switch (i3) {
                    case 2:
                        i2 = R.drawable._base_pic_bg_pure_02_sunny_night;
                        break;
                    case 3:
                        i2 = R.drawable._base_pic_bg_pure_03_partly_cloudy_day;
                        break;
                    case 4:
                        i2 = R.drawable._base_pic_bg_pure_04_partly_cloudy_night;
                        break;
                    case 5:
                        i2 = R.drawable._base_pic_bg_pure_05_overcast;
                        break;
                    case 6:
                        i2 = R.drawable._base_pic_bg_pure_06_rainy;
                        break;
                    case 7:
                        i2 = R.drawable._base_pic_bg_pure_07_thundery_rainy;
                        break;
                    case 8:
                        i2 = R.drawable._base_pic_bg_pure_08_snowy;
                        break;
                    case 9:
                        i2 = R.drawable._base_pic_bg_pure_09_thundery_snowy;
                        break;
                    case 10:
                        i2 = R.drawable._base_pic_bg_pure_10_haily;
                        break;
                    case 11:
                        i2 = R.drawable._base_pic_bg_pure_11_foggy;
                        break;
                    case 12:
                        i2 = R.drawable._base_pic_bg_pure_12_hot;
                        break;
                    case 13:
                        i2 = R.drawable._base_pic_bg_pure_13_cold;
                        break;
                    case 14:
                        i2 = R.drawable._base_pic_bg_pure_14_windy;
                        break;
                    default:
                        i2 = R.drawable._base_pic_bg_pure_01_sunny_day;
                        break;
                }
                PicBgSceneState picBgSceneState = basePicBackgroundView2.renderer;
                // Writes to the scene state only when the image or keyword really differs.
                if (picBgSceneState.sceneImages.get(i5) != i2 || !str.equals(picBgSceneState.getKeyword(i5))) {
                    picBgSceneState.sceneImages.put(i5, i2);
                    picBgSceneState.setKeyword(i5, str);
                }
                this.binding.picBgView.setCurrentScene(i5);
                this.currentSceneId = i5;
                this.currentKeyWord = str;
            }
            updateWeatherAnim(i3, z2);
        }
    }

    public final void updateVideoVisibility(boolean b1, boolean b2) {
        this.binding.weatherAnimView.setVisibility(0);
        // Switching to pictures wins over b1: a pending hide is cancelled so it cannot hide the
        // pictures just shown. currentVideoRes is reset so the next video mode reloads.
        if (b2) {
            this.handler.removeCallbacks(this.hideTask);
            this.currentVideoRes = -1;
            this.binding.videoView.release();
            this.binding.videoView.setVisibility(8);
            this.binding.picBgView.setVisibility(0);
        } else if (b1) {
            // The video is already showing, so the pictures are hidden at once.
            if (this.binding.videoView.getVisibility() == 0) {
                this.binding.picBgView.setVisibility(8);
                return;
            }
            // The pictures stay up for 200 ms while the video view appears, then hideTask removes
            // them.
            this.handler.postDelayed(this.hideTask, 200L);
            this.binding.videoView.setVisibility(0);
        }
    }

    public Runnable hideTask = new Runnable() {
        @Override
        public final void run() {
            binding.picBgView.setVisibility(View.GONE);
        }
    };

    public final void updateVideoLayout() {
        // Computed once per content-bottom change; the layout listener clears the flag.
        if (this.layoutApplied) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.binding.videoView.getLayoutParams();
        int i = screenWidth;
        // Non-positive sizes fall back to MATCH_PARENT for both sides.
        if (i <= 0 || screenHeight <= 0) {
            layoutParams.width = -1;
            layoutParams.height = -1;
        } else if (this.screenRatio > 0.51428574f) {
            layoutParams.width = i;
            layoutParams.height = (int) (i / 0.51428574f);
        } else {
            layoutParams.width = (int) (screenHeight * 0.51428574f);
            layoutParams.height = screenHeight;
        }
        this.binding.videoView.setLayoutParams(layoutParams);
        this.layoutApplied = true;
    }

    public final void updateWeatherAnim(int sceneCode, boolean isDayTime) {
        int animMode = 0;
        int mode = PicBackgroundThemes.getMode();
        // Mode 0 maps every weather type to an overlay, mode 1 only rain and snow, and any other
        // mode none (0).
        if (mode == 0) {
            switch (sceneCode) {
                case 3:
                case 4:
                    if (isDayTime) {
                        animMode = 6;
                        break;
                    } else {
                        animMode = 7;
                        break;
                    }
                case 5:
                case 13:
                case 14:
                    if (isDayTime) {
                        animMode = 4;
                        break;
                    } else {
                        animMode = 5;
                        break;
                    }
                case 6:
                case 7:
                case 10:
                    animMode = 1;
                    break;
                case 8:
                case 9:
                    animMode = 2;
                    break;
                case 11:
                    animMode = 3;
                    break;
            }
        } else if (mode == 1) {
            switch (sceneCode) {
                case 6:
                case 7:
                case 10:
                    animMode = 1;
                    break;
                case 8:
                case 9:
                    animMode = 2;
                    break;
            }
        }
        // currentAnimMode starts at -1, so the first call always builds the overlay; later calls
        // with the same mode leave it running.
        if (animMode == this.currentAnimMode) {
            return;
        }
        this.binding.weatherAnimView.animations.clear();
        switch (animMode) {
            case 1:
                this.binding.weatherAnimView.addAnimation(new RainAnim());
                this.binding.weatherAnimView.setVisibility(0);
                break;
            case 2:
                this.binding.weatherAnimView.addAnimation(new SnowAnim());
                this.binding.weatherAnimView.setVisibility(0);
                break;
            case 3:
                this.binding.weatherAnimView.addAnimation(new FogAnim());
                this.binding.weatherAnimView.setVisibility(0);
                break;
            case 4:
            case 5:
                this.binding.weatherAnimView.addAnimation(new WindAnim(isDayTime, false, this.binding.videoView.getHeight()));
                this.binding.weatherAnimView.setVisibility(0);
                break;
            case 6:
            case 7:
                this.binding.weatherAnimView.addAnimation(new WindAnim(isDayTime, true, this.binding.videoView.getHeight()));
                this.binding.weatherAnimView.setVisibility(0);
                break;
            default:
                this.binding.weatherAnimView.setVisibility(8);
                break;
        }
        if (this.binding.weatherAnimView.getVisibility() == 0) {
            // New overlays fade in over one second.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.binding.weatherAnimView, "alpha", 0.0f, 1.0f);
            ofFloat.setDuration(1000L);
            ofFloat.start();
        }
        this.currentAnimMode = animMode;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Playback is resumed and paused only while the video view is visible.
        if (this.binding.videoView.getVisibility() == 0 && !this.binding.videoView.isPlaying()) {
            this.binding.videoView.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the player and detaches the layout listener taken from contentLayout.
        this.binding.videoView.release();
        this.binding.contentLayout.removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (this.binding.videoView.getVisibility() == 0 && this.binding.videoView.isPlaying()) {
            this.binding.videoView.pause();
        }
    }
}
