/*
 * Persists user settings in the private SharedPreferences file "SettingsModule", with each setting
 * stored under its own key and a default returned when nothing is stored. Most accessors read
 * preferences directly and write with apply(), which updates memory at once and writes to disk in
 * the background. The clock format, the font-scale choice and the Celsius flag are also kept in
 * static fields that are loaded at class initialization or on first read, and their setters update
 * the field and preferences together. Class initialization reads preferences through
 * WeatherBase.application, so that must be set before the class is first used.
 */
package app.citylist;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.weather.base.WeatherBase;

public class SettingsStore {
    public static final SharedPreferences preferences = WeatherBase.application.getSharedPreferences("SettingsModule", Context.MODE_PRIVATE);

    /**
     * Holds the "tmpC" value: null until isTempCelsius first reads it, then kept equal to whatever
     * setTempCelsius stores.
     */
    public static Boolean cachedFahrenheit = null;

    /**
     * The cached "tfm" value read by is24HourFormat; setTempFormat keeps it equal to the stored
     * value.
     */
    public static int temperatureFormat = preferences.getInt("tfm", 0);

    /**
     * True while a legacy "24h" boolean is still stored; is24HourFormat migrates it once and then
     * clears this flag.
     */
    public static boolean hasLegacy24hSetting = preferences.contains("24h");

    /**
     * The cached "Dfs" choice read by getFontScale; any value other than 1 to 3 follows the system
     * font scale.
     */
    public static int fontScaleSetting = preferences.getInt("Dfs", 0);

    /**
     * The physical screen diagonal in inches, measured once by getScreenScale; 0 means it has not
     * been measured yet.
     */
    public static float screenDensity = 0;

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void setVisibilityUnit(int visibilityUnit) {
        preferences.edit().putInt("u.vi", visibilityUnit).apply();
    }

    public static int getVisibilityUnit() {
        // Each unit getter returns its own default when the key is unset, 1 here and 2 for wind
        // speed, precipitation and pressure; the setters store whatever code they receive.
        return preferences.getInt("u.vi", 1);
    }

    public static void setWindSpeedUnit(int windSpeedUnit) {
        preferences.edit().putInt("u.wsp", windSpeedUnit).apply();
    }

    public static int getWindSpeedUnit() {
        return preferences.getInt("u.wsp", 2);
    }

    public static void setPrecipitationUnit(int precipitationUnit) {
        preferences.edit().putInt("u.prec", precipitationUnit).apply();
    }

    public static int getPrecipitationUnit() {
        return preferences.getInt("u.prec", 2);
    }

    public static void setPressureUnit(int pressureUnit) {
        preferences.edit().putInt("u.pa", pressureUnit).apply();
    }

    public static int getPressureUnit() {
        return preferences.getInt("u.pa", 2);
    }

    public static void setUmbrellaConditions(int umbrella) {
        preferences.edit().putInt("umbrella.type", umbrella).apply();
    }

    public static int getUmbrellaType() {
        // The default 14 has all bits of the 0xe mask set; a stored value with none of bits 1 to 3
        // set is returned as 0, so 17, which has only bits 0 and 4, comes back as 0.
        int type = preferences.getInt("umbrella.type", 14);
        if ((type & 0xe) == 0) {
            return 0;
        } else {
            return type;
        }
    }

    public static void setUmbrellaProbability(int umbrellaProb) {
        preferences.edit().putInt("umbrella.prob", umbrellaProb).apply();
    }

    public static int getUmbrellaProb() {
        return preferences.getInt("umbrella.prob", 50);
    }

    public static void setCoatTemperature(int coatTemp) {
        preferences.edit().putInt("coat.temp", coatTemp).apply();
    }

    public static int getCoatTemp() {
        return preferences.getInt("coat.temp", 20);
    }

    public static void setNotiTempDown(int notiTempDown) {
        preferences.edit().putInt("noti.temp.down", notiTempDown).apply();
    }

    public static int getNotiTempDown() {
        return preferences.getInt("noti.temp.down", 0);
    }

    public static void setNotiTempUp(int notiTempUp) {
        preferences.edit().putInt("noti.temp.up", notiTempUp).apply();
    }

