/*
 * Manages the list of saved locations. It shows them in a RecyclerView, switches between normal
 * and edit modes, offers add, locate, map and temperature unit controls, and reacts to locate
 * results. A CityListPresenter loads and saves the list: the activity calls loadCityList() during
 * setup, after a successful locate, and after an OK result from a launched activity, and it calls
 * saveCityOrder() when edit mode ends. Which toolbar buttons are visible depends on the number of
 * saved locations and on editMode, through setEditMode() and updateCityCount(). On back, edit mode
 * is left first, an empty list raises a confirm dialog, and otherwise the screen closes and posts
 * an event if the locations changed since setupViews().
 */
package com.fenvaro.weather10.ui.activity;

import util.ViewUtils;

import settings.AppSettings;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import helper.CityListUtils;

import adapter.CityListAdapter;

import databinding.CityListManagerBinding;
import databinding.ToolbarCityManageBinding;

import presenter.CityListPresenter;

import mvp.BasePresenter;

import listener.AddClickListener;
import listener.DeleteLocateClickListener;
import listener.DoneClickListener;
import listener.EditClickListener;
import listener.LocateClickListener;
import listener.MapClickListener;
import listener.NegativeClickListener;
import listener.PositiveClickListener;
import listener.PulseUpdateListener;
import listener.TempUnitClickListener;
import listener.DismissListener;

import location.WeatherInfoProvider;

import base.BaseMvpActivity;

import refresh.WeatherDataRefresher;

import weather.forecast.trend.alert.R;

/**
 * 编辑列表  视图与业务逻辑
 */
