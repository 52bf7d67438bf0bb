/*
 * Hosts NotificationStyleFragment under a toolbar titled with the weather-notification string.
 * createViewBinding verifies that the frame container and the included toolbar exist. initViews
 * wires the back arrow, sets the title, calls initToolbar and adds the fragment into the frame.
 * initData does nothing.
 */
package com.fenvaro.weather10.ui.activity;

import utils.ViewUtils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.common.component.widgets.MyMarqueeText;

import databinding.NotificationStyleBinding;

import fragments.NotificationStyleFragment;

import toolbar.ToolbarBinding;

import click.ViewClickListener;

import base.BaseActivity;

import androidx.viewbinding.ViewBinding;

import weather.forecast.trend.alert.R;

public class NotificationStyleActivity extends BaseActivity {

    @Override
    public final ViewBinding createViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_notification_style, null, false);
        // id tracks the view being checked, so the exception names the first missing one,
        // fragment_layout before include_toolbar.
        int id = R.id.fragment_layout;
        FrameLayout layout = (FrameLayout) ViewUtils.findChildViewById(view, R.id.fragment_layout);
        if (layout != null) {
            id = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
            if (toolbarView != null) {
                // The included toolbar gets its own ToolbarBinding, reached later through
                // includeToolbar.
                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                return new NotificationStyleBinding((LinearLayout) view, layout, toolbarBinding);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        ((AppCompatImageView) ((NotificationStyleBinding) binding).includeToolbar.ivBack).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onSingleClick(View v) {
                // The back arrow goes through onBackPressed, so it behaves like the system back
                // key.
                onBackPressed();
            }
        });
        ((MyMarqueeText) ((NotificationStyleBinding) binding).includeToolbar.tvTitle).setText(R.string.w10_Settings_notification_weather);
        initToolbar();

        // The fragment goes into R.id.fragment_layout, whose presence createViewBinding has
        // already checked; each initViews call creates a new fragment instance.
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(fragmentManager);
        transaction.f(R.id.fragment_layout, new NotificationStyleFragment());
        transaction.c();
    }

    @Override
    public final void initData() {

    }
}