    public static int getNotiTempUp() {
        return preferences.getInt("noti.temp.up", 0);
    }

    public static void setCeilingUnit(int ceilingUnit) {
        preferences.edit().putInt("u.al", ceilingUnit).apply();
    }

    public static int getCeilingUnit() {
        return preferences.getInt("u.al", 1);
    }

    public static void setNotiTempTime(long timeInMillis) {
        preferences.edit().putLong("noti.temp.time", timeInMillis).apply();
    }

    public static long getNotiTempTime() {
        return preferences.getLong("noti.temp.time", 0);
    }

    public static void setLocateTime(long timeInMillis) {
        preferences.edit().putLong("lo.time", timeInMillis).apply();
    }

    public static long getLocateTime() {
        // Returns 0 when no locate was ever recorded, so shouldRelocate sees a difference far
        // above an hour.
        return preferences.getLong("lo.time", 0);
    }

    public static void markWizardDone() {
        // Stores false, so isWizardEnabled, which defaults to true while the key is absent,
        // reports the wizard as done.
        preferences.edit().putBoolean("wizard", false).apply();
    }

    public static boolean isWizardEnabled() {
        return preferences.getBoolean("wizard", true);
    }

    public static void setAnimEnabled(boolean animEnabled) {
        preferences.edit().putBoolean("anim", animEnabled).apply();
    }

    public static boolean isAnimEnabled() {
        return preferences.getBoolean("anim", true);
    }

    public static void setLastCity(int lastCity) {
        preferences.edit().putInt("lastCity", lastCity).apply();
    }

    public static int getLastCity() {
        return preferences.getInt("lastCity", 0);
    }

    public static int getNotiCity() {
        // Returns -1 when no notification city is stored.
        return preferences.getInt("notiCity", -1);
    }

    public static void setTheme(int theme) {
        preferences.edit().putInt("theme", theme).apply();
    }

    public static int getTheme() {
        return preferences.getInt("theme", 0);
    }

    public static void setHeadlineNotiEnabled(boolean headlineNoti) {
        preferences.edit().putBoolean("noti.headline", headlineNoti).apply();
    }

    public static boolean isHeadlineNotiEnabled() {
        return preferences.getBoolean("noti.headline", true);
    }

    public static void setCoatReminderEnabled(boolean show) {
        preferences.edit().putBoolean("coat.show", show).apply();
    }

    public static boolean isCoatShown() {
        return preferences.getBoolean("coat.show", true);
    }

    public static boolean isPushAlertEnabled() {
        return preferences.getBoolean("push.alert", false);
    }

    public static void setPushAlert(boolean enabled) {
        preferences.edit().putBoolean("push.alert", enabled).apply();
    }

    public static void setTempCelsius(boolean tmpC) {
        cachedFahrenheit = tmpC;
        preferences.edit().putBoolean("tmpC", tmpC).apply();
    }

    public static boolean isTempCelsius() {
        // Only the first call reads "tmpC" (default true); later calls return the cached field
        // without touching preferences.
        if (cachedFahrenheit == null) {
            cachedFahrenheit = preferences.getBoolean("tmpC", true);
        }
        return cachedFahrenheit;
    }

    public static long getPushAlertTime() {
        return preferences.getLong("push.alert.time", 0);
    }

    public static void setPushAlertTime(long timestamp) {
        preferences.edit().putLong("push.alert.time", timestamp).apply();
    }

    public static void setDate(String date) {
        preferences.edit().putString("date", date).apply();
    }

    public static void setPushTime(String time) {
        preferences.edit().putString("push.time", time).apply();
    }

    public static void setOldHeadline(String headline) {
        preferences.edit().putString("noti.headline.old", headline).apply();
    }

    public static void setFcmToken(String token) {
        preferences.edit().putString("firebase.fcm.token", token).apply();
    }

    public static String getPushTime() {
        return preferences.getString("push.time", null);
    }

    public static String getDate() {
        // When no date string was stored, this returns the pattern "yyyy/MM/dd".
        return preferences.getString("date", "yyyy/MM/dd");
    }

    public static void setFontScale(int fontScale) {
        preferences.edit().putInt("Dfs", fontScale).apply();
        fontScaleSetting = fontScale;
    }

