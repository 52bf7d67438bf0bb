/*
 * Builds a shareable weather card for the current location and hands it to the system share sheet.
 * createViewBinding inflates the layout and resolves the required views, throwing if one is
 * missing. initView fills the card from the location's daily and hourly forecasts and wires the
 * share button. A click draws the card into the screenshot bitmap on the main thread,
 * saveScreenshotRunnable writes it as a PNG on a worker thread, and startShare moves back to the
 * main thread to open a chooser with the image or a text-only message; shareLock guards the bitmap
 * between those steps.
 */
package com.fenvaro.weather10.ui.activity;

import util.ViewUtils;

import settings.AppSettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.d_2;

import com.fenvaro.common.component.uihelper.aqi.CpAqiIndexValueHolder;
import com.fenvaro.weather.base.ads.GifAdView;
import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;
import com.fenvaro.weather10.Weather10Application;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import databinding.ShareBinding;
import databinding.ShareContentBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import location.WeatherLocation;

import toolbar.ToolbarBinding;

import holder.DailyItemBinder;

import helper.UvIndexHelper;

import forecast.WeatherForecastItem;

import forecast.WeatherHourItem;

import weather.forecast.trend.alert.R;

import listener.ViewClickListener;

import base.BaseActivity;

public class ShareActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Written by the click handler on the main thread and read by saveScreenshotRunnable on a
     * worker thread; each access happens while shareLock is held.
     */
    public Bitmap screenshot;
    /**
     * Both the capture and the save use tryLock, so a second click while a capture is in progress
     * is dropped instead of queued.
     */
    public ReentrantLock shareLock = new ReentrantLock();

    /**
     * Resolves the views in a fixed order; the first lookup that returns null sets which ID is
     * reported, and the method throws instead of returning a partial binding.
     */
    @Override
    public ViewBinding createViewBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_share, null, false);
        ConstraintLayout rootLayout = (ConstraintLayout) view;
        // Always holds the ID of the top-level view being looked up, so a break out of findViews
        // reports the right name.
        int missingId = R.id.ad_banner_layout;
        // A labelled block lets each failed lookup jump straight to the error code after it with
        // break, skipping the remaining lookups.
        findViews:
        {
            if ((SmallHorizonBannerAdView) ViewUtils.findChildViewById(view, R.id.ad_banner_layout) == null) {
                break findViews;
            }
            missingId = R.id.fragment_share;
            View shareView = ViewUtils.findChildViewById(view, R.id.fragment_share);
            if (shareView == null) {
                break findViews;
            }

            // views of the shared card are looked up inside fragment_share
            int missingContentId = R.id.aqi_detail_holder;
            // Failures inside the card use this inner label and missingContentId, and the name is
            // resolved through shareView's resources.
            findContentViews:
            {
                CpAqiIndexValueHolder aqiDetailHolder = (CpAqiIndexValueHolder) ViewUtils.findChildViewById(shareView, R.id.aqi_detail_holder);
                if (aqiDetailHolder == null) {
                    break findContentViews;
                }
                missingContentId = R.id.div_air_quality;
                ConstraintLayout divAirQuality = (ConstraintLayout) ViewUtils.findChildViewById(shareView, R.id.div_air_quality);
                if (divAirQuality == null) {
                    break findContentViews;
                }
                missingContentId = R.id.div_daily_list;
                LinearLayout divDailyList = (LinearLayout) ViewUtils.findChildViewById(shareView, R.id.div_daily_list);
                if (divDailyList == null) {
                    break findContentViews;
                }
                missingContentId = R.id.div_qr_code;
                ConstraintLayout divQrCode = (ConstraintLayout) ViewUtils.findChildViewById(shareView, R.id.div_qr_code);
                if (divQrCode == null) {
                    break findContentViews;
                }
                missingContentId = R.id.div_top;
                ConstraintLayout divTop = (ConstraintLayout) ViewUtils.findChildViewById(shareView, R.id.div_top);
                if (divTop == null) {
                    break findContentViews;
                }
                missingContentId = R.id.guidelineCenter;
                if ((Guideline) ViewUtils.findChildViewById(shareView, R.id.guidelineCenter) == null) {
                    break findContentViews;
                }
                missingContentId = R.id.guidelineCenter_offset_anchor;
                if ((Guideline) ViewUtils.findChildViewById(shareView, R.id.guidelineCenter_offset_anchor) == null) {
                    break findContentViews;
                }
                missingContentId = R.id.item_humidity;
                View itemHumidityView = ViewUtils.findChildViewById(shareView, R.id.item_humidity);
                if (itemHumidityView == null) {
                    break findContentViews;
                }
                d_2 itemHumidity = d_2.a(itemHumidityView);
                missingContentId = R.id.item_rain_prob;
                View itemRainProbView = ViewUtils.findChildViewById(shareView, R.id.item_rain_prob);
                if (itemRainProbView == null) {
                    break findContentViews;
                }
                d_2 itemRainProb = d_2.a(itemRainProbView);
                missingContentId = R.id.item_real_feel;
                View itemRealFeelView = ViewUtils.findChildViewById(shareView, R.id.item_real_feel);
                if (itemRealFeelView == null) {
                    break findContentViews;
                }
                d_2 itemRealFeel = d_2.a(itemRealFeelView);
                missingContentId = R.id.item_uv_index;
                View itemUvIndexView = ViewUtils.findChildViewById(shareView, R.id.item_uv_index);
                if (itemUvIndexView == null) {
                    break findContentViews;
                }
                d_2 itemUvIndex = d_2.a(itemUvIndexView);
                missingContentId = R.id.item_visibility;
                View itemVisibilityView = ViewUtils.findChildViewById(shareView, R.id.item_visibility);
                if (itemVisibilityView == null) {
                    break findContentViews;
                }
                d_2 itemVisibility = d_2.a(itemVisibilityView);
                missingContentId = R.id.iv_qr_code;
                if ((AppCompatImageView) ViewUtils.findChildViewById(shareView, R.id.iv_qr_code) == null) {
                    break findContentViews;
                }
                missingContentId = R.id.iv_temp_max_icon;
                AppCompatImageView ivTempMaxIcon = (AppCompatImageView) ViewUtils.findChildViewById(shareView, R.id.iv_temp_max_icon);
                if (ivTempMaxIcon == null) {
                    break findContentViews;
                }
                missingContentId = R.id.iv_temp_min_icon;
                AppCompatImageView ivTempMinIcon = (AppCompatImageView) ViewUtils.findChildViewById(shareView, R.id.iv_temp_min_icon);
                if (ivTempMinIcon == null) {
                    break findContentViews;
                }
                missingContentId = R.id.iv_weather_icon;
                AppCompatImageView ivWeatherIcon = (AppCompatImageView) ViewUtils.findChildViewById(shareView, R.id.iv_weather_icon);
                if (ivWeatherIcon == null) {
                    break findContentViews;
                }
                missingContentId = R.id.iv_wind_dir;
                AppCompatImageView ivWindDir = (AppCompatImageView) ViewUtils.findChildViewById(shareView, R.id.iv_wind_dir);
                if (ivWindDir == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_city;
                AppCompatTextView tvCity = (AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_city);
                if (tvCity == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_qr_code_word1;
                if ((AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_qr_code_word1) == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_qr_code_word2;
                if ((AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_qr_code_word2) == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_temp;
                AppCompatTextView tvTemp = (AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_temp);
                if (tvTemp == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_temp_max;
                AppCompatTextView tvTempMax = (AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_temp_max);
                if (tvTempMax == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_temp_min;
                AppCompatTextView tvTempMin = (AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_temp_min);
                if (tvTempMin == null) {
                    break findContentViews;
                }
                missingContentId = R.id.tv_wind_speed;
                AppCompatTextView tvWindSpeed = (AppCompatTextView) ViewUtils.findChildViewById(shareView, R.id.tv_wind_speed);
                if (tvWindSpeed == null) {
                    break findContentViews;
                }
                // Only the card views that initView reads are kept; the guidelines, QR image and
                // QR texts are checked for presence but not stored.
                ShareContentBinding shareContent = new ShareContentBinding((ConstraintLayout) shareView, aqiDetailHolder,
                        divAirQuality, divDailyList, divQrCode, divTop, itemHumidity, itemRainProb, itemRealFeel,
                        itemUvIndex, itemVisibility, ivTempMaxIcon, ivTempMinIcon, ivWeatherIcon, ivWindDir, tvCity,
                        tvTemp, tvTempMax, tvTempMin, tvWindSpeed);

                // These lookups sit inside the inner block but break to the outer label, so a
                // missing toolbar, share button or scroll view is reported through missingId.
                missingId = R.id.include_toolbar;
                View includeToolbarView = ViewUtils.findChildViewById(view, R.id.include_toolbar);
                if (includeToolbarView == null) {
                    break findViews;
                }
                ToolbarBinding includeToolbar = ToolbarBinding.bind(includeToolbarView);
                missingId = R.id.iv_share;
                ImageView ivShare = (ImageView) ViewUtils.findChildViewById(view, R.id.iv_share);
                if (ivShare == null) {
                    break findViews;
                }
                // The scroll view must exist even though it is not stored in the binding.
                missingId = R.id.nest_scroll_view;
                if ((NestedScrollView) ViewUtils.findChildViewById(view, R.id.nest_scroll_view) == null) {
                    break findViews;
                }
                return new ShareBinding(rootLayout, shareContent, includeToolbar, ivShare);
            }
            // Reached only by a break from findContentViews, after a card view was not found.
            String resourceName = shareView.getResources().getResourceName(missingContentId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only by a break from findViews, with missingId naming the top-level view that
        // was not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initView() {
        // Without a location there is nothing to show or share, so the screen closes before any
        // view is bound.
        WeatherLocation weatherLocation = getWeatherLocation();
        if (weatherLocation == null) {
            finish();
            return;
        }

        // The toolbar's ad view is hidden on this screen.
        setupToolbar(((ShareBinding) binding).includeToolbar, R.string.w10_Settings_share, null);
        ((GifAdView) ((ShareBinding) binding).includeToolbar.gifAdView).setVisibility(View.GONE);
        observeBackground();
        ((ShareBinding) binding).ivShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // If the lock is already held, for example by a save still running, the click does
                // nothing.
                if (shareLock.tryLock()) {
                    try {
                        // The bitmap matches the card's current laid-out size; a card that has not
                        // been laid out yet has width or height 0, and Bitmap.createBitmap throws
                        // IllegalArgumentException for that.
                        screenshot = Bitmap.createBitmap(((ShareBinding) binding).fragmentShare.rootView.getWidth(), ((ShareBinding) binding).fragmentShare.rootView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(screenshot);
                        ((ShareBinding) binding).fragmentShare.rootView.draw(canvas);

                        // The loading state is shown before the save starts; startShare hides it
                        // again on the main thread.
                        setLoading(0);
                    } finally {
                        shareLock.unlock();
                    }
                    // Started only after unlock, because the runnable takes the lock itself with
                    // tryLock and would skip the save if it were still held.
                    new Thread(saveScreenshotRunnable).start();
                }
            }
        });

        // Both lists must be non-empty, because the card reads element 0 of each; otherwise the
        // share button is hidden and the card stays unfilled.
        List<WeatherForecastItem> dailyItems = ViewUtils.copyList(weatherLocation.getDailyForecasts());
        List<WeatherHourItem> hourlyItems = ViewUtils.getHourlyItems(weatherLocation);
        if (hourlyItems.isEmpty() || dailyItems.isEmpty()) {
            ((ShareBinding) binding).ivShare.setVisibility(View.GONE);
        } else {
            // The AQI holder gets the city ID only when an AQI value above 0 is present.
            if (weatherLocation.getAqiInfo() != null) {
                if (weatherLocation.getAqiInfo().aqi > 0d) {
                    ((ShareBinding) binding).fragmentShare.aqiDetailHolder.setCityId(weatherLocation.info.cityId);
                }
            }

            WeatherForecastItem today = dailyItems.get(0);
            WeatherHourItem hour = hourlyItems.get(0);
            ShareContentBinding c = ((ShareBinding) binding).fragmentShare;
            // When the link string is empty the QR code section is removed from the card.
            if (TextUtils.isEmpty("https://play.google.com/store/apps/details?id=weather.forecast.trend.alert")) {
                c.divQrCode.setVisibility(View.GONE);
            }
            c.divTop.setBackgroundResource(ViewUtils.getWeatherBackground(today.icon));
            c.tvCity.setText(weatherLocation.info.cityName);
            c.tvTemp.setText(ViewUtils.formatTemperature(today.temperature));
            c.ivWeatherIcon.setImageResource(ViewUtils.getWeatherIcon(today.icon));

            // The air quality section is hidden when there is no AQI info or its value is exactly
            // 0.
            if (weatherLocation.getAqiInfo() == null || weatherLocation.getAqiInfo().aqi == 0d) {
                c.divAirQuality.setVisibility(View.GONE);
            } else {
                c.divAirQuality.setVisibility(View.VISIBLE);
            }

            // A negative wind speed is shown as 0.
            StringBuilder windSpeedText = new StringBuilder("");
            double windSpeed = ViewUtils.getWindSpeed(today);
            int speed = 0;
            if (!(windSpeed < 0)) {
                // convert the speed to the unit chosen in the settings
                int unit = AppSettings.getWindSpeedUnit();
                // The raw speed is converted by unit setting: 0 divides by 1.609, 2 keeps it, any
                // other value divides by 3.6, each rounded; for example 36.0 gives 22, 36 and 10.
                speed = (int) (unit == 0 ? Math.round(windSpeed / 1.609) : unit == 2 ? Math.round(windSpeed) : Math.round(windSpeed / 3.6));
            }
            c.tvWindSpeed.setText(windSpeedText.append(speed).toString());
            c.ivWindDir.setColorFilter(0xFF333333);
            String windDirection = ViewUtils.getStringValue(today, 14);
            // The direction string is cut to whole degrees; a null value gives -1, and the arrow
            // is then made invisible.
            int rotation = windDirection != null ? (int) Double.parseDouble(windDirection) : -1;
            // The arrow is rotated 45 degrees less than the direction, so a direction of 90 gives
            // a rotation of 45.
            c.ivWindDir.setRotation(rotation - 45);
            c.ivWindDir.setVisibility(windDirection != null ? View.VISIBLE : View.INVISIBLE);
            // Min and max temperatures come from the first hourly item, not from the daily item.
            c.tvTempMin.setText(ViewUtils.formatTemperature(hour.tempMin));
            c.ivTempMinIcon.setColorFilter(0xFF31ACFE);
            c.tvTempMax.setText(ViewUtils.formatTemperature(hour.tempMax));
            c.ivTempMaxIcon.setColorFilter(0xFFFF0000);
            String humidity = getString(R.string.w10_data_humidity) + ": " + ViewUtils.getHumidity(today) + "%";
            bindInfoItem(c.itemHumidity, R.drawable.ic_data_021_relative_humidity, humidity);
            double visibility = ViewUtils.getVisibility(today);
            // A negative visibility is shown as "--".
            String vis = getString(R.string.w10_data_visibility) + ": " + (visibility < 0 ? "--" : ViewUtils.formatVisibility(visibility));
            bindInfoItem(c.itemVisibility, R.drawable.ic_data_022_visibility, vis);
            String feelLikeValue = ViewUtils.getStringValue(today, 10);
            // A non-numeric value makes Double.parseDouble throw NumberFormatException here; null
            // shows "--".
            String feelLike = getString(R.string.w10_data_feel_like) + ": " + (feelLikeValue != null ? ViewUtils.formatTemperature(Double.parseDouble(feelLikeValue)) : "--");
            bindInfoItem(c.itemRealFeel, R.drawable.ic_data_010_feels_like_temp, feelLike);
            String uvIndex = getString(R.string.w10_data_uv_index) + ": " + UvIndexHelper.getUvText(weatherLocation);
            bindInfoItem(c.itemUvIndex, R.drawable.ic_data_032_uv_index, uvIndex);
            // The regex greedily removes everything from the first "{" to the last "}" in the
            // label, so "Rain {0} chance" becomes "Rain  chance" before ": " and the percentage
            // are added.
            String precipitation = getString(R.string.w10_data_precipitation).replaceAll("\\{.*\\}", "") + ": " + ViewUtils.getRainProbability(today) + "%";
            bindInfoItem(c.itemRainProb, R.drawable.ic_data_026_rain_probability, precipitation);

            SimpleDateFormat dateFormat = ViewUtils.createDateFormat();
            // Dates are formatted in the location's time zone, not the device's.
            dateFormat.setTimeZone(weatherLocation.info.timeZone);
            // The weekday format follows the device locale.
            SimpleDateFormat weekFormat = new SimpleDateFormat("EE", Locale.getDefault());
            // Each child row of the list is bound to the hourly item at the same index; rows
            // beyond the end of hourlyItems are bound with null.
            for (int i = 0; i < c.divDailyList.getChildCount(); i++) {
                DailyItemBinder binder = new DailyItemBinder(c.divDailyList.getChildAt(i), dateFormat, weekFormat);
                if (i >= hourlyItems.size()) {
                    binder.bind(null);
                } else {
                    binder.bind(hourlyItems.get(i));
                }
            }
        }
    }

    /**
     * Sets the icon and text of one detail row in the card.
     */
    public void bindInfoItem(d_2 item, int iconRes, String text) {
        ((AppCompatImageView) item.l).setImageResource(iconRes);
        ((TextView) item.m).setText(text);
    }

    /**
     * Runs on the worker thread started by the share click and always ends by calling startShare,
     * passing null when the save failed.
     */
    public Runnable saveScreenshotRunnable = new Runnable() {
        @Override
        public void run() {
            // The click handler releases the lock before starting this thread, so it is normally
            // free here. If another thread holds the lock, this
            // run skips both the save and the share.
            if (shareLock.tryLock()) {
                try {
                    FileOutputStream out = null;
                    Exception exception = null;
                    // A fixed file name in the app cache, so each share overwrites the previous
                    // image.
                    File file = new File(Weather10Application.instance.getCacheDir().getAbsolutePath() + File.separator + "w10_share.png");
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        out = new FileOutputStream(file);
                        // Reads the bitmap captured by the click handler; PNG output is lossless.
                        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } catch (Exception e) {
                        exception = e;
                        Log.e("menu-share", "saveScreenShotRunnable: ", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } finally {
                        // Close errors are ignored because the data was already flushed or the
                        // save had already failed.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    if (exception != null) {
                        startShare(ShareActivity.this, null);
                    } else {
                        startShare(ShareActivity.this, file);
                    }
                } finally {
                    shareLock.unlock();
                }
            }
        }
    };

    /**
     * Must run on the main thread because it touches the activity's UI and starts an activity;
     * worker-thread calls post themselves back.
     */
    public static void startShare(ShareActivity activity, File temp) {
        //If we are not in the main thread then move the execution to the
        //main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler h = new Handler(Looper.getMainLooper());

            Runnable startAfter = () -> startShare(activity, temp);

            // The call returns at once and the share continues later on the main thread with the
            // same arguments.
            h.post(startAfter);

            return;
        }

        // Hides the loading state before the window-focus check, so it is hidden even when nothing
        // is shared.
        activity.hideLoading();

        Intent intent;

        // If the activity has lost focus, for example because the user left it, nothing is shared.
        if (activity.hasWindowFocus()) {
            if (temp != null && temp.exists()) {
                // The FileProvider authority is the package name, so a provider with that
                // authority must be declared for this call to succeed.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), temp);
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
                intent.putExtra(Intent.EXTRA_SUBJECT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.w10_Settings_share)));
            } else {
                // The text-only share runs when the image could not be saved, and only if the link
                // string is not empty.
                if (!TextUtils.isEmpty("https://play.google.com/store/apps/details?id=weather.forecast.trend.alert")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=weather.forecast.trend.alert");
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.w10_Settings_share)));
                }
            }
        }
    }
}
