/*
 * Shows the theme list screen inside this activity's container and gives it a titled toolbar with
 * a back button. inflateBinding resolves the container and toolbar, setupViews places
 * ThemeListFragment in the container, and setupListeners sets up the toolbar and the window
 * background.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import binding.ViewBinding;

import com.fenvaro.common.component.widgets.MyMarqueeText;

import databinding.ThemeSelectBinding;

import toolbar.ToolbarBinding;

import weather.forecast.trend.alert.R;

import settings.VideoCacheManager;

import listener.ViewClickListener;

import base.BaseActivity;

import fragment.ThemeListFragment;

public class ThemeSelectActivity extends BaseActivity {

    @Override
    public ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_app_widget, null, false);
        int missingId = R.id.fragment_layout;
        FrameLayout fragmentLayout = (FrameLayout) ViewUtils.findChildViewById(view, R.id.fragment_layout);
        if (fragmentLayout != null) {
            missingId = R.id.toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
                return new ThemeSelectBinding((LinearLayout) view, fragmentLayout, toolbar);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupViews() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fm.beginTransaction();
        Fragment mFragment = new ThemeListFragment();
        mFragmentTransaction.replace(R.id.fragment_layout, mFragment);
        // The transaction is committed without an explicit back stack entry, so the back button
        // finishes the activity instead of removing the fragment.
        mFragmentTransaction.commit();
    }

    @Override
    public void setupListeners() {
        ((MyMarqueeText) ((ThemeSelectBinding) binding).toolbar.tvTitle).setText(R.string.co_theme);
        ((AppCompatImageView) ((ThemeSelectBinding) binding).toolbar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ThemeSelectActivity.this.onBackPressed();
            }
        });
        observeBackground();
    }

    /**
     * Tied to this activity's lifecycle, so no updates arrive after it is destroyed.
     */
    public void observeBackground() {
        VideoCacheManager.backgroundData.observe(this, new Observer<Drawable>() {
            @Override
            public void onChanged(Drawable drawable) {
                getWindow().setBackgroundDrawable(drawable);
                // Removing the observer after the first value means only one background is
                // applied; later changes are ignored.
                VideoCacheManager.backgroundData.removeObserver(this);
            }
        });
    }
}
