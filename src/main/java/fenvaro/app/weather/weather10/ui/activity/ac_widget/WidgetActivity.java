/*
 * Hosts the widget settings screen. onCreate sets the layout and lets BackgroundManager apply the
 * activity background. It then wires the back arrow and title, and puts a new ForecastBaseView
 * into the container; ForecastBaseView is a Fragment, since replace accepts it.
 * startActivityIntent builds the explicit intent that opens this activity.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.background.BackgroundManager;

import weather.view.base.ForecastBaseView;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class WidgetActivity extends WeatherActivityBase {

    /**
     * This returns a plain explicit intent with no extras; the caller must start it.
     */
    public static Intent startActivityIntent(AppCompatActivity activity) {
        return new Intent(activity, WidgetActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_widget);
        BackgroundManager.applyActivityBackground(this);
        ((AppCompatImageView) findViewById(R.id.toolbar_normal_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.toolbar_normal_tv_title)).setText(R.string.w10_Widget_settings);

        ForecastBaseView fragment = new ForecastBaseView();
        // The transaction is skipped if the activity is already finishing. replace, rather than
        // add, swaps out any fragment already in the container, such as one restored after
        // recreation, instead of stacking a second one.
        if (!isFinishing())
            getSupportFragmentManager().beginTransaction().replace(R.id.ac_widget_div_fragment, fragment).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