    // 1 forces 24-hour format, 2 forces 12-hour format, 0 follows the system.
    public static void setTimeFormat(boolean is24Hour) {
        setTempFormat(is24Hour ? 1 : 2);
    }

    public static void setTempFormat(int format) {
        // Writes "tfm" and the cached field together, so is24HourFormat sees the change without
        // rereading preferences.
        preferences.edit().putInt("tfm", format).apply();
        temperatureFormat = format;
    }

    public static int getTempFormat() {
        // Reads preferences rather than the cached field, so it returns 0 for a legacy "24h"
        // setting until is24HourFormat has migrated it.
        return preferences.getInt("tfm", 0);
    }

    public static boolean is24HourFormat() {
        if (hasLegacy24hSetting) {
            // One-time migration: the old boolean becomes 1 or 2, the old key is removed and the
            // result is saved under "tfm", so later calls skip this block. For example, a stored
            // "24h" of false becomes format 2.
            temperatureFormat = preferences.getBoolean("24h", true) ? 1 : 2;
            preferences.edit().remove("24h").apply();
            hasLegacy24hSetting = false;
            setTempFormat(temperatureFormat);
        }
        // Any other value, including the default 0, falls through to the system's 24-hour setting.
        switch (temperatureFormat) {
            case 1:
                return true;
            case 2:
                return false;
        }
        return DateFormat.is24HourFormat(WeatherBase.application);
    }

    public static int getFontScaleSetting() {
        return fontScaleSetting;
    }

    public static float getFontScale() {
        // Choices 1 to 3 are fixed multipliers; otherwise the system font scale is capped at 1.6,
        // so 2.0 returns 1.6 and 0.85 stays 0.85.
        switch (fontScaleSetting) {
            case 1:
                return 1.2f;
            case 2:
                return 1.4f;
            case 3:
                return 1.6f;
        }
        return Math.min(Resources.getSystem().getConfiguration().fontScale, 1.6f);
    }

    public static float getScreenScale() {
        float fontScale = getFontScale();
        // A scale of exactly 1 needs no adjustment, so the display is not measured.
        if (fontScale == 1) {
            return 1;
        }
        if (screenDensity == 0) {
            WindowManager wm = (WindowManager) WeatherBase.application.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            DisplayMetrics metrics = WeatherBase.application.getResources().getDisplayMetrics();
            // Real pixels divided by dpi on each axis give inches, and the diagonal is their
            // Pythagorean sum; 1080 by 1920 px at 420 dpi gives about 2.57 by 4.57, or 5.24
            // inches.
            screenDensity  = (float) Math.sqrt(Math.pow(size.x / metrics.xdpi, 2) + Math.pow(size.y / metrics.ydpi, 2));
        }
        // Maps the diagonal linearly so that 4.7 inches gives 0.5 and 6.0 inches gives 1, then
        // clamps to that range; 5.24 inches gives about 0.71.
        float delta = ((screenDensity - 4.7f) / (6.0f - 4.7f)) / 2 + 0.5f;
        if (delta < 0.5f) {
            delta = 0.5f;
        }
        else if (delta > 1) {
            delta = 1;
        }
        // Only the part of the font scale above 1 is weighted, and it is further multiplied by
        // WeatherBase.scale; with 0.71 and a font scale of 1.4, delta becomes 0.284 times
        // WeatherBase.scale.
        delta *= (fontScale - 1) * WeatherBase.scale;
        return 1 + delta;
    }

    public static boolean isNotiShown() {
        return preferences.getBoolean("noti.show", true);
    }

    public static void setNotiShown(boolean notiShown) {
        preferences.edit().putBoolean("noti.show", notiShown).apply();
    }

    public static boolean isHeadlineChanged(String headline) {
        // A null or empty headline never counts as changed. Any other headline is compared with
        // the one saved by setOldHeadline; an absent saved value reads as empty, so the first
        // non-empty headline counts as changed.
        if (TextUtils.isEmpty(headline)) {
            return false;
        }
        String oldHeadline = preferences.getString("noti.headline.old", "");
        return !headline.equals(oldHeadline);
    }

}
