/*
 * Shows one region-specific typhoon web view, picked from a country code and the device language,
 * inside a frame, with a spinner over it until the view reports a result. The constructor inflates
 * the layout and binds the frame and the progress bar, and throws if either is absent.
 * showTyphoonData maps the country to a region type through resolveRegionType. For a known region
 * it releases and replaces the current child, starts loading, and attaches a listener that hides
 * the spinner and, on failure, offers a retry snackbar. The static isMatchLanguage flag is shared
 * by every instance, and onDetachedFromWindow releases the child currently shown.
 */
package com.fenvaro.jpweatherinfo.typhoon;

import viewutil.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.snackbar.Snackbar;

import typhoonview.AsiaTyphoonView;
import typhoonview.BaseTyphoonView;
import typhoonview.JapanTyphoonView;
import typhoonview.UsTyphoonView;

import java.util.Locale;

import jpweatherres.Colors;
import jpweatherres.Ids;
import jpweatherres.Layouts;

import bindings.TyphoonBinding;

import commonres.Strings;

import retry.RetryClickListener;

import webview.BaseWebView;

public class OtherCountryTyphoonView extends LinearLayout {
    /**
     * Values from the most recent showTyphoonData call, kept even when the country maps to no
     * region.
     */
    public String countryCode;
    public double latitude, longitude;
    /**
     * Static, so it applies to every instance. When true, a country matches only if the default
     * locale's language also matches it; when false, the country alone decides.
     */
    public static boolean isMatchLanguage = true;

    //View binding
    public TyphoonBinding binding;

    public OtherCountryTyphoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without attaching and then added here, so the bound root is the
        // inflated ConstraintLayout rather than this view.
        View root = LayoutInflater.from(getContext()).inflate(Layouts.base_cp_other_country_typhoon_layout, this, false);
        this.addView(root);
        // Bind the required child views; fail with the missing view's name otherwise
        int id = Ids.div_typhoon_root;
        FrameLayout divTyphoonRoot = (FrameLayout) ViewUtils.findChildViewById(root, id);
        if (divTyphoonRoot != null) {
            id = Ids.loading_progress;
            ContentLoadingProgressBar loadingProgress = (ContentLoadingProgressBar) ViewUtils.findChildViewById(root, id);
            if (loadingProgress != null) {
                binding = new TyphoonBinding((ConstraintLayout) root, divTyphoonRoot, loadingProgress, 0);
                return;
            }
        }
        // Reached only when a lookup returned null. id still holds the ID of that lookup, for
        // example loading_progress when the frame was found but the bar was not.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns 1 for US, 2 for TH, 3 for KR, 4 for VN, 5 for JP and 0 for anything else or null,
     * comparing the country case-insensitively. For example, country "th" with language "en" gives
     * 0 while isMatchLanguage is true and 2 once it is false.
     */
    public static int resolveRegionType(String country) {
        String language = Locale.getDefault().getLanguage();
        Locale.getDefault().getCountry();
        if (language == null || country == null) {
            return 0;
        }
        if (country.equalsIgnoreCase("TH") && (!isMatchLanguage || language.equalsIgnoreCase("th"))) {
            return 2;
        }
        if (country.equalsIgnoreCase("VN") && (!isMatchLanguage || language.equalsIgnoreCase("vi"))) {
            return 4;
        }
        // Locale.KOREA supplies country "KR" and language "ko"; the US and JAPAN constants below
        // supply "US"/"en" and "JP"/"ja".
        if (country.equalsIgnoreCase(Locale.KOREA.getCountry()) && (!isMatchLanguage || language.equalsIgnoreCase(Locale.KOREA.getLanguage()))) {
            return 3;
        }
        if (country.equalsIgnoreCase(Locale.US.getCountry()) && (!isMatchLanguage || language.equalsIgnoreCase(Locale.US.getLanguage()))) {
            return 1;
        }
        if (country.equalsIgnoreCase(Locale.JAPAN.getCountry()) && (!isMatchLanguage || language.equalsIgnoreCase(Locale.JAPAN.getLanguage()))) {
            return 5;
        }
        return 0;
    }

