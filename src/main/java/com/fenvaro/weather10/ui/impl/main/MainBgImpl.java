/*
 * Drives the main screen's weather background. It shows either a video or a static picture for
 * each weather scene, adds an animation layer on top, and sets the alpha of a blur image.
 * updateBackground is the entry point: it records the scene in WeatherSceneManager, then calls
 * updateVideoVisibility, updateVideoLayout and updateWeatherAnim. These skip work when the cached
 * currentVideoRes, currentSceneId/currentKeyWord or currentAnimMode already match. Screen size
 * lives in static fields that the layout listener refreshes, and the lifecycle callbacks pause,
 * resume and release the video along with the host.
 */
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

public class MainBgImpl implements LifecycleObserver {
    /**
     * Alpha last written to the blur image, as a 0..1 ratio; setBgAlpha compares against it to
     * skip changes smaller than 0.01.
     */
    public static float lastAlpha;
    public static SceneObserver instance;
    /**
     * Defaults used until the layout listener first measures the screen.
     */
    public static int screenHeight = 1280;
    public static int screenWidth = 720;
    public MainBinding binding;
    /**
     * True once the video's layout params match the current screen size; the layout listener
     * clears it so the next updateVideoLayout recomputes them.
     */
    public boolean layoutApplied;
    public int sceneType;
    public int currentSceneId;
    public String currentKeyWord;
    /**
     * -1 means no video is loaded, so the next video-mode update always sets a path.
     */
    public int currentVideoRes = -1;
    /**
     * -1 matches no real mode (0 to 7), so the first updateWeatherAnim call always builds the
     * animation layer.
     */
    public int currentAnimMode = -1;
    public Handler handler = new Handler();
    /**
     * Time of the last picture refresh, used to limit same-scene refreshes to one per second.
     */
    public long lastUpdateTime = 0;
    /**
     * Width divided by height; it stays 1.0 until the first layout change, which sends
     * updateVideoLayout down its width-fitted branch.
     */
    public float screenRatio = 1.0f;
    public int layoutBottom = 0;
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Acts only when the content's bottom edge moved, so ordinary relayouts with the same
            // bottom cost nothing.
            if (MainBgImpl.this.binding.contentLayout.getBottom() != MainBgImpl.this.layoutBottom) {
                MainBgImpl.this.layoutApplied = false;
                MainBgImpl.this.layoutBottom = MainBgImpl.this.binding.contentLayout.getBottom();
                int navigationBarHeight = CityListUtils.getNavigationBarHeight(Weather10Application.instance);
                // The height starts as status bar plus navigation bar height and is raised to the
                // content bottom when that is larger, so it is never below the laid-out content
                // height.
                MainBgImpl.screenHeight = StatusBarUtils.getStatusBarHeight((Activity) MainBgImpl.this.binding.rootView.getContext()) + navigationBarHeight;
                MainBgImpl.screenWidth = CityListUtils.getScreenWidth(Weather10Application.instance);
                if (MainBgImpl.screenHeight < MainBgImpl.this.layoutBottom) {
                    MainBgImpl.screenHeight = MainBgImpl.this.layoutBottom;
                }
                // For example, a width of 720 and a height of 1600 give 0.45, which
                // updateVideoLayout compares against its fixed ratio.
                MainBgImpl.this.screenRatio = (float) MainBgImpl.screenWidth / MainBgImpl.screenHeight;
                // A hidden video is resized on the next updateVideoLayout call, since layoutApplied
                // is now false.
                if (MainBgImpl.this.binding.videoView.getVisibility() == View.VISIBLE) {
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
     * Sets the blur image's alpha to alpha divided by the screen width. A positive code forces
     * full opacity; otherwise only the upper bound is clamped. With a width of 720, code 0 and
     * alpha 360 give 0.5, while code 1 gives 1.0.
     */
    public static void setBgAlpha(int code, float alpha) {
        if (code > 0) {
            alpha = screenWidth;
        } else if (alpha > screenWidth) {
            alpha = screenWidth;
        }
        float screenRatio = alpha / screenWidth;
        if (instance != null) {
            // Writes only when the new ratio differs from the last one by at least 0.01, so a
            // stream of tiny changes does not touch the view.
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

    /**
     * Applies a weather scene. It first sets the shared mask for day or night mode, then shows
     * either a video (theme mode 0) or a static picture, and finally updates the animation layer.
     */
    public final void updateBackground(int code, boolean isDay) {
        String keyWord;
        int imageRes;
        View bgLayer = this.binding.bgLayer;
        // The mask drawable is static and shared: night mode removes it, and other modes create it
        // once and reuse it; bgLayer is invalidated only when the mask actually changes.
        if (AppSettings.isNightMode()) {
            CustomForBlurImageView.maskDrawable = null;
            bgLayer.invalidate();
        } else if (CustomForBlurImageView.maskDrawable == null) {
            CustomForBlurImageView.maskDrawable = new ColorDrawable(Color.parseColor("#80000000"));
            bgLayer.invalidate();
        }
        // The raw code and day flag are stored before the lookup, so other readers of
        // WeatherSceneManager see the unmapped values.
        WeatherSceneManager.isDay = isDay;
        WeatherSceneManager.sceneCode = code;
        // The scene info may map the raw code and day flag to other values; only sceneCode and
        // sceneIsDay are used from here on.
        SceneInfo sceneInfo = WeatherSceneManager.getSceneInfo(code, isDay);
        int sceneCode = sceneInfo.code;
        boolean sceneIsDay = sceneInfo.isDay;
        WeatherSceneManager.applyScene(sceneCode, sceneIsDay);
        // Mode 0 plays a video background, other modes show static pictures
        if (PicBackgroundThemes.getMode() == 0) {
            updateVideoLayout();
            updateVideoVisibility(true, false);
            int videoRes = WeatherSceneManager.videoResId;
            if (this.currentVideoRes != videoRes) {
                // The path is built from the resource id inside this app's package; a videoRes of
                // -1 yields a null path.
                this.binding.videoView.setVideoPath(videoRes != -1 ? "android.resource://" + Weather10Application.instance.getPackageName() + "/" + videoRes : null);
                this.binding.videoView.setShouldRequestAudioFocus(false);
                // updateWeatherAnim is not called on this branch; the prepared listener is given
                // this instance and the mapped scene values instead.
                this.binding.videoView.setOnPreparedListener(new VideoPreparedListener(this, sceneCode, sceneIsDay));
                this.binding.videoView.setOnErrorListener(new VideoErrorListener());
                this.currentVideoRes = videoRes;
                VideoCacheManager.registerVideo(ContextCompat.getDrawable(Weather10Application.instance, WeatherSceneManager.videoIndex));
            } else {
                // The same video is already loaded, so only the animation layer may need to
                // change.
                updateWeatherAnim(sceneCode, sceneIsDay);
            }
        } else {
            updateVideoVisibility(false, true);
            // The scene id comes from the application's session counter, so a new session takes
            // the full update branch even when the keyword is unchanged.
            int sceneId = Weather10Application.sessionCounter;
            // Codes 1 and 3 always use the day keyword, and 2 and 4 the night keyword, whatever
            // sceneIsDay says. Unknown codes fall back by day flag.
            switch (sceneCode) {
                case 1:
                case 3:
                    keyWord = "sunny_day";
                    break;
                case 2:
                case 4:
                    keyWord = "sunny_night";
                    break;
                case 5:
                    keyWord = sceneIsDay ? "cloudy_day" : "cloudy_night";
                    break;
                case 6:
                case 7:
                    keyWord = sceneIsDay ? "rainy_day" : "rainy_night";
                    break;
                case 8:
                case 9:
                case 10:
                case 13:
                    keyWord = sceneIsDay ? "snowy_day" : "snowy_night";
                    break;
                case 11:
                    keyWord = sceneIsDay ? "foggy_day" : "foggy_night";
                    break;
                case 14:
                    keyWord = sceneIsDay ? "windy_day" : "windy_night";
                    break;
                default:
                    keyWord = sceneIsDay ? "sunny_day" : "sunny_night";
                    break;
            }
            LogUtils.d("MainBgImpl", "realCode = " + WeatherSceneManager.sceneCode + ", isDayTime = " + sceneIsDay + ", keyWord = " + keyWord);
            if (this.currentSceneId == sceneId && keyWord.equals(this.currentKeyWord)) {
                // Math.abs also lets a backwards clock change pass. Because lastUpdateTime starts
                // at 0, the first repeat refreshes at once; after that, repeats within one second
                // do nothing.
                if (Math.abs(System.currentTimeMillis() - this.lastUpdateTime) > 1000) {
                    PicBgSceneState sceneState = this.binding.picBgView.renderer;
                    int currentScene = sceneState.currentScene;
                    // Re-sets the renderer's current keyword to its existing value, refreshing the
                    // shown scene without changing it.
                    sceneState.setKeyword(currentScene, sceneState.getKeyword(currentScene));
                    this.lastUpdateTime = System.currentTimeMillis();
                }
            } else {
                this.lastUpdateTime = System.currentTimeMillis();
                BasePicBackgroundView picBackgroundView = this.binding.picBgView;
                // The picture view needs its static placeholder set beforehand; otherwise this
                // throws a NullPointerException.
                if (BasePicBackgroundView.placeholder == null) {
                    throw new NullPointerException("使用PicBackgroundView需要先设置defaultDrawableInterface");
                }
                // Code 12 has its own image here, but in the keyword switch above it falls to the
                // default sunny keyword chosen by the day flag; code 1 and unknown codes use the
                // sunny day image.
                switch (sceneCode) {
                    case 2:
                        imageRes = R.drawable._base_pic_bg_pure_02_sunny_night;
                        break;
                    case 3:
                        imageRes = R.drawable._base_pic_bg_pure_03_partly_cloudy_day;
                        break;
                    case 4:
                        imageRes = R.drawable._base_pic_bg_pure_04_partly_cloudy_night;
                        break;
                    case 5:
                        imageRes = R.drawable._base_pic_bg_pure_05_overcast;
                        break;
                    case 6:
                        imageRes = R.drawable._base_pic_bg_pure_06_rainy;
                        break;
                    case 7:
                        imageRes = R.drawable._base_pic_bg_pure_07_thundery_rainy;
                        break;
                    case 8:
                        imageRes = R.drawable._base_pic_bg_pure_08_snowy;
                        break;
                    case 9:
                        imageRes = R.drawable._base_pic_bg_pure_09_thundery_snowy;
                        break;
                    case 10:
                        imageRes = R.drawable._base_pic_bg_pure_10_haily;
                        break;
                    case 11:
                        imageRes = R.drawable._base_pic_bg_pure_11_foggy;
                        break;
                    case 12:
                        imageRes = R.drawable._base_pic_bg_pure_12_hot;
                        break;
                    case 13:
                        imageRes = R.drawable._base_pic_bg_pure_13_cold;
                        break;
                    case 14:
                        imageRes = R.drawable._base_pic_bg_pure_14_windy;
                        break;
                    default:
                        imageRes = R.drawable._base_pic_bg_pure_01_sunny_day;
                        break;
                }
                PicBgSceneState picBgSceneState = picBackgroundView.renderer;
                // The renderer's maps are written only when the image or the keyword for this
                // scene id differs from what is stored.
                if (picBgSceneState.sceneImages.get(sceneId) != imageRes || !keyWord.equals(picBgSceneState.getKeyword(sceneId))) {
                    picBgSceneState.sceneImages.put(sceneId, imageRes);
                    picBgSceneState.setKeyword(sceneId, keyWord);
                }
                // Switching the scene and caching the id and keyword makes the next identical call
                // take the throttled branch above.
                this.binding.picBgView.setCurrentScene(sceneId);
                this.currentSceneId = sceneId;
                this.currentKeyWord = keyWord;
            }
            // Runs on both picture branches, so the animation layer follows the scene even when
            // the picture is unchanged.
            updateWeatherAnim(sceneCode, sceneIsDay);
        }
    }

    /**
     * Switches between the video and the pictures. When both flags are false, the only change is
     * that the animation layer is made visible.
     */
    public final void updateVideoVisibility(boolean showVideo, boolean showPictures) {
        // Made visible on every call; updateWeatherAnim hides it again when it builds mode 0, but
        // its early return skips this when the mode is unchanged.
        this.binding.weatherAnimView.setVisibility(View.VISIBLE);
        // Switching to pictures wins over showVideo: a pending hide is cancelled so it cannot hide the
        // pictures just shown. currentVideoRes is reset so the next video mode reloads.
        if (showPictures) {
            this.handler.removeCallbacks(this.hideTask);
            this.currentVideoRes = -1;
            this.binding.videoView.release();
            this.binding.videoView.setVisibility(View.GONE);
            this.binding.picBgView.setVisibility(View.VISIBLE);
        } else if (showVideo) {
            // The video is already showing, so the pictures underneath can be hidden right away.
            if (this.binding.videoView.getVisibility() == View.VISIBLE) {
                this.binding.picBgView.setVisibility(View.GONE);
                return;
            }
            // The pictures stay visible for 200 ms under the newly shown video, then hideTask
            // hides them.
            this.handler.postDelayed(this.hideTask, 200L);
            this.binding.videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted by updateVideoVisibility and removed when the view switches to pictures, so a late
     * run cannot hide the pictures just shown.
     */
    public Runnable hideTask = new Runnable() {
        @Override
        public final void run() {
            binding.picBgView.setVisibility(View.GONE);
        }
    };

    /**
     * Sizes the video to a fixed width-to-height ratio of 0.51428574, covering the screen and
     * overflowing on one axis. It runs once per measured screen size because of layoutApplied.
     */
    public final void updateVideoLayout() {
        if (this.layoutApplied) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.binding.videoView.getLayoutParams();
        // With no valid size measured, the video simply fills its parent.
        if (screenWidth <= 0 || screenHeight <= 0) {
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else if (this.screenRatio > 0.51428574f) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / 0.51428574f);
        } else {
            layoutParams.width = (int) (screenHeight * 0.51428574f);
            layoutParams.height = screenHeight;
        }
        this.binding.videoView.setLayoutParams(layoutParams);
        this.layoutApplied = true;
    }

    /**
     * Maps the scene to an animation mode, then rebuilds the animation layer only when the mode
     * differs from currentAnimMode. Mode 0 means none.
     */
    public final void updateWeatherAnim(int sceneCode, boolean isDayTime) {
        int animMode = 0;
        int mode = PicBackgroundThemes.getMode();
        // Video mode: codes 3 and 4 use modes 6/7 and codes 5, 13 and 14 use 4/5, split by day
        // flag. This makes a day/night switch change the mode and rebuild the WindAnim; otherwise
        // the early return would keep the old one.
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
        // With no change, the running animations are left untouched.
        if (animMode == this.currentAnimMode) {
            return;
        }
        // Existing animations are cleared first, so at most one animation runs after each rebuild.
        this.binding.weatherAnimView.animations.clear();
        switch (animMode) {
            case 1:
                this.binding.weatherAnimView.addAnimation(new RainAnim());
                this.binding.weatherAnimView.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.binding.weatherAnimView.addAnimation(new SnowAnim());
                this.binding.weatherAnimView.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.binding.weatherAnimView.addAnimation(new FogAnim());
                this.binding.weatherAnimView.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                // The second argument is false for modes 4/5 and true for 6/7; both pass the video
                // view's current height.
                this.binding.weatherAnimView.addAnimation(new WindAnim(isDayTime, false, this.binding.videoView.getHeight()));
                this.binding.weatherAnimView.setVisibility(View.VISIBLE);
                break;
            case 6:
            case 7:
                this.binding.weatherAnimView.addAnimation(new WindAnim(isDayTime, true, this.binding.videoView.getHeight()));
                this.binding.weatherAnimView.setVisibility(View.VISIBLE);
                break;
            default:
                this.binding.weatherAnimView.setVisibility(View.GONE);
                break;
        }
        // Each newly shown animation fades in from alpha 0 to 1 over one second.
        if (this.binding.weatherAnimView.getVisibility() == View.VISIBLE) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.binding.weatherAnimView, "alpha", 0.0f, 1.0f);
            ofFloat.setDuration(1000L);
            ofFloat.start();
        }
        this.currentAnimMode = animMode;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Resumes the video only if it is the visible background and is not already playing.
        if (this.binding.videoView.getVisibility() == View.VISIBLE && !this.binding.videoView.isPlaying()) {
            this.binding.videoView.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the video and detaches the layout listener so it no longer runs after
        // destruction.
        this.binding.videoView.release();
        this.binding.contentLayout.removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Pauses only a visible, playing video, which is the case onStart later resumes.
        if (this.binding.videoView.getVisibility() == View.VISIBLE && this.binding.videoView.isPlaying()) {
            this.binding.videoView.pause();
        }
    }
}
