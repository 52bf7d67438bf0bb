/*
 * Runs the app's long-lived weather service. start() chooses how to launch it from the OS version
 * and settings. While running, the service subscribes one listener to BackgroundManager refresh
 * events, which forward to the inherited onWeatherUpdated. It supplies the base class with intents
 * for the alert and city screens. It also builds two overlay dialogs, an alert popup and a daily
 * summary popup; each is inflated from a layout, filled from WeatherData, shown as an overlay
 * window and opens an activity from its details button.
 */
package fenvaro.app.weather.weather10.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import com.fenvaro.air.db.entity.LocationFeed;

import fenvaro.app.weather.app_base.service.WeatherServiceBase;
import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_launcher.LauncherActivity;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import app.background.BackgroundManager;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;
import app.airquality.util.AqiColorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class MainWeatherService extends WeatherServiceBase {
    public static final String TAG = MainWeatherService.class.getSimpleName();

    /**
     * Does nothing for a null context. From Android O on, a plain startService is used only when
     * canStartService allows it. Otherwise it falls back to a foreground start, but only if the
     * notification setting is on, so with both false the service is not started. Before O, a plain
     * start is always used.
     */
    public static void start(Context context) {
        if (context == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (canStartService(context)) {
                context.startService(new Intent(context, MainWeatherService.class));
            } else if (SettingsStore.isNotiShown()) {
                context.startForegroundService(new Intent(context, MainWeatherService.class));
            }
        } else {
            context.startService(new Intent(context, MainWeatherService.class));
        }
    }

    /**
     * Held in a final field so the same object goes to both addRefreshListener and
     * removeRefreshListener. A fresh method reference at each call would be a different object and
     * might not match on removal.
     */
    public final BackgroundManager.RefreshListener listener = MainWeatherService.this::onWeatherUpdated;

    @Override
    public void startListening() {
        BackgroundManager.addRefreshListener(listener);
    }

    @Override
    public void stopListening() {
        BackgroundManager.removeRefreshListener(listener);
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    /**
     * Opens the launcher on its alert screen for cityId. NEW_TASK is required to start an activity
     * from a service context, and CLEAR_TASK drops any existing task so the launcher starts fresh.
     */
    @Override
    public Intent createAlertIntent(int cityId, int fId) {
        Intent intent = new Intent(this, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("launchTo", LauncherActivity.LAUNCH_TO_ALERT);
        intent.putExtra("cityId", cityId);
        return intent;
    }

    /**
     * SINGLE_TOP delivers the intent to a MainWeatherActivity already at the top of the stack
     * instead of stacking a new copy.
     */
    @Override
    public Intent createCityIntent(int cityId) {
        Intent intentCurrent = new Intent(this, MainWeatherActivity.class);
        intentCurrent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentCurrent.putExtra("cityId", cityId);
        return intentCurrent;
    }

    /**
     * Shows one weather alert as an overlay dialog, then saves the push time and silences that
     * alert in weatherData. Times use the stored date pattern plus a 24- or 12-hour clock in the
     * city's time zone, so they read as the city's local time rather than the device's.
     */
    @Override
    public void showAlertWindow(WeatherData weatherData, WeatherAlertEntity entity) {
        final String PATTERN_PUSH_ALERT = SettingsStore.getDate() + " " + (SettingsStore.is24HourFormat() ? "HH:mm" : "hh:mm a");
        SimpleDateFormat formatAlert = new SimpleDateFormat(PATTERN_PUSH_ALERT, Locale.US);
        formatAlert.setTimeZone(weatherData.getCityEntity().getTimeZone());

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert_push, null);
        AppCompatTextView title = dialogView.findViewById(R.id.dialog_alert_push_tv_city);
        // In develop builds a fixed suffix is added to the city name.
        title.setText(weatherData.getCityEntity().getCityName() + (App.DEVELOP ? " 名字长长长 长长长" : ""));
        AppCompatImageView iv = dialogView.findViewById(R.id.dialog_alert_push_iv_weather_icon);
        // Color.parseColor throws on an unknown or malformed color string. The icon then stays
        // untinted instead of the whole dialog failing.
        try {
            iv.setColorFilter(Color.parseColor(entity.getColor()));
        } catch (Exception e) {
            // ignore
        }
        AppCompatTextView tiltle = dialogView.findViewById(R.id.dialog_alert_push_tv_title);
        // In develop builds the alert level is appended to the title.
        tiltle.setText(entity.getTitle() + (App.DEVELOP ? " " + entity.getLevel() : ""));
        StringBuilder str = new StringBuilder();
        // The body lists region, then start, end and source, each on its own line. An empty area
        // falls back to the city name.
        String area = TextUtils.isEmpty(entity.getArea()) ? weatherData.getCityEntity().getCityName() : entity.getArea();
        str.append(getString(R.string.w10_Alert_Region));
        str.append(" ").append(area);
        long start = entity.getStartTime();
        // A zero time counts as absent and its line is left out, so an alert with only an end time
        // shows just region and end.
        if (start != 0) {
            str.append("\n").append(getString(R.string.w10_Alert_Start));
            str.append(" ").append(formatAlert.format(new Date(start)));
        }
        long end = entity.getEndTime();
        if (end != 0) {
            str.append("\n").append(getString(R.string.w10_Alert_End));
            str.append(" ").append(formatAlert.format(new Date(end)));
        }
        if (!TextUtils.isEmpty(entity.getPostedBy())) {
            str.append("\n").append(getString(R.string.w10_Alert_PostedBy));
            str.append(" ").append(entity.getPostedBy());
        }
        AppCompatTextView tiltle_des = dialogView.findViewById(R.id.dialog_alert_push_tv_des);
        tiltle_des.setText(str);

        AlertDialog dialog = new AlertDialog.Builder(MainWeatherService.this, R.style.AlertDialogTheme)
                .setView(dialogView)
                .create();
        // With no window the method returns before the push time is saved or the alert silenced,
        // so nothing is recorded for this alert.
        if (dialog.getWindow() == null) return;
        // A service has no activity window to attach to, so the dialog needs an overlay window
        // type. This type is replaced on newer releases just below.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.AppTheme_FullScreenDialogFragment_Anim);
        dialog.setCancelable(true);
        // Android O and later only allow TYPE_APPLICATION_OVERLAY for overlay windows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        View btn = dialogView.findViewById(R.id.dialog_alert_push_btn_details);
        // The city id is read once here, so the click handler does not touch weatherData.
        final int cityId = weatherData.getCityEntity().getCityId();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while BackgroundManager reports a recent call. Otherwise the
                // launcher opens on the alert screen and the dialog closes.
                if (BackgroundManager.isRecentCall()) return;
                Intent intent = new Intent(MainWeatherService.this, LauncherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("launchTo", LauncherActivity.LAUNCH_TO_ALERT);
                intent.putExtra("cityId", cityId);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // show can throw, for example when the app lacks overlay permission; the error is
        // swallowed.
        try {
            dialog.show();
        } catch (Throwable ex) {
            // ignore
        }
        // These run even if show threw, so the alert is marked silenced whether or not it
        // appeared.
        SettingsStore.setPushAlertTime(System.currentTimeMillis());
        weatherData.markAlertSilenced(entity.getId());
    }

    /**
     * Shows a summary dialog built from the first hourly and first daily entries. It returns
     * without showing anything when the data is null or either forecast list is empty.
     */
    @Override
    public void showDailyPushWindow(WeatherData weatherData)  {
        if (weatherData == null) return;

        ArrayList<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(weatherData);
        ArrayList<DailyWeatherEntity> dailyForecasts = DateFormats.getDailyForecasts(weatherData);

        if (dailyForecasts.isEmpty() || hourlyForecasts.isEmpty()) return;
        //HourlyWeatherEntity stores hourly forecasts. Get the first one to access weather data for this hour
        HourlyWeatherEntity hourlyWeatherEntity = hourlyForecasts.get(0);
        DailyWeatherEntity dailyWeatherEntity = dailyForecasts.get(0);
        // A null air feed hides the whole air quality block. Otherwise the AQI number and a leaf
        // tinted by AQI level are shown.
        LocationFeed feed = weatherData.getLocationFeed();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_daily_push, null);
        AppCompatTextView title = dialogView.findViewById(R.id.dialog_daily_push_tv_city);
        title.setText(weatherData.getCityEntity().getCityName() + (App.DEVELOP ? " 名字长长长 长长长" : ""));
        AppCompatTextView temp = dialogView.findViewById(R.id.dialog_daily_push_tv_temp);
        temp.setText(WeatherFormat.formatHourlyTemperature(hourlyWeatherEntity, true));
        AppCompatImageView image = dialogView.findViewById(R.id.dialog_daily_push_iv_weather_icon);
        image.setImageResource(WeatherResources.getWeatherIcon(hourlyWeatherEntity.getWeatherCode()));
        //aqi

        if (feed == null) dialogView.findViewById(R.id.dialog_daily_push_div_air_quality).setVisibility(View.GONE);
        else {
            dialogView.findViewById(R.id.dialog_daily_push_div_air_quality).setVisibility(View.VISIBLE);
            AppCompatTextView air = dialogView.findViewById(R.id.dialog_daily_push_tv_air);
            // Appending an empty string turns the value into text; a bare int passed to setText
            // would be looked up as a string resource id.
            air.setText(feed.getAqi() + "");
            AppCompatImageView leaf = dialogView.findViewById(R.id.dialog_daily_push_iv_leaf);
            leaf.setColorFilter(leaf.getResources().getColor(AqiColorUtil.getAqiColorRes(feed.getAqi())));
        }

        //wind
        AppCompatTextView wind_speed = dialogView.findViewById(R.id.dialog_daily_push_tv_wind_speed);
        wind_speed.setText(WeatherFormat.convertSpeedToUnit(hourlyWeatherEntity.getWindSpeed())+"");
        ImageView wind_direction = dialogView.findViewById(R.id.dialog_daily_push_iv_wind_dir);
        wind_direction.setColorFilter(0xFF333333);
        // setRotation turns clockwise in degrees, offset here by 45. For example, a wind degree of
        // 180 gives a rotation of 135.
        wind_direction.setRotation((float) hourlyWeatherEntity.getWindDegree() - 45.0F);

        //max min temp

        AppCompatTextView min = dialogView.findViewById(R.id.dialog_daily_push_tv_temp_min);
        min.setText(WeatherFormat.formatTemperature(dailyWeatherEntity.getMinTemperature(), false));
        AppCompatImageView min_img = dialogView.findViewById(R.id.dialog_daily_push_iv_temp_min_icon);
        min_img.setColorFilter(0xFF31ACFE);
        AppCompatTextView max = dialogView.findViewById(R.id.dialog_daily_push_tv_temp_max);
        max.setText(WeatherFormat.formatTemperature(dailyWeatherEntity.getMaxTemperature(), false));
        AppCompatImageView max_img = dialogView.findViewById(R.id.dialog_daily_push_iv_temp_max_icon);
        max_img.setColorFilter(0xFFFF0000);

        //other data
        String content_humidity = getString(R.string.w10_data_humidity) + ":" + hourlyWeatherEntity.getHumidity() + "%";
        showDataItem(dialogView.findViewById(R.id.dialog_daily_push_item_humidity), R.drawable.ic_data_humidity, content_humidity);

        String content_visibility = getString(R.string.w10_data_visibility) + ":" + WeatherFormat.formatDistanceKm(hourlyWeatherEntity.getVisibility());
        showDataItem(dialogView.findViewById(R.id.dialog_daily_push_item_visibility), R.drawable.ic_data_visibility, content_visibility);

        // The regex removes a brace placeholder, greedily from the first { to the last }. A label
        // like "Rain {x}" becomes "Rain " before the probability and % are appended.
        String content_rain = getString(R.string.w10_data_precipitation).replaceAll("\\{.*\\}", "") + WeatherFormat.getDailyPrecipitationProbability(dailyWeatherEntity) + "%";
        showDataItem(dialogView.findViewById(R.id.dialog_daily_push_item_rain_prob), R.drawable.ic_data_rainfall_probability, content_rain);

        // The card background depends on both the weather code and whether the hour is daytime.
        dialogView.findViewById(R.id.dialog_daily_push_div_main).setBackgroundResource(WeatherResources.getDailyPushBackground(hourlyWeatherEntity.getWeatherCode()
                ,hourlyWeatherEntity.isDay()));

        // Unlike the alert dialog, this one saves no push time and silences nothing.
        AlertDialog dialog = new AlertDialog.Builder(MainWeatherService.this, R.style.AlertDialogTheme)
                .setView(dialogView)
                .create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.AppTheme_FullScreenDialogFragment_Anim);
        dialog.setCancelable(true);
        // Android O and later only allow TYPE_APPLICATION_OVERLAY for overlay windows
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        View btn = dialogView.findViewById(R.id.dialog_daily_push_btn_details);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen for the city. NEW_TASK is needed when starting from a
                // service, and SINGLE_TOP reuses an instance already on top. The city id is read
                // at tap time from weatherData.
                if (BackgroundManager.isRecentCall()) return;
                Intent intent = new Intent(MainWeatherService.this, MainWeatherActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("cityId", weatherData.getCityEntity().getCityId());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // A failed show is swallowed and the method simply ends.
        try {
            dialog.show();
        } catch (Throwable ex) {
            // ignore
        }
    }
    /**
     * Fills one data row. Each row layout must contain the icon and value views with these ids, as
     * the humidity, visibility and rain rows do. The icon is tinted dark gray before its image is
     * set.
     */
    public final void showDataItem(View view, int iconRes, String value) {
        AppCompatImageView iv = view.findViewById(R.id.dialog_daily_push_item_iv_icon);
        iv.setColorFilter(0xFF333333);
        iv.setImageResource(iconRes);
        AppCompatTextView textView = view.findViewById(R.id.dialog_daily_push_item_tv_value);
        textView.setText(value);
    }


}