    public final void showTyphoonData(String countryCode, double latitude, double longitude) {
        this.countryCode = countryCode;
        this.latitude = latitude;
        this.longitude = longitude;

        setBackgroundColor(Color.WHITE);

        // Stays null for region 0. In that case the existing child, the spinner and the listener
        // are all left as they were.
        BaseTyphoonView view = null;

        int type = resolveRegionType(countryCode);

        // The three Asian regions share AsiaTyphoonView with variant 0 for KR, 1 for TH and 2 for
        // VN. Only the US and Japan views receive the coordinates.
        if (type == 1) {
            UsTyphoonView usTyphoonView = new UsTyphoonView(getContext());
            view = usTyphoonView;
            usTyphoonView.latitude = latitude;
            usTyphoonView.longitude = longitude;
        } else if (type == 3) {
            view = new AsiaTyphoonView(getContext(), 0);
        } else if (type == 2) {
            view = new AsiaTyphoonView(getContext(), 1);
        } else if (type == 4) {
            view = new AsiaTyphoonView(getContext(), 2);
        } else if (type == 5) {
            JapanTyphoonView japanTyphoonView = new JapanTyphoonView(getContext());
            view = japanTyphoonView;
            japanTyphoonView.latitude = latitude;
            japanTyphoonView.longitude = longitude;
        }

        if (view != null) {
            // The old child is released before removeAllViews drops it, so its resources are let
            // go rather than only detached.
            if (binding.divTyphoonRoot.getChildCount() > 0) {
                View oldView = binding.divTyphoonRoot.getChildAt(0);
                if (oldView instanceof BaseTyphoonView) {
                    ((BaseTyphoonView) oldView).release();
                }
            }
            binding.divTyphoonRoot.removeAllViews();
            // The new child fills the whole frame.
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            binding.divTyphoonRoot.addView(view, params);
            view.startLoad();
            setListener(view);

            // The spinner is tinted with a MULTIPLY filter each time a load starts and stays
            // visible until the listener hides it.
            binding.loadingProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(Colors.base_jp_detail_loading_color), PorterDuff.Mode.MULTIPLY);
            binding.loadingProgress.show();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the child is released; it stays inside the frame, so it is not rebuilt unless
        // showTyphoonData is called again.
        if (binding.divTyphoonRoot.getChildCount() > 0) {
            View view = binding.divTyphoonRoot.getChildAt(0);
            if (view instanceof BaseTyphoonView) {
                ((BaseTyphoonView) view).release();
            }
        }
    }

    /**
     * Both callbacks hide the spinner. A failure also shows a snackbar that stays until dismissed,
     * whose retry action is handled by RetryClickListener with this view and the snackbar.
     */
    private void setListener(BaseTyphoonView view) {
        view.setIOnLoadResultListener(new BaseWebView.IOnLoadResultListener() {
            @Override
            public final void onLoadFailed() {
                binding.loadingProgress.hide();

                Snackbar snackbar = Snackbar.make(OtherCountryTyphoonView.this.getContext(), binding.getRoot(), getResources().getString(Strings.fenvaro_fail_to_load), Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(Color.WHITE);
                snackbar.setAction(getResources().getString(Strings.co_try_again), new RetryClickListener(OtherCountryTyphoonView.this,  snackbar));
                snackbar.show();
            }

            @Override
            public final void onLoadSuccess() {
                binding.loadingProgress.hide();
            }
        });
    }

    /**
     * Changes the matching rule for later resolveRegionType calls in every instance; views that
     * are already shown are not re-resolved.
     */
    public static void setIsMatchLanguage(boolean isMatchLanguage) {
        OtherCountryTyphoonView.isMatchLanguage = isMatchLanguage;
    }
}
