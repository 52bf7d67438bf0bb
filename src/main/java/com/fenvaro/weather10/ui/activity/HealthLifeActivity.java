/*
 * Shows a location's life-index list under a toolbar titled with the city name, and animates
 * between that list and a detail panel for one entry. createBinding inflates the layout and
 * assembles ActivityLifeIndexBinding from nested toolbar, detail and list bindings, and throws if
 * any required view is absent. initData loads the location that initView needs. initView builds
 * the presenter over the list root, a DetailTransitionHelper over the detail root, and one 750 ms
 * ValueAnimator whose fraction drives both views. The back button and a tap on the detail panel
 * both go through onBackPressed, which plays that animator in reverse while detailShown is set;
 * onDestroy detaches the presenter's observer from the location.
 */
package com.fenvaro.weather10.ui.activity;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import binding.ViewBinding;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;

import databinding.ActivityLifeIndexBinding;

import detail.DetailBinding;

import indexlist.IndexListBinding;

import lifeindex.DetailTransitionHelper;
import lifeindex.LifeIndexPresenter;

import listener.ViewClickListener;

import observe.ObserverUtils;

import toolbar.ToolbarBinding;

import util.ViewUtils;

import weather.forecast.trend.alert.R;

import weatherdata.WeatherLocation;

public class HealthLifeActivity extends BaseActivity {

    /**
     * Toolbar text, "<life index title>·<city name>", kept so onBackPressed can put it back when
     * leaving the detail view.
     */
    public String title;
    /**
     * Location whose city name and data feed this page; null makes initView close the activity.
     */
    public WeatherLocation lifeIndex;
    public static final int defaultState = 0;     //默认状态
    /**
     * True while the detail panel is the visible state; onBackPressed uses it to choose between
     * reversing the animation and leaving the page.
     */
    public boolean detailShown = false;

    public DetailTransitionHelper detailHelper;
    /**
     * Fraction animator shared by entering and leaving the detail panel; reverse() runs the same
     * update listener backwards.
     */
    public ValueAnimator animator;
    public LifeIndexPresenter presenter;

