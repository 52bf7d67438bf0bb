/*
 * Lets the user preview a background opacity with a seek bar. The stored value from
 * BackgroundUtils is treated as a percentage: it is shown as text, applied as alpha to the scroll
 * shadow background, and used as the bar's start position. While the bar moves, its listener
 * updates the label and the preview alpha together. inflateBinding() checks the required views,
 * and all setup of the title, back button and seek bar happens in setupListeners(); setupViews()
 * is empty.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import helper.BackgroundUtils;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.common.component.widgets.bubble.BubbleSeekBar;

import toolbar.ToolbarBinding;

import base.BaseActivity;

import databinding.BackgroundAlphaBinding;

import weather.forecast.trend.alert.R;

public class BackgroundAlphaActivity extends BaseActivity {
    public static final int defaultIndex = 0;


    @Override
    public binding.ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_background_alpha, null, false);
        ConstraintLayout layout = (ConstraintLayout) view;
        // i is updated before each lookup, so a missing view shows up by its own resource name in
        // the exception.
        int i = R.id.background_alpha_seek;
        BubbleSeekBar bar = (BubbleSeekBar) ViewUtils.findChildViewById(view, R.id.background_alpha_seek);
        if (bar != null) {
            i = R.id.background_alpha_value;
            AppCompatTextView valueView = (AppCompatTextView) ViewUtils.findChildViewById(view,
                    R.id.background_alpha_value);
            if (valueView != null) {
                i = R.id.title_view;
                View titleView = ViewUtils.findChildViewById(view, R.id.title_view);
                if (titleView != null) {
                    // The toolbar child bindings come from title_view, which is bound here before
                    // the two shadow views are checked.
                    ToolbarBinding toolbarBinding = ToolbarBinding.bind(titleView);
                    i = R.id.view_scroll_shadow_background;
                    View scrollShadowView = ViewUtils.findChildViewById(view, R.id.view_scroll_shadow_background);
                    if (scrollShadowView != null) {
                        i = R.id.view_shadow_background;
                        View shadowView = ViewUtils.findChildViewById(view, R.id.view_shadow_background);
                        if (shadowView != null) {
                            return new BackgroundAlphaBinding(layout, bar, valueView, toolbarBinding,
                                    scrollShadowView, shadowView);
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; for example, if view_shadow_background is missing,
        // i already holds that ID.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void setupListeners() {
        ((MyMarqueeText) ((BackgroundAlphaBinding) binding).titleView.tvTitle)
                .setText(R.string.co_background_opacity);
        ((AppCompatImageView) ((BackgroundAlphaBinding) binding).titleView.ivBack)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupToolbar();


        // The stored value is a whole-number percent; 70 gives alpha 0.7f and the label "70%".
        int i = BackgroundUtils.getAlpha();
        ((BackgroundAlphaBinding) binding).scrollShadowBackground.setAlpha(i / 100f);
        ((BackgroundAlphaBinding) binding).alphaValueText.setText(i + "%");
        ((BackgroundAlphaBinding) binding).alphaSeekBar.setProgress((float) i);

        ((BackgroundAlphaBinding) binding).alphaSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                ((BackgroundAlphaBinding) binding).alphaValueText.setText(progress + "%");
                ((BackgroundAlphaBinding) binding).scrollShadowBackground.setAlpha(progressFloat / 100f);
            }

        });
    }
}