public class CityListManagerActivity extends BaseMvpActivity {
    public static final int initialState = 0;
    /**
     * Change it only through setEditMode(), which refuses to enter edit mode with one or no
     * location and saves the order when leaving.
     */
    public boolean editMode = false;
    /**
     * Created in setupListeners(); the result callback reloads only once it is non-null.
     */
    public CityListAdapter cityAdapter;
    /**
     * A key built from the location list in setupViews(). onBackPressed() compares it with a fresh
     * key to decide whether to notify the main pager.
     */
    public String lastCityKey = "";
    /**
     * Registered as a field initializer because the Activity Result API must be registered before
     * the activity starts. On RESULT_OK the city list is reloaded and weather data refreshed; any
     * other result code is ignored.
     */
    public final ActivityResultLauncher activityResultLauncher = registerForActivityResult(new b.d_2(),
            result -> {
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    if (cityAdapter != null) {
                        ((CityListPresenter) presenter).loadCityList();
                        WeatherDataRefresher.refresh();
                    }
                }
            });

    @Override
    public BasePresenter createPresenter() {
        // The presenter is cast back to CityListPresenter wherever this class uses it.
        return new CityListPresenter(this);
    }

    @Override
    public m1.a_2 inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_city_list_manager, null, false);
        // i holds the root-level ID being checked and i1 the toolbar-level ID, so the exception
        // names whichever lookup failed first.
        int i = R.id.ac_manage_div_search;
        LinearLayout layout = (LinearLayout) ViewUtils.findChildViewById(view, R.id.ac_manage_div_search);
        // The label l1 lets a failure in the last three root lookups skip the toolbar throw and
        // fall through to the root-level one at the end.
        l1: {
            if (layout != null) {
                i = R.id.ac_manage_rv_city_list;
                RecyclerView recyclerView = (RecyclerView) ViewUtils.findChildViewById(view,
                        R.id.ac_manage_rv_city_list);
                if (recyclerView != null) {
                    i = R.id.ac_manage_tv_search;
                    // The search text, the banner and appCompatImageView are only checked for
                    // presence and are not passed to the binding.
                    if ((AppCompatTextView) ViewUtils.findChildViewById(view, R.id.ac_manage_tv_search) != null) {
                        ConstraintLayout rootLayout = (ConstraintLayout) view;
                        i = R.id.ad_banner_layout;
                        if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout)
                                != null) {
                            i = R.id.appCompatImageView;
                            if ((AppCompatImageView) ViewUtils.findChildViewById(view, R.id.appCompatImageView)
                                    != null) {
                                i = R.id.div_temp_change;
                                ConstraintLayout tempChangeLayout = (ConstraintLayout) ViewUtils.findChildViewById(
                                        view, R.id.div_temp_change);
                                if (tempChangeLayout != null) {
                                    i = R.id.include_toolbar;
                                    // The toolbar is an included layout, so its children are
                                    // searched within toolbarView and tracked in i1.
                                    View toolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                                    if (toolbarView != null) {
                                        int i1 = R.id.toolbar_ac_manage_div_locate;
                                        ConstraintLayout locateLayout = (ConstraintLayout) ViewUtils
                                                .findChildViewById(toolbarView, R.id.toolbar_ac_manage_div_locate);
                                        if (locateLayout != null) {
                                            i1 = R.id.toolbar_ac_manage_iv_back;
                                            AppCompatImageView backView = (AppCompatImageView) ViewUtils
                                                    .findChildViewById(toolbarView, R.id.toolbar_ac_manage_iv_back);
                                            if (backView != null) {
                                                i1 = R.id.toolbar_ac_manage_iv_delete_locate;
                                                AppCompatImageView deleteLocateView = (AppCompatImageView) ViewUtils
                                                        .findChildViewById(toolbarView,
                                                                R.id.toolbar_ac_manage_iv_delete_locate);
                                                if (deleteLocateView != null) {
                                                    i1 = R.id.toolbar_ac_manage_iv_edit;
                                                    AppCompatImageView editView = (AppCompatImageView) ViewUtils
                                                            .findChildViewById(toolbarView,
                                                                    R.id.toolbar_ac_manage_iv_edit);
                                                    if (editView != null) {
                                                        i1 = R.id.toolbar_ac_manage_iv_edit_place;
                                                        AppCompatImageView editPlaceView = (AppCompatImageView) ViewUtils
                                                                .findChildViewById(toolbarView,
                                                                        R.id.toolbar_ac_manage_iv_edit_place);
                                                        if (editPlaceView != null) {
                                                            i1 = R.id.toolbar_ac_manage_iv_locate;
                                                            AppCompatImageView locateView = (AppCompatImageView) ViewUtils
                                                                    .findChildViewById(toolbarView,
                                                                            R.id.toolbar_ac_manage_iv_locate);
                                                            if (locateView != null) {
                                                                i1 = R.id.toolbar_ac_manage_iv_locate_updating;
                                                                AppCompatImageView locateUpdatingView = (AppCompatImageView) ViewUtils
                                                                        .findChildViewById(toolbarView,
                                                                                R.id.toolbar_ac_manage_iv_locate_updating);
                                                                if (locateUpdatingView != null) {
                                                                    i1 = R.id.toolbar_ac_manage_tv_disable_edit;
                                                                    AppCompatTextView disableEditView = (AppCompatTextView) ViewUtils
                                                                            .findChildViewById(toolbarView,
                                                                                    R.id.toolbar_ac_manage_tv_disable_edit);
                                                                    if (disableEditView != null) {
                                                                        i1 = R.id.toolbar_ac_manage_tv_title;
                                                                        MyMarqueeText text = (MyMarqueeText) ViewUtils
                                                                                .findChildViewById(toolbarView,
                                                                                        R.id.toolbar_ac_manage_tv_title);
                                                                        if (text != null) {
                                                                            // The toolbar binding is built by hand from the
                                                                            // toolbar root and its nine looked-up children once
                                                                            // all of them exist.
                                                                            ToolbarCityManageBinding toolbarBinding = new ToolbarCityManageBinding(
                                                                                    (ConstraintLayout) toolbarView,
                                                                                    locateLayout, backView,
                                                                                    deleteLocateView, editView,
                                                                                    editPlaceView, locateView,
                                                                                    locateUpdatingView,
                                                                                    disableEditView, text);
                                                                            i = R.id.iv_map;
                                                                            AppCompatImageView mapView = (AppCompatImageView) ViewUtils
                                                                                    .findChildViewById(view, R.id.iv_map);
                                                                            if (mapView != null) {
                                                                                i = R.id.tv_temp_unit_c;
                                                                                TextView tempUnitCView = (TextView) ViewUtils
                                                                                        .findChildViewById(view,
                                                                                                R.id.tv_temp_unit_c);
                                                                                if (tempUnitCView != null) {
                                                                                    i = R.id.tv_temp_unit_F;
                                                                                    TextView tempUnitFView = (TextView) ViewUtils
                                                                                            .findChildViewById(view,
                                                                                                    R.id.tv_temp_unit_F);
                                                                                    if (tempUnitFView != null) {
                                                                                        return new CityListManagerBinding(
                                                                                                rootLayout, layout,
                                                                                                recyclerView,
                                                                                                tempChangeLayout,
                                                                                                toolbarBinding, mapView,
                                                                                                tempUnitCView,
                                                                                                tempUnitFView);
                                                                                    }
                                                                                }
                                                                            }
                                                                            // Reached when iv_map or a temperature unit label is
                                                                            // missing; i already names that view, such as
                                                                            // tv_temp_unit_F, for the root-level throw.
                                                                            break l1;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Reached when a toolbar child is missing; the name comes
                                        // from i1, resolved through the toolbar view's resources.
                                        String resourceName = toolbarView.getResources().getResourceName(i1);
                                        throw new NullPointerException("Missing required view with ID: "
                                                .concat(resourceName));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for a missing root view, including one of the last three after the break out of
        // l1.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupListeners() {
        setupToolbar();
        // The adapter receives the RecyclerView itself and is also set on it as its adapter, laid
        // out as a vertical list.
        cityAdapter = new CityListAdapter(((CityListManagerBinding) binding).cityListView);
        ((CityListManagerBinding) binding).cityListView
                .setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ((CityListManagerBinding) binding).cityListView.setAdapter(cityAdapter);
        cityAdapter.itemListener = adapterListener;
        // editMode starts false, so this call returns at once; the initial button visibility comes
        // from updateCityCount() below.
        setEditMode(false);
        ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.locateButton)
                .setImageResource(R.drawable.ic_management_locate);
        ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.locateButton).setVisibility(View.VISIBLE);
        ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.locateUpdatingIcon)
                .setVisibility(View.GONE);

        // Sets the title and the delete, locate and edit-place visibility from the current
        // location count.
        updateCityCount();


        ((CityListManagerBinding) binding).toolbar.editButton.setOnClickListener(new EditClickListener(this));
        ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.locateButton)
                .setOnClickListener(new LocateClickListener(this));
        ((CityListManagerBinding) binding).divSearch.setOnClickListener(new AddClickListener(this));
        ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                .setOnClickListener(new DeleteLocateClickListener(this));
        ((CityListManagerBinding) binding).toolbar.doneButton.setOnClickListener(new DoneClickListener(this));
        ((CityListManagerBinding) binding).divTempChange.setOnClickListener(new TempUnitClickListener(this));
        ((CityListManagerBinding) binding).mapButton.setOnClickListener(new MapClickListener(this));

        // Below API 24 the map button is hidden, although its click listener is still set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ((CityListManagerBinding) binding).mapButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        ((CityListPresenter) presenter).loadCityList();
        // Sets which temperature unit label is at full alpha and which one is animated.
        updateLocateButtons();
        // Taken after the load starts, as the baseline that onBackPressed() compares against.
        lastCityKey = ViewUtils.buildLocationKey(WeatherInfoProvider.getLocations());
    }

    public final CityListAdapter.ItemListener adapterListener = new CityListAdapter.ItemListener() {

    };

    /**
     * Each call creates a new 200 ms animator running from 1.0 to 0.6, and PulseUpdateListener
     * receives its updates for the given view.
     */
    public void pulseView(View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.6f);
        animator.setDuration(200);
        animator.addUpdateListener(new PulseUpdateListener(view));
        animator.start();
    }

    public void setEditMode(boolean mode) {
        // Asking for the current mode does nothing, so the order is never saved twice for one
        // exit.
        if (mode == editMode) return;
        // Leaving edit mode saves the current row order through the presenter before any view
        // changes.
        if (!mode && editMode){
            ((CityListPresenter) presenter).saveCityOrder();
        }
        // Entering needs at least two locations; with one, setEditMode(true) returns and editMode
        // stays false. With three, the branch below hides delete, edit-place, locate and search,
        // then shows Done.
        if (mode && WeatherInfoProvider.getLocations().size() <= 1) return;
        editMode = mode;
        if (editMode) {
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                    .setVisibility(View.GONE);
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.editPlaceButton)
                    .setVisibility(View.GONE);
            ((ConstraintLayout) ((CityListManagerBinding) binding).toolbar.locateLayout).setVisibility(View.GONE);
            ((CityListManagerBinding) binding).divSearch.setVisibility(View.GONE);
            ((CityListManagerBinding) binding).toolbar.doneButton.setVisibility(View.VISIBLE);
            // The adapter is told in both branches, so the rows follow the toolbar state.
            cityAdapter.setEditMode(editMode);
        } else {
            ((CityListManagerBinding) binding).toolbar.doneButton.setVisibility(View.GONE);
            // After edit mode ends, delete and edit-place stay hidden when one or no location
            // remains.
            if (WeatherInfoProvider.getLocations().size() <= 1) {
                ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                        .setVisibility(View.GONE);
                ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.editPlaceButton)
                        .setVisibility(View.GONE);
            } else {
                ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                        .setVisibility(View.VISIBLE);
                ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.editPlaceButton)
                        .setVisibility(View.VISIBLE);
            }
            ((ConstraintLayout) ((CityListManagerBinding) binding).toolbar.locateLayout).setVisibility(View.VISIBLE);
            ((CityListManagerBinding) binding).divSearch.setVisibility(View.VISIBLE);
            cityAdapter.setEditMode(editMode);
        }
    }

    /**
     * The chosen unit decides which temperature unit label stays at full alpha and which is pulsed.
     */
    public void updateLocateButtons() {
        if (AppSettings.isCelsius()) {
            ((CityListManagerBinding) binding).tempUnitC.setAlpha(1f);
            pulseView(((CityListManagerBinding) binding).tempUnitF);
        } else {
            ((CityListManagerBinding) binding).tempUnitF.setAlpha(1f);
            pulseView(((CityListManagerBinding) binding).tempUnitC);
        }
    }

    public void updateCityCount() {
        // With one location the title is the plain string. With 3 it is that string followed by
        // "(3/10)".
        int cityLocateSize = WeatherInfoProvider.getLocations().size();
        if (cityLocateSize <= 1) {
            ((CityListManagerBinding) binding).toolbar.titleText.setText(R.string.Accu_LocationManagement);
        } else {
            String title = this.getString(R.string.Accu_LocationManagement) + "(" + cityLocateSize + "/10)";
            ((CityListManagerBinding) binding).toolbar.titleText.setText(title);
        }
        // With one or no location, delete is hidden and locate is shown, and an active edit mode
        // is ended, which also saves the order.
        if (cityLocateSize <= 1) {
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                    .setVisibility(View.GONE);
            ((ConstraintLayout) ((CityListManagerBinding) binding).toolbar.locateLayout).setVisibility(View.VISIBLE);
            if (editMode) {
                setEditMode(false);
            }
        } else if (editMode) {
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                    .setVisibility(View.GONE);
            ((ConstraintLayout) ((CityListManagerBinding) binding).toolbar.locateLayout).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.deleteLocateButton)
                    .setVisibility(View.VISIBLE);
            ((ConstraintLayout) ((CityListManagerBinding) binding).toolbar.locateLayout).setVisibility(View.VISIBLE);
            ((AppCompatImageView) ((CityListManagerBinding) binding).toolbar.editPlaceButton)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLocating() {
        // The loading indicator started here is dismissed by each of the success,
        // permission-denied and failure callbacks below.
        showLoading(R.string.co_locating);
    }

    @Override
    public void onLocateSuccess() {
        // The result can arrive after the screen is closing, so the dialog, message and reload
        // happen only while the activity is alive.
        if (!isDestroyed() && !isFinishing()) {
            dismissLoading();
            showMessage(R.string.co_locating_success);
            ((CityListPresenter) presenter).loadCityList();
        }
    }

    @Override
    public void onLocateStopped() {
    }

    @Override
    public void onLocatePermissionDenied(boolean dontShowAgain) {
        // The message is shown on every denial. The settings screen opens only when dontShowAgain
        // is false and shouldOpenSettings() returns true.
        dismissLoading();
        showMessage(R.string.co_open_app_settings);
        if (!dontShowAgain && shouldOpenSettings()) {
            startActivity(createSettingsIntent());
        }
    }

    @Override
    public void onLocateFailure() {
        dismissLoading();
        // The failure message depends on connectivity: no network gives the network message,
        // otherwise the generic locating failure.
        if (!CityListUtils.isNetworkAvailable(this)) {
            showMessage(R.string.co_network_not_available);
        } else {
            showMessage(R.string.co_locating_failure);
        }
    }

    /**
     * Set to true when the empty-list confirm dialog opens in onBackPressed().
     */
    public boolean dialogShowing;

    @Override
    public void onBackPressed() {
        // There are three cases in order: leave edit mode without closing, ask for confirmation
        // when no cities remain, or close the screen.
        if (editMode) {
            setEditMode(false);
        } else if (CityListUtils.isCityListEmpty(WeatherInfoProvider.getLocations())) {
            dialogShowing = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.co_no_cities))
                    .setPositiveButton(R.string.co_ok, new PositiveClickListener(this))
                    .setNegativeButton(R.string.co_cancel, new NegativeClickListener(this));
            builder.setOnDismissListener(new DismissListener(this));
            Dialog dialog = builder.create();
            // Tapping outside does not dismiss the dialog; its OK, Cancel and dismiss handlers
            // each receive this activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // The screen is closed first, then the location key is compared.
            super.onBackPressed();
            // A null baseline or a changed location set posts -1 to the main pager event, so it is
            // not sent when nothing changed.
            if (lastCityKey == null || !lastCityKey.equals(ViewUtils.buildLocationKey(WeatherInfoProvider.getLocations()))) {
                LiveEventBus.get("notifi_main_viewpager_change_and_step_to_city").post(-1);
            }
        }
    }

    @Override
    public void onResume() {
        // Puts the list back to full opacity each time the screen resumes.
        super.onResume();
        ((CityListManagerBinding) binding).cityListView.setAlpha(1f);
    }
}
