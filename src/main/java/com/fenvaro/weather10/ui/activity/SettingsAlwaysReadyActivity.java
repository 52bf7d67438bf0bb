/*
 * Shows and saves the settings for umbrella and coat reminders. inflateBinding builds the view
 * binding after checking that every required view of the layout exists. initViews loads the saved
 * values from AppSettings into switches and seek bars and attaches listeners, and initToolbar
 * wires the back button and title. The four inner Runnable classes read the current view state
 * when they run and write it through ViewUtils under the keys umbrella.prob, umbrella.type,
 * coat.temp and coat.show. The coat temperature is always saved in Celsius, while its seek bar
 * moves in whole degrees of the unit chosen in AppSettings, so initViews, showTempLabel and
 * CoatTempSaver must use the same offsets.
 */
package com.fenvaro.weather10.ui.activity;

import util.ViewUtils;

import settings.AppSettings;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenvaro.common.component.widgets.MyMarqueeText;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather10.Weather10Application;

import databinding.ActivitySettingsAlwaysReadyBinding;

import click.ViewClickListener;

import listener.CoatTempListener;
import listener.CoatShowListener;
import listener.UmbrellaProbListener;
import listener.UmbrellaSwitchListener;
import listener.UmbrellaTypeListener;

import toolbar.ToolbarBinding;

import base.BaseActivity;

import weather.forecast.trend.alert.R;

/**
 * The binding field used throughout comes from BaseActivity and has the
 * ActivitySettingsAlwaysReadyBinding type given here.
 */
public class SettingsAlwaysReadyActivity extends BaseActivity<ActivitySettingsAlwaysReadyBinding> {

    public static final int DEFAULT_VALUE = 0;
    /**
     * The no-argument constructor ties this handler to the looper of the thread that constructs
     * the activity.
     */
    public Handler handler = new Handler();
    /**
     * One saver of each kind lives as long as the activity. Each saver reads the views only when
     * it runs, so it saves whatever they show at that moment.
     */
    public final UmbrellaProbSaver umbrellaProbSaver = new UmbrellaProbSaver();
    public final UmbrellaTypeSaver umbrellaTypeSaver = new UmbrellaTypeSaver();
    public final CoatTempSaver coatTempSaver = new CoatTempSaver();
    public final CoatShowSaver coatShowSaver = new CoatShowSaver();

