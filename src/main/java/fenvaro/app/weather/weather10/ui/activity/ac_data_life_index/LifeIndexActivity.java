/*
 * Shows one city's life-index list and a detail panel for a tapped item, switching between them
 * with a single 750 ms animator. The city comes from the "cityId" extra, and the screen closes at
 * once if no weather data matches it. Tapping an item fills the detail view and, when collapsed,
 * runs the animator forward and shows the item's title in the toolbar. Back or the toolbar arrow
 * reverses the animator. Each frame moves the list and the detail view from the same fraction.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_life_index;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.LifeIndexEntity;

import app.background.BackgroundManager;

import app.weather.data3.WeatherData;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import life.index.ui.LifeIndexDetailView;
import life.index.ui.LifeIndexPanel;
import life.index.ui.LifeIndexViewHolder;

import weather.forecast.trend.alert.R;

public class LifeIndexActivity extends WeatherActivityBase {
    public LifeIndexPanel adapter;
    public LifeIndexDetailView detailView;

    public ValueAnimator animator;
    public boolean expanded = false;


    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, LifeIndexActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped while the animator runs in either direction, so the screen
        // can't close or re-toggle mid-transition.
        if (animator.isStarted()) {
            return;
        }
        if (expanded) {
            collapseDetail();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra is looked up as -1, and a null result finishes before any layout is set.
        WeatherData data = WeatherData.findByCityId(getIntent().getIntExtra("cityId", -1));

        if (data == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_life_index);

        BackgroundManager.applyActivityBackground(this);
        AppCompatImageView btnBack = findViewById(R.id.toolbar_normal_iv_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);

        tvTitle.setText(getString(R.string.w10_LifeIndex_title) + "·" + data.getCityEntity().getCityName());


        View rvView = findViewById(R.id.scene_ac_life_index_rv);
        // The detail view is refilled on every tap, but expansion starts only when collapsed, so a
        // tap while expanded swaps the content without replaying the animation.
        adapter = new LifeIndexPanel(this, data, rvView) {
            @Override
            public void onItemClick(LifeIndexEntity entity, LifeIndexViewHolder holder) {
                detailView.show(entity, holder.icon);
                if (!expanded) {
                    expandDetail(entity);
                }
            }
        };

        View detailRoot = findViewById(R.id.scene_ac_life_index_detail);
        detailView = new LifeIndexDetailView(detailRoot);

        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // the list is fully faded out after the first half of the animation
                float rvAlpha = fraction * 2f;
                if (rvAlpha > 1f) {
                    rvAlpha = 1f;
                }
                adapter.onOffsetChanged(1f - rvAlpha);
                // The detail view follows the full 0 to 1 fraction, so on reverse the list only
                // comes back in the second half.
                detailView.setProgress(fraction);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marked expanded right after start(), but the isStarted() check in onBackPressed catches back
     * presses until the animation ends.
     */
    public final void expandDetail(LifeIndexEntity entity) {
        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);
        tvTitle.setText(entity.getTitle());
        animator.start();
        expanded = true;
    }

    /**
     * Restores the bare title string, without the "·city" suffix that onCreate adds.
     */
    public final void collapseDetail() {
        AppCompatTextView tvTitle = findViewById(R.id.toolbar_normal_tv_title);
        tvTitle.setText(R.string.w10_LifeIndex_title);
        animator.reverse();
        expanded = false;
    }
}
