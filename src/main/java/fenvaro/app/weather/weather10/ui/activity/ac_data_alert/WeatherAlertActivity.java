/*
 * Lists the weather alerts for one city and animates between that list and a detail pane for a
 * tapped alert. onCreate looks up the city, builds a date format in the city's time zone and wires
 * an adapter whose click handler runs recordClickPosition, showDetails and startExpandAnimation in
 * that order. One 350 ms ValueAnimator serves both directions: start expands and reverse
 * collapses. Each frame slides the list out to the left and the details in from the right, while
 * the icon travels from the tapped row's center to its own place. prepareTransition and
 * finishTransition set visibilities at the start and end of each run, keyed on showingDetails, and
 * a data listener reloads the alerts when they change.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_data_alert;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import app.weather.data3.WeatherData;

import app.alert.list.WeatherAlertAdapter;
import app.background.BackgroundManager;
import app.citylist.SettingsStore;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import weather.forecast.trend.alert.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherAlertActivity extends WeatherActivityBase {

    public AppCompatTextView keyDetailText, titleText;
    public RecyclerView alertList;
    public NestedScrollView detailsScrollView;
    public View detailsContainer;
    public WeatherData cityWeather;
    public SimpleDateFormat dateFormat;
    public WeatherAlertAdapter adapter;

    /**
     * Set by recordClickPosition before any animation starts; the transition callbacks hide this
     * row and then show it again.
     */
    public View clickedView;

    public AppCompatImageView detailsIcon;

    public ValueAnimator animator;
    public AppCompatTextView keyAreaText, valueAreaText;
    public AppCompatTextView keyStartText, valueStartText;
    public AppCompatTextView keyEndText, valueEndText;
    public AppCompatTextView keySourceText, valueSourceText;
    public AppCompatTextView keySummaryText, valueSummaryText;
    public AppCompatTextView valueDetailText;
    /**
     * Screen coordinates of the tapped row's center and the icon's center. Their difference is the
     * icon's starting offset: with a row center of (540, 900) and an icon center of (100, 300),
     * the icon begins shifted by (440, 600) and ends at (0, 0).
     */
    public float clickedCenterX, clickedCenterY;
    public float iconCenterX, iconCenterY;
    /**
     * Records the state that was last requested, not the one on screen; it is flipped before the
     * animator runs, so finishTransition uses it to choose the final layout.
     */
    public boolean showingDetails = false;

    public final WeatherData.DataListener dataListener = new WeatherData.DataListener() {
        @Override
        public void onDataReady(int changes) {
            // Only a change set with the 0x40 bit set reloads the alerts; all other changes are
            // ignored.
            if ((changes & 0x40) != 0) {
                refreshAlerts();
            }
        }

        @Override
        public void onDataError(int error) {

        }
    };

    public static Intent startActivityIntent(AppCompatActivity activity, int cityId) {
        Intent intent = new Intent(activity, WeatherAlertActivity.class);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while BackgroundManager.isRecentCall() is true or while a transition is
        // running. When details are open it collapses them instead of closing the screen.
        if (BackgroundManager.isRecentCall()) return;
        if (animator.isStarted())
            return;
        if (showingDetails) {
            collapseDetails();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1; when no WeatherData exists for the id, the activity closes
        // before any view is inflated.
        final int cityId = getIntent().getIntExtra("cityId", -1);
        cityWeather = WeatherData.findByCityId(cityId);
        if (cityWeather == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_weather_alert);
        BackgroundManager.applyActivityBackground(this);

        AppCompatImageView backButton = findViewById(R.id.toolbar_normal_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleText = findViewById(R.id.toolbar_normal_tv_title);
        titleText.setText(getString(R.string.w10_Alert_SevereWeatherAlerts) + "·" + cityWeather.getCityEntity().getCityName());

        // The pattern is the stored date pattern plus either "HH:mm" or "hh:mm a". Locale.US fixes
        // the AM/PM text, and the city's time zone makes alert times show in the city's local
        // time.
        dateFormat = new SimpleDateFormat(SettingsStore.getDate() + " " + (SettingsStore.is24HourFormat() ? "HH:mm" : "hh:mm a"), Locale.US);
        dateFormat.setTimeZone(cityWeather.getCityEntity().getTimeZone());

        alertList = findViewById(R.id.ac_alert_RecyclerView);
        alertList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The tapped row is measured before showDetails and the animation change anything on
        // screen.
        adapter = new WeatherAlertAdapter(this) {
            @Override
            public void onAlertClick(WeatherAlertEntity alert, View clickedView) {
                recordClickPosition(clickedView);
                showDetails(alert);
                startExpandAnimation();
            }
        };
        alertList.setAdapter(adapter);

        detailsContainer = findViewById(R.id.ac_alert_div_details);
        detailsIcon = findViewById(R.id.ac_alert_details_iv_icon);
        keyAreaText = findViewById(R.id.ac_alert_details_tv_key_area);
        valueAreaText = findViewById(R.id.ac_alert_details_tv_value_area);
        keyStartText = findViewById(R.id.ac_alert_details_tv_key_start);
        valueStartText = findViewById(R.id.ac_alert_details_tv_value_start);
        keyEndText = findViewById(R.id.ac_alert_details_tv_key_end);
        valueEndText = findViewById(R.id.ac_alert_details_tv_value_end);
        keySourceText = findViewById(R.id.ac_alert_details_tv_key_source);
        valueSourceText = findViewById(R.id.ac_alert_details_tv_value_source);
        keySummaryText = findViewById(R.id.ac_alert_details_tv_key_summary);
        valueSummaryText = findViewById(R.id.ac_alert_details_tv_value_summary);
        keyDetailText = findViewById(R.id.ac_alert_details_tv_key_text);
        valueDetailText = findViewById(R.id.ac_alert_details_tv_value_text);
        detailsScrollView = findViewById(R.id.ac_alert_details_tv_value_text_NestedScrollView);

        // Removed again in onDestroy; only the 0x40 bit triggers a reload.
        cityWeather.addListener(dataListener);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fraction rises from 0 to 1 on start and falls back on reverse. For example,
                // at 0.5 with a 1080-pixel-wide list, the list sits at -540, and a details pane of
                // the same width sits at +540.
                float animatedValue = valueAnimator.getAnimatedFraction();
                alertList.setTranslationX(-alertList.getWidth() * animatedValue);
                detailsContainer.setTranslationX(detailsContainer.getWidth() * (1 - animatedValue));
                detailsIcon.setTranslationX((clickedCenterX - iconCenterX) * (1 - animatedValue));
                detailsIcon.setTranslationY((clickedCenterY - iconCenterY) * (1 - animatedValue));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                prepareTransition();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A run that ends or is cancelled both land here, so the screen always settles in
                // the state that showingDetails names.
                finishTransition();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finishTransition();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        collapseDetails();

        // Can finish the activity straight away when the city has no alerts.
        refreshAlerts();

        // 当用户打开该界面，取消通知栏显示
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) notificationManager.cancel(1231199566);
    }

    @Override
    public void onDestroy() {
        // cityWeather is null only when onCreate finished early, in which case the listener was
        // never added.
        if (cityWeather != null)
            cityWeather.removeListener(dataListener);
        super.onDestroy();
    }

    /**
     * Both panes must be visible while they slide. The tapped row is hidden so that only the
     * moving icon is seen leaving it.
     */
    public void prepareTransition() {
        alertList.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
        detailsIcon.setVisibility(View.VISIBLE);
        clickedView.setVisibility(View.INVISIBLE);
    }

    public final void showDetails(WeatherAlertEntity entity) {
        // Resets the scroll so a new alert does not open at the previous alert's scroll offset.
        detailsScrollView.scrollTo(0, 0);

        titleText.setText(entity.getTitle() + "·" + cityWeather.getCityEntity().getCityName());
        // A missing or unparsable color string throws here and is swallowed, which leaves the
        // icon's previous filter in place.
        try {
            detailsIcon.setColorFilter(Color.parseColor(entity.getColor()));
        } catch (Exception e) {
        }
        // An empty area falls back to the city name.
        String areaText = TextUtils.isEmpty(entity.getArea()) ? cityWeather.getCityEntity().getCityName() : entity.getArea();
        valueAreaText.setText(areaText);

        // A time of 0 means unset and hides both the value and its label; the source, summary and
        // text blocks below follow the same rule for empty strings.
        if (entity.getStartTime() != 0) {
            valueStartText.setText(dateFormat.format(new Date(entity.getStartTime())));
            valueStartText.setVisibility(View.VISIBLE);
            keyStartText.setVisibility(View.VISIBLE);
        } else {
            valueStartText.setVisibility(View.GONE);
            keyStartText.setVisibility(View.GONE);
        }

        if (entity.getEndTime() != 0) {
            valueEndText.setText(dateFormat.format(new Date(entity.getEndTime())));
            valueEndText.setVisibility(View.VISIBLE);
            keyEndText.setVisibility(View.VISIBLE);
        } else {
            valueEndText.setVisibility(View.GONE);
            keyEndText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getPostedBy())) {
            valueSourceText.setText(entity.getPostedBy());
            valueSourceText.setVisibility(View.VISIBLE);
            keySourceText.setVisibility(View.VISIBLE);
        } else {
            valueSourceText.setVisibility(View.GONE);
            keySourceText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getSummary())) {
            valueSummaryText.setText(entity.getSummary());
            valueSummaryText.setVisibility(View.VISIBLE);
            keySummaryText.setVisibility(View.VISIBLE);
        } else {
            valueSummaryText.setVisibility(View.GONE);
            keySummaryText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getText())) {
            String text = entity.getText();
            // collapse runs of whitespace while keeping the line breaks
            text = text.replace("\n", "8NnN").replaceAll("\\s+", " ").replace("8NnN", "\n").trim();

            valueDetailText.setText(text);
            detailsScrollView.setVisibility(View.VISIBLE);
            keyDetailText.setVisibility(View.VISIBLE);
        } else {
            detailsScrollView.setVisibility(View.GONE);
            keyDetailText.setVisibility(View.GONE);
        }
    }

    public void recordClickPosition(View view) {
        // Lands a transition still running, so the previous row is shown again and the icon's
        // translation is cleared before measuring.
        animator.cancel();
        clickedView = view;

        // getLocationOnScreen gives the top-left corner, so half the size is added. A row at (0,
        // 850) that is 1080 by 100 has its center at (540, 900).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        clickedCenterX = location[0] + clickedView.getWidth() / 2f;
        clickedCenterY = location[1] + clickedView.getHeight() / 2f;

        location = new int[2];
        detailsIcon.getLocationOnScreen(location);
        iconCenterX = location[0] + detailsIcon.getWidth() / 2f;
        iconCenterY = location[1] + detailsIcon.getHeight() / 2f;
    }

    /**
     * An empty list closes the screen, including when a later data update removes every alert.
     * Alerts are marked silenced only after they are handed to the adapter, and alerts that are
     * already silenced are skipped.
     */
    public final void refreshAlerts() {
        List<WeatherAlertEntity> alerts = cityWeather.getAlerts();
        if (alerts.isEmpty()) {
            finish();
            return;
        }
        adapter.setNewData(alerts);
        for (WeatherAlertEntity alert : alerts)
            if (!alert.isSilenced())
                cityWeather.markAlertSilenced(alert.getId());
    }

    public void finishTransition() {
        if (showingDetails) {
            alertList.setVisibility(View.INVISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            detailsIcon.setVisibility(View.VISIBLE);
        } else {
            alertList.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.INVISIBLE);
            detailsIcon.setVisibility(View.INVISIBLE);
        }
        // Translations are cleared so the next run starts from rest and the views lie where the
        // layout put them.
        clickedView.setVisibility(View.VISIBLE);
        detailsIcon.setTranslationX(0);
        detailsIcon.setTranslationY(0);
        alertList.setTranslationX(0);
        detailsContainer.setTranslationX(0);
    }

    public final void startExpandAnimation() {
        if (!showingDetails) {
            // The flag is set before cancel(): a transition still running would be cancelled into
            // the details state, then the expand restarts from 0.
            showingDetails = true;
            animator.cancel();
            animator.start();
        }
    }

    public final void collapseDetails() {
        // The flag is cleared before cancel, so a cancelled run settles in the list state. reverse
        // then plays the animation from 1 back to 0, and the title is reset because showDetails
        // had replaced it with the alert's title.
        if (showingDetails) {
            showingDetails = false;
            titleText.setText(getString(R.string.w10_Alert_SevereWeatherAlerts) + "·" + cityWeather.getCityEntity().getCityName());
            animator.cancel();
            animator.reverse();
        }
    }
}
