package app.airquality.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

import app.weather.data.LanguageUtil;
import weather.forecast.trend.alert.R;

/**
 * AQI levels (US scale: 0-50 good, 51-100 moderate, 101-150 unhealthy for sensitive groups,
 * 151-200 unhealthy, 201-300 very unhealthy, above 300 hazardous) with their colours, names and
 * descriptions, and small helpers of the air-quality screens. Pollutant values are sub-indices on
 * the same scale; pollutant types are 0 PM2.5, 1 PM10, 2 SO2, 3 NO2, 4 O3, 5 CO.
 */
public class AqiColorUtil {
    private static final int[] COLORS = {R.color.air_quality_0, R.color.air_quality_1, R.color.air_quality_2,
            R.color.air_quality_3, R.color.air_quality_4, R.color.air_quality_5};
    private static final int[] BACKGROUNDS = {R.drawable.bg_color_air_0, R.drawable.bg_color_air_1,
            R.drawable.bg_color_air_2, R.drawable.bg_color_air_3, R.drawable.bg_color_air_4, R.drawable.bg_color_air_5};
    private static final int[] LEVELS = {R.string.aqi_level_0, R.string.aqi_level_1, R.string.aqi_level_2,
            R.string.aqi_level_3, R.string.aqi_level_4, R.string.aqi_level_5};
    private static final int[] DESCRIPTIONS = {R.string.aqi_desc_0, R.string.aqi_desc_1, R.string.aqi_desc_2,
            R.string.aqi_desc_3, R.string.aqi_desc_4, R.string.aqi_desc_5};
    private static final int[] POLLUTANT_INFOS = {R.string.aqi_pollutant_info_pm25, R.string.aqi_pollutant_info_pm10,
            R.string.aqi_pollutant_info_so2, R.string.aqi_pollutant_info_no2, R.string.aqi_pollutant_info_o3,
            R.string.aqi_pollutant_info_co};
    private static final String[] POLLUTANT_NAMES = {"PM2.5", "PM10", "SO2", "NO2", "O3", "CO"};

    /**
     * 0 (good) to 5 (hazardous).
     */
    private static int level(int aqi) {
        if (aqi <= 50) return 0;
        if (aqi <= 100) return 1;
        if (aqi <= 150) return 2;
        if (aqi <= 200) return 3;
        if (aqi <= 300) return 4;
        return 5;
    }

    public static int getAqiColorRes(int aqi) {
        return COLORS[level(aqi)];
    }

    /**
     * The level's name; form 0 is the only form the screens use.
     */
    public static int getAqiLevelRes(int aqi, int form) {
        return LEVELS[level(aqi)];
    }

    public static int getAqiDescRes(int aqi) {
        return DESCRIPTIONS[level(aqi)];
    }

    public static int getPollutantColorRes(int value, int type) {
        return COLORS[level(value)];
    }

    public static int getPollutantBackgroundRes(int value, int type) {
        return BACKGROUNDS[level(value)];
    }

    /**
     * A dialog with what the pollutant is and the level of its value; nothing when the screen is
     * gone.
     */
    public static void showPollutantInfo(WeakReference<Context> contextRef, int type, int value) {
        Context context = contextRef.get();
        if (context == null || type < 0 || type >= POLLUTANT_NAMES.length) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(POLLUTANT_NAMES[type] + "  " + value)
                .setMessage(context.getString(POLLUTANT_INFOS[type]) + "\n\n"
                        + context.getString(LEVELS[level(value)]))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The language the air-quality map is shown in: the app's data language.
     */
    public static String getLanguage() {
        return LanguageUtil.getCurrentLanguage();
    }

    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