    @Override
    public final ViewBinding inflateBinding() {
        View rootView = getLayoutInflater().inflate(R.layout.activity_settings_always_ready, null, false);
        // Every view of the layout must exist; the first missing one is reported by its id
        int id;
        // When a lookup fails, the break leaves this labeled block with id still holding the
        // missing view's id, so the code after the block can name it. A complete pass returns from
        // inside the block instead.
        missingId:
        {
            id = R.id.ac_settings_always_ready_iv_coat_switch;
            if ((AppCompatImageView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_iv_frozen_switch;
            if ((AppCompatImageView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_iv_rain_switch;
            if ((AppCompatImageView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_iv_snow_switch;
            if ((AppCompatImageView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_iv_umbrella_switch;
            if ((AppCompatImageView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SeekBar_coat_settings;
            AppCompatSeekBar coatSeekBar = (AppCompatSeekBar) ViewUtils.findChildViewById(rootView, id);
            if (coatSeekBar == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SeekBar_umbrella_settings;
            AppCompatSeekBar umbrellaSeekBar = (AppCompatSeekBar) ViewUtils.findChildViewById(rootView, id);
            if (umbrellaSeekBar == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SwitchCompat_coat_switch;
            SwitchCompat coatSwitch = (SwitchCompat) ViewUtils.findChildViewById(rootView, id);
            if (coatSwitch == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SwitchCompat_frozen_switch;
            SwitchCompat frozenSwitch = (SwitchCompat) ViewUtils.findChildViewById(rootView, id);
            if (frozenSwitch == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SwitchCompat_rain_switch;
            SwitchCompat rainSwitch = (SwitchCompat) ViewUtils.findChildViewById(rootView, id);
            if (rainSwitch == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SwitchCompat_snow_switch;
            SwitchCompat snowSwitch = (SwitchCompat) ViewUtils.findChildViewById(rootView, id);
            if (snowSwitch == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_SwitchCompat_umbrella_switch;
            SwitchCompat umbrellaSwitch = (SwitchCompat) ViewUtils.findChildViewById(rootView, id);
            if (umbrellaSwitch == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_always_ready;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_always_ready_des;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_settings;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_settings_current;
            AppCompatTextView coatCurrentLabel = (AppCompatTextView) ViewUtils.findChildViewById(rootView, id);
            if (coatCurrentLabel == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_settings_des;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_settings_max;
            AppCompatTextView coatMaxLabel = (AppCompatTextView) ViewUtils.findChildViewById(rootView, id);
            if (coatMaxLabel == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_settings_min;
            AppCompatTextView coatMinLabel = (AppCompatTextView) ViewUtils.findChildViewById(rootView, id);
            if (coatMinLabel == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_coat_switch;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_frozen_switch;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_rain_switch;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_snow_switch;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_option_des;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_settings;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_settings_current;
            AppCompatTextView umbrellaCurrentLabel = (AppCompatTextView) ViewUtils.findChildViewById(rootView, id);
            if (umbrellaCurrentLabel == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_settings_des;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_settings_max;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_settings_min;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.ac_settings_always_ready_tv_umbrella_switch;
            if ((AppCompatTextView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            // The root is cast rather than looked up, so the layout's top view must be a
            // ConstraintLayout or this throws ClassCastException.
            ConstraintLayout root = (ConstraintLayout) rootView;
            id = R.id.ad_banner_layout;
            if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.include_toolbar;
            View toolbarView = ViewUtils.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // The included toolbar gets its own binding, which supplies the back button and title
            // used in initToolbar.
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            id = R.id.settings_always_ready_item_coat;
            ConstraintLayout coatSettingsLayout = (ConstraintLayout) ViewUtils.findChildViewById(rootView, id);
            if (coatSettingsLayout == null) {
                break missingId;
            }
            id = R.id.settings_always_ready_item_umbrella;
            ConstraintLayout umbrellaSettingsLayout = (ConstraintLayout) ViewUtils.findChildViewById(rootView, id);
            if (umbrellaSettingsLayout == null) {
                break missingId;
            }
            // Only the views that later code reads are passed on. The other lookups just require
            // that the layout contains them.
            return new ActivitySettingsAlwaysReadyBinding(root, coatSeekBar, umbrellaSeekBar, coatSwitch,
                    frozenSwitch, rainSwitch, snowSwitch, umbrellaSwitch,
                    coatCurrentLabel, coatMaxLabel, coatMinLabel, umbrellaCurrentLabel, toolbar,
                    coatSettingsLayout, umbrellaSettingsLayout);
        }
        // getResourceName turns the numeric id into its readable package:type/name form for the
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        int umbrellaType = AppSettings.getUmbrellaType();

        // Any nonzero bit mask means the umbrella reminder is on, and 0 means it is off.
        binding.umbrellaSwitch.setChecked(umbrellaType != 0);

        binding.umbrellaSeekBar.setMax(100);
        // The listener is attached before setProgress so that a saved value other than the bar's
        // starting value reaches it. The seek bar clamps a saved value above 100.
        binding.umbrellaSeekBar.setOnSeekBarChangeListener(new UmbrellaProbListener(this));
        binding.umbrellaSeekBar.setProgress(AppSettings.getUmbrellaProb());

        // Each of the three switches mirrors one bit of the mask. For example, type 10 (2|8)
        // checks umbrellaTypeBit2 and umbrellaTypeBit8 and leaves umbrellaTypeBit4 off.
        binding.umbrellaTypeBit2.setChecked((umbrellaType & 2) != 0);
        binding.umbrellaTypeBit4.setChecked((umbrellaType & 4) != 0);
        binding.umbrellaTypeBit8.setChecked((umbrellaType & 8) != 0);

        binding.umbrellaSettingsLayout.setVisibility(umbrellaType == 0 ? View.GONE : View.VISIBLE);
        // One listener serves all three bit switches. It is attached after their setChecked calls,
        // so restoring the saved state does not trigger it.
        UmbrellaTypeListener umbrellaTypeListener = new UmbrellaTypeListener(this);
        binding.umbrellaTypeBit2.setOnCheckedChangeListener(umbrellaTypeListener);
        binding.umbrellaTypeBit4.setOnCheckedChangeListener(umbrellaTypeListener);
        binding.umbrellaTypeBit8.setOnCheckedChangeListener(umbrellaTypeListener);
        // This is attached after the setChecked call above, so the restored switch state does not
        // reach UmbrellaSwitchListener.
        binding.umbrellaSwitch.setOnCheckedChangeListener(new UmbrellaSwitchListener(this));

        // The coat temperature is stored in Celsius; the seek bar starts at -10°C or 20°F
        float coatTemp = AppSettings.getCoatTemp();
        int progress = 0;
        if (AppSettings.isCelsius()) {
            binding.coatSeekBar.setMax(30);
            binding.coatMinLabel.setText("-10\u00B0C");
            binding.coatMaxLabel.setText("20\u00B0C");
            // Progress counts degrees above -10°C, so a stored 5°C gives 15. Anything above 20°C
            // exceeds the max of 30 and is clamped by the seek bar.
            progress = Math.round(coatTemp - -10.0F);
        } else {
            binding.coatSeekBar.setMax(50);
            binding.coatMinLabel.setText("20\u00B0F");
            binding.coatMaxLabel.setText("70\u00B0F");
            // Converts to Fahrenheit and counts up from 20°F. For example, 10°C is 50°F, which
            // gives 30.
            progress = Math.round(coatTemp * 1.8F + 32.0F - 20.0F);
        }
        // Temperatures at or below the scale's minimum end at 0. The label is written directly
        // here because setting a new bar to 0 leaves its value unchanged, and ProgressBar reports
        // no change in that case.
        if (progress <= 0) {
            showTempLabel(0);
            progress = 0;
        }
        boolean coatShow = AppSettings.isCoatShow();
        binding.coatSwitch.setChecked(coatShow);
        binding.coatSettingsLayout.setVisibility(coatShow ? View.VISIBLE : View.GONE);
        // Attached before setProgress so that a nonzero starting position reaches the listener.
        binding.coatSeekBar.setOnSeekBarChangeListener(new CoatTempListener(this));
        binding.coatSeekBar.setProgress(progress);
        // Attached after setChecked, so the restored coat state does not trigger CoatShowListener.
        binding.coatSwitch.setOnCheckedChangeListener(new CoatShowListener(this));
    }

    @Override
    public final void initToolbar() {
        // Tints the status bar with the settings item background before BaseActivity's
        // setupSystemBars runs.
        getWindow().setStatusBarColor(getResources().getColor(R.color.bg_color_settings_item));
        setupSystemBars();
        ((AppCompatImageView) binding.toolbar.backButton).setOnClickListener(new ViewClickListener() {
            @Override
            public final void onClick(View v) {
                // Goes through the activity's normal back handling rather than finishing the
                // activity directly.
                SettingsAlwaysReadyActivity.this.onBackPressed();
            }
        });
        ((MyMarqueeText) binding.toolbar.titleText).setText(R.string.w10_Settings_PrepareForDay);
    }

    public final class UmbrellaProbSaver implements Runnable {
        @Override
        public final void run() {
            int progress = binding.umbrellaSeekBar.getProgress();
            // Progress is 0 to 100 once initViews has set the max, and it is stored unchanged.
            ViewUtils.putInt(Weather10Application.instance, "umbrella.prob", progress);
        }
    }

    /**
     * Rebuilds the umbrella bit mask from the three bit switches, saves it, and keeps the master
     * switch consistent with it.
     */
    public final class UmbrellaTypeSaver implements Runnable {
        @Override
        public final void run() {
            // Each checked weather kind sets its own bit
            int type;
            if (binding.umbrellaTypeBit2.isChecked()) {
                type = 2;
            } else {
                type = 0;
            }
            if (binding.umbrellaTypeBit4.isChecked()) {
                type |= 4;
            }
            if (binding.umbrellaTypeBit8.isChecked()) {
                type |= 8;
            }
            ViewUtils.putInt(Weather10Application.instance, "umbrella.type", type);
            // Turns the master switch off when no bit is left, for example after the last of the
            // three is unchecked. CompoundButton calls UmbrellaSwitchListener only if this
            // actually changes the state.
            binding.umbrellaSwitch.setChecked(type != 0);
        }
    }

    /**
     * Reverses the progress mapping of initViews for display: in Celsius, 15 shows 5°C, and in
     * Fahrenheit, 30 shows 50°F.
     */
    public final void showTempLabel(int progress) {
        String label;
        if (AppSettings.isCelsius()) {
            // The subtraction runs before the string join because + and - evaluate left to right,
            // so 15 gives "5°C" and not "1510°C".
            label = progress - 10 + "\u00B0C";
        } else {
            label = progress + 20 + "\u00B0F";
        }
        binding.coatCurrentLabel.setText(label);
    }

    public final class CoatTempSaver implements Runnable {
        @Override
        public final void run() {
            // The int progress is widened to float so that the Fahrenheit conversion below divides
            // in floating point.
            float progress = binding.coatSeekBar.getProgress();
            float result;
            if (AppSettings.isCelsius()) {
                result = progress + -10.0F;
            } else {
                // For example, progress 30 means 50°F and is saved as 10°C. Progress 0 means 20°F
                // and is saved as about -6.67°C, which initViews rounds back to 0.
                result = (progress + 20.0F - 32.0F) / 1.8F;
            }
            ViewUtils.putFloat(Weather10Application.instance, "coat.temp", result);
        }
    }

    public final class CoatShowSaver implements Runnable {

        @Override
        public final void run() {
            boolean checked = binding.coatSwitch.isChecked();
            // Saves only the switch state. The visibility of coatSettingsLayout is set from this
            // value in initViews.
            ViewUtils.putBoolean(Weather10Application.instance, "coat.show", checked);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records the analytics event after the base class has finished its own teardown.
        ViewUtils.trackEvent("setting ready change");
    }
}
