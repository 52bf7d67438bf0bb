/*
 * Shows preparation advice cards for a city: coat and umbrella cards filled from ViewUtils advice
 * text, and a sunscreen card that loadWeather always hides. inflateBinding checks the three
 * included advice cards, the content layout, the title row and the item name. setupViews gives the
 * card icons transition names and wires the title row and the root. loadWeather reads the location
 * and its forecasts, then fills the cards. Back navigation closes without animation.
 */
package com.fenvaro.weather10.ui.activity;

import viewutil.ViewUtils;

import settings.AppSettings;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.CityListUtils;

import databinding.ReadyDetailBinding;

import actions.ActionClickListener;

import advice.IncludeAdviceBinding;

import java.util.List;

import citydata.WeatherLocation;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import base.BaseActivity;

import binding.ViewBinding;

import weather.forecast.trend.alert.R;

public class ReadyDetailActivity extends BaseActivity {
    public static final int ZERO = 0;

    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_ready_detail, null, false);
        // id follows the lookup in progress so the exception names the first missing view;
        // ll_content_layout and tv_item_name only have to exist, and each included card is bound
        // separately through IncludeAdviceBinding.
        int id = R.id.include_coat;
        View coatView = ViewUtils.findChildViewById(view, R.id.include_coat);
        if (coatView != null) {
            IncludeAdviceBinding coatBinding = IncludeAdviceBinding.bind(coatView);
            id = R.id.include_sunscreen;
            View sunscreenView = ViewUtils.findChildViewById(view, R.id.include_sunscreen);
            if (sunscreenView != null) {
                IncludeAdviceBinding sunscreenBinding = IncludeAdviceBinding.bind(sunscreenView);
                id = R.id.include_umbrella;
                View umbrellaView = ViewUtils.findChildViewById(view, R.id.include_umbrella);
                if (umbrellaView != null) {
                    IncludeAdviceBinding umbrellaBinding = IncludeAdviceBinding.bind(umbrellaView);
                    id = R.id.ll_content_layout;
                    if ((LinearLayout) ViewUtils.findChildViewById(view, R.id.ll_content_layout) != null) {
                        id = R.id.ll_title;
                        LinearLayout titleLayout = (LinearLayout) ViewUtils.findChildViewById(view, R.id.ll_title);
                        if (titleLayout != null) {
                            id = R.id.tv_item_name;
                            if ((TextView) ViewUtils.findChildViewById(view, R.id.tv_item_name) != null) {
                                // The root is cast to RelativeLayout, so the layout's top element
                                // must be one.
                                return new ReadyDetailBinding((RelativeLayout) view, coatBinding, sunscreenBinding, umbrellaBinding, titleLayout);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * An empty forecast list returns and leaves the screen open with the cards as laid out. A
     * missing location, an empty daily list, a null first daily item or a null first forecast
     * closes the activity instead. Umbrella advice comes from the first forecast entry, and coat
     * advice from the location with the saved temperature unit and coat option.
     */
    @Override
    public final void loadWeather() {
        WeatherLocation weatherLocation = getWeatherLocation();
        if (weatherLocation == null) {
            finish();
            return;
        }
        List<DailyWeatherEntity> overviewCards = ViewUtils.getForecastList(weatherLocation);
        if (CityListUtils.isListEmpty(overviewCards)) {
            return;
        }
        List<DailyWeatherEntity> data = weatherLocation.getDailyWeatherList();
        List<DailyWeatherEntity> dayItems = ViewUtils.getItemsFrom(data, 0);
        DailyWeatherEntity advice = overviewCards.get(0);
        if (CityListUtils.isListEmpty(dayItems) || advice == null) {
            finish();
            return;
        }
        if (dayItems.get(0) == null) {
            finish();
            return;
        }
        String coat = ViewUtils.getCoatAdvice(weatherLocation, AppSettings.getTemperatureUnit(), AppSettings.getCoatAdviceOption());
        // Bit flags selecting which umbrella advice parts are enabled
        int adviceFlags = AppSettings.getAdviceFlags();
        // Worked example: adviceFlags 6 gives true (non-zero), true (6 & 2), true (6 & 4) and
        // false (6 & 8 is 0) for the four boolean arguments.
        String umbrella = ViewUtils.getUmbrellaAdvice(advice, adviceFlags != 0, (adviceFlags & 2) != 0, (adviceFlags & 4) != 0, (adviceFlags & 8) != 0, AppSettings.getUmbrellaAdviceOption());
        ((ReadyDetailBinding) binding).includeSunscreen.getRoot().setVisibility(View.GONE);
        ((ReadyDetailBinding) binding).includeCoat.getRoot().setVisibility(TextUtils.isEmpty(coat) ? View.GONE : View.VISIBLE);
        ((ReadyDetailBinding) binding).includeUmbrella.getRoot().setVisibility(TextUtils.isEmpty(umbrella) ? View.GONE : View.VISIBLE);
        // Card visibility matches whether its text is empty, so a hidden card is never filled and
        // a visible one receives its title, text and icon here.
        if (!TextUtils.isEmpty(coat)) {
            IncludeAdviceBinding coatBinding = ((ReadyDetailBinding) binding).includeCoat;
            if (coatBinding != null) {
                coatBinding.tvTitle.setText(R.string.co_need_coat);
                coatBinding.tvContent.setText(coat);
                coatBinding.ivIcon.setImageResource(R.drawable.ic_main_top_holder_coat_tip);
            }
        }
        if (!TextUtils.isEmpty(umbrella)) {
            IncludeAdviceBinding umbrellaBinding = ((ReadyDetailBinding) binding).includeUmbrella;
            if (umbrellaBinding != null) {
                umbrellaBinding.tvTitle.setText(R.string.co_need_umbrella);
                umbrellaBinding.tvContent.setText(umbrella);
                umbrellaBinding.ivIcon.setImageResource(R.drawable.ic_main_top_holder_umbrella_tip);
            }
        }
    }

    /**
     * Transition names come from string resources so the icons can be matched by name in a
     * shared-element transition; the title row opens ActionClickListener's ready-settings action
     * and tapping the root goes back.
     */
    @Override
    public final void setupViews() {
        ((ReadyDetailBinding) binding).includeCoat.ivIcon.setTransitionName(getString(R.string.overview_transition_coat));
        ((ReadyDetailBinding) binding).includeUmbrella.ivIcon.setTransitionName(getString(R.string.overview_transition_umbrella));
        ((ReadyDetailBinding) binding).includeSunscreen.ivIcon.setTransitionName(getString(R.string.overview_transition_sunscreens));
        ((ReadyDetailBinding) binding).llTitle.setOnClickListener(new ActionClickListener(ReadyDetailActivity.this, ActionClickListener.ACTION_READY_SETTINGS));
        ((ReadyDetailBinding) binding).rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public final void onBackPressed() {
        // Zero resources request no animation. Set after super.onBackPressed so it applies to the
        // close.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
