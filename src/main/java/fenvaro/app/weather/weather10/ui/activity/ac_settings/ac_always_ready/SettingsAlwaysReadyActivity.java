/*
 * Lets the user set two reminders: an umbrella reminder, driven by rain, snow and frozen condition
 * switches and a percentage bar, and a coat reminder, with an on/off switch and a temperature bar.
 * onCreate reads the stored values from SettingsStore and sets the views from them before
 * attaching listeners. The listeners then update labels at once. Saves are deferred through one
 * shared Handler: each post method cancels its pending Runnable and schedules it again, so a burst
 * of changes ends in a single write. The coat temperature is stored in Celsius and shown in the
 * user's unit.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_always_ready;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.citylist.SettingsStore;

import app.background.BackgroundManager;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

public class SettingsAlwaysReadyActivity extends WeatherActivityBase {

    /**
     * These are the bar ranges for each unit, with progress 0 at the minimum. The Celsius bar
     * spans 30 steps (-10 to 20) and the Fahrenheit bar spans 50 steps (20 to 70).
     */
    public static final int TEMP_C_COAT_MIN = -10;
    public static final int TEMP_C_COAT_MAX = 20;
    public static final int TEMP_F_COAT_MIN = 20;
    public static final int TEMP_F_COAT_MAX = 70;

    public SwitchCompat umbrellaSwitch;
    public SwitchCompat coatSwitch;

    public ConstraintLayout umbrellaItem;
    public AppCompatTextView umbrellaCurrentText;
    public AppCompatSeekBar umbrellaSeekBar;

    public SwitchCompat rainSwitch;
    public SwitchCompat snowSwitch;
    public SwitchCompat frozenSwitch;

    public ConstraintLayout coatItem;
    public AppCompatTextView coatCurrentText;
    public AppCompatSeekBar coatSeekBar;
    public AppCompatTextView coatMinText;
    public AppCompatTextView coatMaxText;

    /* ================= 延迟刷新 ================= */

    public Handler handler = new Handler();


    /**
     * This reads the bar when it runs, not when it was scheduled, so it saves the last position, 0
     * to 100.
     */
    public final Runnable umbrellaProgressTask = new Runnable() {
        @Override
        public void run() {
            SettingsStore.setUmbrellaProbability(umbrellaSeekBar.getProgress());
        }
    };

    /**
     * The syncing of the umbrella switch at the end cannot loop back. Its listener changes the
     * conditions only when it is on with none of them on, or off with some of them on. The value
     * just computed rules out both cases. For example, rain and frozen give 2 | 8 = 10, which
     * turns the switch on.
     */
    public final Runnable conditionsTask = new Runnable() {
        @Override
        public void run() {
            // bit flags: 2 = rain, 4 = snow, 8 = frozen
            int weatherCond = rainSwitch.isChecked() ? 2 : 0;
            if (snowSwitch.isChecked()) {
                weatherCond |= 4;
            }
            if (frozenSwitch.isChecked()) {
                weatherCond |= 8;
            }
            SettingsStore.setUmbrellaConditions(weatherCond);

            //是否需要带伞
            umbrellaSwitch.setChecked(weatherCond != 0);
        }
    };

    /**
     * The stored coat temperature is always Celsius. In Fahrenheit mode, progress 30 is 50 °F, and
     * (50 - 32) / 1.8 = 10, which rounds to 10 °C.
     */
    public final Runnable coatTempTask = new Runnable() {
        @Override
        public void run() {
            // Progress is an offset from the bar's minimum, so Celsius maps straight back: 15 +
            // (-10) = 5 °C. The Fahrenheit branch first rebuilds the °F value, then converts it.
            int progress = coatSeekBar.getProgress();
            if (SettingsStore.isTempCelsius()) {
                progress += TEMP_C_COAT_MIN;
            } else {
                progress = TEMP_F_COAT_MIN + progress;
                progress = Math.round((progress - 32) / 1.8f);
            }
            SettingsStore.setCoatTemperature(progress);
        }
    };

    /**
     * This saves only the flag; the coat item's visibility is already changed by the switch
     * listener.
     */
    public final Runnable coatSwitchTask = new Runnable() {
        @Override
        public void run() {
            SettingsStore.setCoatReminderEnabled(coatSwitch.isChecked());
        }
    };

    /* ================= 延迟刷新 ================= */

    public final void postUmbrellaProgress() {
        // removeCallbacks before postDelayed makes each post method a debouncer. Every new call
        // pushes the save back by the full delay, so dragging a bar writes once, 500 ms after the
        // drag stops.
        handler.removeCallbacks(umbrellaProgressTask);
        handler.postDelayed(umbrellaProgressTask, 500);
    }

    public final void postConditions() {
        // The shorter delay still merges the three switch changes that the umbrella switch fires
        // together into one save.
        handler.removeCallbacks(conditionsTask);
        handler.postDelayed(conditionsTask, 250);
    }

    public final void postCoatTemp() {
        handler.removeCallbacks(coatTempTask);
        handler.postDelayed(coatTempTask, 500);
    }

    public final void postCoatSwitch() {
        handler.removeCallbacks(coatSwitchTask);
        handler.postDelayed(coatSwitchTask, 250);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_always_ready);

        int color = getResources().getColor(R.color.bg_color_settings_item);
        getWindow().setStatusBarColor(color);
        findViewById(R.id.include_toolbar).setBackgroundColor(color);
        findViewById(R.id.activity_root).setBackgroundResource(BackgroundManager.blurBackground);
        // The root view already draws the blurred background, so the window's own background is
        // cleared.
        getWindow().setBackgroundDrawable(null);

        ((AppCompatImageView) findViewById(R.id.toolbar_normal_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((AppCompatTextView) findViewById(R.id.toolbar_normal_tv_title)).setText(
                R.string.w10_Settings_PrepareForDay
        );

        umbrellaSwitch = findViewById(R.id.ac_settings_always_ready_SwitchCompat_umbrella_switch);
        coatSwitch = findViewById(R.id.ac_settings_always_ready_SwitchCompat_coat_switch);

        umbrellaItem = findViewById(R.id.settings_always_ready_item_umbrella);
        umbrellaCurrentText = findViewById(R.id.ac_settings_always_ready_tv_umbrella_settings_current);
        umbrellaSeekBar = findViewById(R.id.ac_settings_always_ready_SeekBar_umbrella_settings);

        // These stored flags set the umbrella switch, the three condition switches and the
        // umbrella item's visibility. All of them are set before their listeners are attached, so
        // restoring them posts no save.
        int weatherCond = SettingsStore.getUmbrellaType();
        umbrellaSwitch.setChecked(weatherCond != 0);

        umbrellaSeekBar.setMax(100);
        // The listener is called once the stored value is set, so the label shows it even when
        // setProgress changes nothing. fromUser is false then, so nothing is saved.
        SeekBar.OnSeekBarChangeListener umbrellaListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                umbrellaCurrentText.setText(progress + "%");
                if (fromUser) {
                    postUmbrellaProgress();
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        umbrellaSeekBar.setOnSeekBarChangeListener(umbrellaListener);
        umbrellaSeekBar.setProgress(SettingsStore.getUmbrellaProb());
        umbrellaListener.onProgressChanged(umbrellaSeekBar, umbrellaSeekBar.getProgress(), false);

        rainSwitch = findViewById(R.id.ac_settings_always_ready_SwitchCompat_rain_switch);
        snowSwitch = findViewById(R.id.ac_settings_always_ready_SwitchCompat_snow_switch);
        frozenSwitch = findViewById(R.id.ac_settings_always_ready_SwitchCompat_frozen_switch);

        rainSwitch.setChecked((weatherCond & 2) != 0);
        snowSwitch.setChecked((weatherCond & 4) != 0);
        frozenSwitch.setChecked((weatherCond & 8) != 0);

        umbrellaItem.setVisibility(weatherCond != 0 ? View.VISIBLE : View.GONE);

        // One listener serves all three switches. Toggling several of them in a row is saved once,
        // from their final states.
        CompoundButton.OnCheckedChangeListener condListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        postConditions();
                    }
                };

        rainSwitch.setOnCheckedChangeListener(condListener);
        snowSwitch.setOnCheckedChangeListener(condListener);
        frozenSwitch.setOnCheckedChangeListener(condListener);

        // The umbrella switch stores nothing itself; it changes the condition switches and lets
        // their listener save. Turning it on with none selected checks all three (flags 14), and
        // turning it off clears them (flags 0).
        umbrellaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                umbrellaItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    if (!rainSwitch.isChecked()
                            && !snowSwitch.isChecked()
                            && !frozenSwitch.isChecked()) {
                        rainSwitch.setChecked(true);
                        snowSwitch.setChecked(true);
                        frozenSwitch.setChecked(true);
                    }
                } else if (rainSwitch.isChecked()
                        || snowSwitch.isChecked()
                        || frozenSwitch.isChecked()) {
                    rainSwitch.setChecked(false);
                    snowSwitch.setChecked(false);
                    frozenSwitch.setChecked(false);
                }
            }
        });

        coatItem = findViewById(R.id.settings_always_ready_item_coat);
        coatCurrentText = findViewById(R.id.ac_settings_always_ready_tv_coat_settings_current);
        coatSeekBar = findViewById(R.id.ac_settings_always_ready_SeekBar_coat_settings);
        coatMinText = findViewById(R.id.ac_settings_always_ready_tv_coat_settings_min);
        coatMaxText = findViewById(R.id.ac_settings_always_ready_tv_coat_settings_max);

        // This converts stored Celsius to bar progress. In Celsius, 5 °C gives 5 - (-10) = 15. In
        // Fahrenheit, the extra 0.5 makes the int cast round: 10 °C gives 18 + 32.5 - 20 = 30.5,
        // cast to 30 and shown as 50 °F. In the same way, 5 °C gives 21.5, cast to 21 and shown as
        // 41 °F.
        int coatTemp = SettingsStore.getCoatTemp();
        if (SettingsStore.isTempCelsius()) {
            coatSeekBar.setMax(TEMP_C_COAT_MAX - TEMP_C_COAT_MIN);
            coatMinText.setText(TEMP_C_COAT_MIN + "°C");
            coatMaxText.setText(TEMP_C_COAT_MAX + "°C");
            coatTemp = coatTemp - TEMP_C_COAT_MIN;
        } else {
            coatSeekBar.setMax(TEMP_F_COAT_MAX - TEMP_F_COAT_MIN);
            coatMinText.setText(TEMP_F_COAT_MIN + "°F");
            coatMaxText.setText(TEMP_F_COAT_MAX + "°F");
            coatTemp = (int) (coatTemp * 1.8f + 32.5f - TEMP_F_COAT_MIN);
        }

        // This is set before the coat switch listener is attached, so restoring it posts no save.
        boolean isNeedCoat = SettingsStore.isCoatShown();
        coatSwitch.setChecked(isNeedCoat);
        coatItem.setVisibility(isNeedCoat ? View.VISIBLE : View.GONE);

        SeekBar.OnSeekBarChangeListener coatListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label adds the minimum back to the offset. In Fahrenheit it shows the °F
                // value as picked, while coatTempTask saves it converted to Celsius.
                String text;
                if (SettingsStore.isTempCelsius()) {
                    text = progress + TEMP_C_COAT_MIN + "°C";
                } else {
                    text = (TEMP_F_COAT_MIN + progress) + "°F";
                }
                coatCurrentText.setText(text);
                if (fromUser) {
                    postCoatTemp();
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        coatSeekBar.setOnSeekBarChangeListener(coatListener);

        coatSeekBar.setProgress(coatTemp);
        // This is called by hand for the same reason as the umbrella bar, so the label shows the
        // restored temperature even when progress stays 0.
        coatListener.onProgressChanged(coatSeekBar, coatSeekBar.getProgress(), false);

        coatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                coatItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                postCoatSwitch();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
