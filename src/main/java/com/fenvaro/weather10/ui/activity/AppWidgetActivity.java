/*
 * Hosts the widget setup screen: the binding is built by inflating the activity layout and
 * confirming that its fragment container and toolbar exist, a WidgetSetupFragment is placed into
 * that container, and the toolbar gets a title plus a back button that acts like the system back
 * action.
 */
package com.fenvaro.weather10.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import binding.BaseBinding;

import click.ViewClickListener;

import com.fenvaro.common.component.widgets.MyMarqueeText;

import databinding.ActivityAppWidgetBinding;

import toolbar.ToolbarBinding;

import viewfinder.ViewFinder;

import weather.forecast.trend.alert.R;

import widget.WidgetSetupFragment;

public class AppWidgetActivity extends BaseActivity {
    @Override
    public final BaseBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_app_widget, null, false);
        // missingId starts as the fragment container and switches to the toolbar once the
        // container is found, so the exception below names whichever required view was absent
        // first.
        int missingId = R.id.fragment_layout;
        if ((FrameLayout) ViewFinder.findChildViewById(view, R.id.fragment_layout) != null) {
            missingId = R.id.toolbar;
            View toolbarView = ViewFinder.findChildViewById(view, R.id.toolbar);
            if (toolbarView != null) {
                ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
                // The container is only checked, not stored, and the root is cast to LinearLayout,
                // so the layout root must be a LinearLayout.
                return new ActivityAppWidgetBinding((LinearLayout) view, toolbar);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        BackStackRecord beginTransaction = new BackStackRecord(manager);
        beginTransaction.f(R.id.fragment_layout, new WidgetSetupFragment());
        beginTransaction.c();
    }

    @Override
    public final void setupToolbar() {
        ((MyMarqueeText) ((ActivityAppWidgetBinding) this.binding).toolbar.titleText).setText(R.string.Wech_widget_setup_title);
        ((AppCompatImageView) ((ActivityAppWidgetBinding) this.binding).toolbar.backButton).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(View v2) {
                onBackPressed();
            }
        });
        // initData runs only after the toolbar title and back handler are in place.
        initData();
    }
}
