/*
 * Banner ad container that loads a small banner through AdsHelper when attached and removes it
 * when detached, with XML flags for auto-load, auto-destroy and collapsible mode. loadAd chooses
 * between a plain banner load (loadMode 0) and loading from the helper's ad sources as type 206
 * (loadMode 1). removeAd then uses loadMode to call the matching removal. The static adCount
 * tracks held ads across all instances and feeds into that choice. The load listener fades the
 * view in and can make it visible, and onMeasure caps the height at adWidth.
 */
package com.fenvaro.weather.base.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import display.DisplayUtils;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import fenvaro.app.weather.weather10.App;

import adhelper.AdContainerView;
import adhelper.MyAdHelper;

import adres.Styleables;

import bannerad.BannerAd;

import log.LogUtils;

import adcallback.AdLoadListener;

public class SmallHorizonBannerAdView extends AdContainerView {

    public BannerAd ad;

    public boolean autoLoad = true, autoDestroy = true;
    public boolean autoVisibility = true;
    public int loadMode = 0;
    /**
     * 72 dp in pixels, for example 144 px at density 2. onMeasure uses it as the maximum height.
     */
    public final int adWidth;
    /**
     * Evaluated once per instance at construction, so an App instance created later does not
     * change it.
     */
    public boolean openAdEnabled = App.instance != null;
    public boolean showCollapsible = true;
    public ObjectAnimator alphaAnimator;
    /**
     * Shared by all instances: it is raised when an ad is loaded into an empty view and lowered
     * in removeAd only when an ad was actually held.
     */
    public static int adCount = 0;

    /**
     * Unlike the attribute constructor, this one neither hides the view nor reads XML flags, so
     * every field keeps its default.
     */
    public SmallHorizonBannerAdView(Context context) {
        super(context);
        this.adWidth = (int) DisplayUtils.dpToPx(72);
    }

    public SmallHorizonBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adWidth = (int) DisplayUtils.dpToPx(72);
        // Hidden until an ad loads while autoVisibility is on.
        setVisibility(View.GONE);

        if (attrs != null) {
            TypedArray theme = getContext().obtainStyledAttributes(attrs, Styleables.SmallHorizonBannerAdView);
            // is_auto_load falls back to the field's current value; the other two attributes
            // default to true.
            autoLoad = theme.getBoolean(Styleables.SmallHorizonBannerAdView_is_auto_load, autoLoad);
            autoDestroy = theme.getBoolean(Styleables.SmallHorizonBannerAdView_is_auto_destroy, true);
            showCollapsible = theme.getBoolean(Styleables.SmallHorizonBannerAdView_is_show_collapsible, true);
            theme.recycle();
        }
    }

    public AdLoadListener adListener = new AdLoadListener() {

        @Override
        public void onAdLoaded(Object ad) {
            // Counted only when this view held no ad and a real ad arrived, so replacing a held ad
            // does not count twice.
            if (SmallHorizonBannerAdView.this.ad == null && ad != null) {
                adCount++;
                LogUtils.log("SmallHorizonBanner", "index +++ = " + adCount);
            }
            SmallHorizonBannerAdView.this.ad = (BannerAd) ad;
            // Fades in only while no animator is held. removeAd clears the animator, so the next
            // load after a removal fades again.
            if (alphaAnimator == null) {
                alphaAnimator = ObjectAnimator.ofFloat(SmallHorizonBannerAdView.this, "alpha", 0, 1);
                alphaAnimator.setDuration(200);
                alphaAnimator.start();
            }
            if (autoVisibility) {
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailedToLoad(String msg) {
            LogUtils.log("SmallHorizonBanner", "LoadAdError : " + msg);
            try {
                // Only the child views are cleared; the ad field and adCount keep their values.
                removeAllViews();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public boolean shouldShowAd() {
            return true;
        }
    };

    public void setAutoVisibility(boolean visibility) {
        autoVisibility = visibility;
    }

    public final void removeAd() {
        try {
            // loadMode records which load path was last used, so removal goes through the same
            // path: type 206 for sources, the banner call otherwise.
            if (loadMode == 1) {
                AdsHelper.getInstance(App.instance).removeAdByType(206, this);
            } else {
                AdsHelper.getInstance(App.instance).removeBannerAd(this);
            }
            removeAllViews();

            // adCount is lowered only when an ad was actually held, matching the increment in
            // onAdLoaded.
            BannerAd ad = this.ad;
            if (ad != null) {
                ad.destroy();
                this.ad = null;
                adCount--;
            }

            if (alphaAnimator != null) {
                clearAnimation();
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            LogUtils.log("SmallHorizonBanner", "index --- = " + adCount);
        } catch (Throwable throwable) {
            Log.e("SmallHorizonBanner", "remove ad err:" + throwable.getMessage());
        }
    }

    public final void loadAd() {
        if (isInEditMode()) return;
        // No new request while an ad is held; removeAd must run first.
        if (this.ad != null) return;

        if (openAdEnabled && showCollapsible) {
            // For example, with an open ad showing and adCount 0 the plain banner path is used.
            // With adCount 1 and no insert ad, the view loads from the ad sources instead.
            boolean isShowOpenOrInsertAd = (AdsHelper.getInstance(App.instance).isShowOpenAd && adCount <= 0) || MyAdHelper.isShowInsertAd;
            LogUtils.log("SmallHorizonBanner", "isShowOpenOrInsertAd " + isShowOpenOrInsertAd + ", MyAdHelper.isShowInsertAd = " + MyAdHelper.isShowInsertAd);
            if (isShowOpenOrInsertAd) {
                this.loadMode = 0;
                AdsHelper.getInstance(App.instance).loadBannerAd(getContext(), this, "", 0, this.adListener);
            } else {
                this.loadMode = 1;
                AdsHelper helper = AdsHelper.getInstance(App.instance);
                Context context = getContext();
                // With no sources, nothing is requested.
                if (!helper.adSources.isEmpty()) {
                    AdsHelper.loadAdFromSources(helper, context, helper.adSources.listIterator(), this, 206, "", 0, this.adListener);
                }
            }
        } else {
            this.loadMode = 0;
            AdsHelper.getInstance(App.instance).loadBannerAd(getContext(), this, "", 0, this.adListener);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        if (autoLoad) {
            // A NullPointerException from loading is printed rather than allowed to crash the
            // attach.
            try {
                loadAd();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // The ad is removed before the superclass detaches.
        if (autoDestroy) {
            removeAd();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed through unchanged; only the height is limited to adWidth.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.AT_MOST));
    }
}