    @Override
    public final ViewBinding createBinding() {
        // Inflated without a parent; the root is cast to ConstraintLayout and becomes the
        // binding's root.
        View view = getLayoutInflater().inflate(R.layout.activity_life_index, null, false);
        ConstraintLayout layout = (ConstraintLayout) view;
        // id always names the view about to be looked up, so when a lookup fails and control
        // leaves the labeled block, the exception at the end names exactly the missing view.
        int id = R.id.ad_banner_layout;
        missingId:
        {
            // The ad banner must exist for the layout to be accepted, but it is not kept in the
            // binding.
            if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout) != null) {
                id = R.id.include_toolbar;
                View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                if (toolbarView != null) {
                    ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
                    // The detail and list sections are included layouts, so their children are
                    // looked up inside each section root rather than in the page view.
                    View detailView = ViewUtils.findChildViewById(view, R.id.scene_ac_life_index_detail);
                    if (detailView != null) {
                        // detailId follows the same pattern inside the detail section: if
                        // detail_tv_key is absent, detailId still holds detail_tv_key and the
                        // exception reports that name.
                        int detailId = R.id.detail_iv_icon;
                        AppCompatImageView iconView = (AppCompatImageView) ViewUtils.findChildViewById(detailView,
                                R.id.detail_iv_icon);
                        if (iconView != null) {
                            detailId = R.id.detail_tv_des;
                            AppCompatTextView desView = (AppCompatTextView) ViewUtils.findChildViewById(detailView,
                                    R.id.detail_tv_des);
                            if (desView != null) {
                                detailId = R.id.detail_tv_key;
                                AppCompatTextView keyView = (AppCompatTextView) ViewUtils.findChildViewById(detailView,
                                        R.id.detail_tv_key);
                                if (keyView != null) {
                                    detailId = R.id.detail_tv_value;
                                    AppCompatTextView valueView = (AppCompatTextView) ViewUtils.findChildViewById(
                                            detailView, R.id.detail_tv_value);
                                    if (valueView != null) {
                                        detailId = R.id.guidelineCenter;
                                        Guideline guideline = (Guideline) ViewUtils.findChildViewById(detailView,
                                                R.id.guidelineCenter);
                                        if (guideline != null) {
                                            DetailBinding detail = new DetailBinding((ConstraintLayout) detailView,
                                                    iconView, desView, keyView, valueView, guideline, 3);
                                            View listView = ViewUtils.findChildViewById(view,
                                                    R.id.scene_ac_life_index_rv);
                                            if (listView != null) {
                                                int listId = R.id.index_ProgressBar;
                                                ContentLoadingProgressBar bar = (ContentLoadingProgressBar) ViewUtils
                                                        .findChildViewById(listView, R.id.index_ProgressBar);
                                                if (bar != null) {
                                                    listId = R.id.index_RecyclerView;
                                                    RecyclerView recyclerView = (RecyclerView) ViewUtils
                                                            .findChildViewById(listView, R.id.index_RecyclerView);
                                                    if (recyclerView != null) {
                                                        IndexListBinding indexList = new IndexListBinding(
                                                                (ConstraintLayout) listView, bar, recyclerView, 2);
                                                        return new ActivityLifeIndexBinding(layout, toolbar, detail,
                                                                indexList);
                                                    }
                                                }
                                                // Reached when the progress bar or the recycler view
                                                // is missing; listId names whichever lookup failed.
                                                String resourceName = listView.getResources().getResourceName(listId);
                                                throw new NullPointerException("Missing required view with ID: "
                                                        .concat(resourceName));
                                            }
                                            // The list section itself is missing, so the outer
                                            // exception reports its id after breaking out.
                                            id = R.id.scene_ac_life_index_rv;
                                            break missingId;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when any child of the detail section is missing.
                        String resourceName = detailView.getResources().getResourceName(detailId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                    id = R.id.scene_ac_life_index_detail;
                }
            }
        }
        // Reached for a missing ad banner, toolbar or detail section, or through the break for a
        // missing list section.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initView() {

        // Without a location there is no title or presenter to build, so the page closes instead.
        if (lifeIndex == null) {
            finish();
            return;
        }

        // For a city named Paris this yields the title string, a middle dot, then "Paris".
        title = getString(R.string.w10_LifeIndex_title) + "·" + lifeIndex.cityInfo.cityName;
        ((MyMarqueeText) ((ActivityLifeIndexBinding) binding).toolbar.titleView).setText(title);
        ((AppCompatImageView) ((ActivityLifeIndexBinding) binding).toolbar.backView)
                .setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        onBackPressed();
                    }
                });

        // The presenter receives the list section root; its contentView is what the animator fades
        // out below.
        presenter = new LifeIndexPresenter(this, lifeIndex, ((ActivityLifeIndexBinding) binding).indexList.getRoot()) {
        };

        // The helper wraps the detail root and exposes its views together with the icon position
        // and scale offsets used in the update listener.
        detailHelper = new DetailTransitionHelper(((ActivityLifeIndexBinding) binding).detail.getRoot());
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // getAnimatedFraction moves from 0 to 1 when started forward and from 1 to 0 when
                // reversed, so one listener serves both directions.
                float value = animator.getAnimatedFraction();
                // Doubled and capped at 1 so the list fade and the icon move finish at the halfway
                // point: fraction 0.25 gives 0.5, and anything from 0.5 up gives 1.
                float andFlashValue = value * 2;
                if (andFlashValue > 1) {
                    andFlashValue = 1;
                }
                // the index list fades out during the first half of the animation
                float listAlpha = 1 - andFlashValue;
                // From fraction 0.5 on the list is fully transparent and is made INVISIBLE
                // outright.
                if (listAlpha == 0) {
                    presenter.contentView.setVisibility(View.INVISIBLE);
                } else {
                    presenter.contentView.setVisibility(View.VISIBLE);
                    presenter.contentView.setAlpha(listAlpha);
                }
                // At the two end fractions the helper's restore() is called, with the panel hidden
                // at 0 and shown at 1.
                if (value == 0) {
                    detailHelper.detailView.setVisibility(View.INVISIBLE);
                    detailHelper.restore();
                } else if (value == 1) {
                    detailHelper.detailView.setVisibility(View.VISIBLE);
                    detailHelper.restore();
                } else {
                    detailHelper.detailView.setVisibility(View.VISIBLE);
                    // With a source view from the list, the icon travels from there; without one
                    // it only fades in.
                    View sourceView = detailHelper.sourceView;
                    if (sourceView != null) {
                        // move the icon from the clicked item into its detail position
                        sourceView.setVisibility(View.INVISIBLE);
                        // remaining falls from 1 to 0 over the first half, so the icon starts
                        // shifted by offsetX/offsetY and scaled by 1 + scaleOffset and ends at its
                        // own place with scale 1; at fraction 0.25 remaining is 0.5 and the icon
                        // sits halfway.
                        float remaining = 1 - andFlashValue;
                        detailHelper.iconView.setTranslationX(detailHelper.offsetX * remaining);
                        detailHelper.iconView.setTranslationY(detailHelper.offsetY * remaining);
                        detailHelper.iconView.setScaleX(detailHelper.scaleOffsetX * remaining + 1);
                        detailHelper.iconView.setScaleY(detailHelper.scaleOffsetY * remaining + 1);
                    } else {
                        // (fraction − 0.5) × 2 reaches 0 at the halfway point and 1 at the end; at
                        // 0.75 it is 0.5.
                        detailHelper.iconView.setAlpha((value - 0.5f) * 2);
                    }
                    // The three texts use the same second-half fade, appearing only after the list
                    // has gone.
                    float textAlpha = (value - 0.5f) * 2;
                    detailHelper.keyTextView.setAlpha(textAlpha);
                    detailHelper.valueTextView.setAlpha(textAlpha);
                    detailHelper.desTextView.setAlpha(textAlpha);
                }
            }
        });
        // Tapping the detail panel only acts while it is shown, and then behaves like pressing
        // back.
        ViewClickListener detailClickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (detailShown) {
                    onBackPressed();
                }
            }
        };
        View detailView = detailHelper.detailView;
        if (detailView != null) {
            detailView.setOnClickListener(detailClickListener);
        }
    }

    @Override
    public final void initData() {
        // Fills lifeIndex before finishInit continues; a null result is handled by initView
        // closing the page.
        lifeIndex = getWeatherLocation();
        finishInit();
    }

    @Override
    public final void onBackPressed() {
        // Back presses during a running animation are ignored so a reverse never starts on top of
        // one still in progress.
        if (animator.isStarted())
            return;
        // Leaving the detail view restores the saved title on the toolbar title view, runs the
        // transition backwards and clears the flag, so the next back press exits.
        if (detailShown) {
            ((AppCompatTextView) findViewById(R.id.toolbar_normal_tv_title)).setText(title);
            animator.reverse();
            detailShown = false;
        } else {
            // From the list state, back behaves as the platform default.
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // presenter is null when initView closed the page early, and the check keeps onDestroy
        // from failing then.
        if (presenter != null) {
            // The observer is removed from the same location the presenter was built with, so it
            // stops receiving changes once the page is gone.
            WeatherLocation location = presenter.weatherLocation;
            if (location != null)
                ObserverUtils.removeObserver(location, presenter.observer);
        }
    }
}
