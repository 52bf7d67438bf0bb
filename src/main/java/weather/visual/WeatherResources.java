/*
 * Maps weather codes from one of two code tables, selected by the config's code type, to icon
 * names. Those names pick bitmaps from a resource directory through ResourceLoader. Backgrounds
 * and foregrounds go through a JSON map with an optional night section, while weather icons use
 * the name as the file name. nextCode steps through the active table in a loop.
 */
package weather.visual;

import android.graphics.Bitmap;

import app.weather.core.base.WeatherConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResources {
    /**
     * The 40 codes of code type 1, which nextCode walks through.
     */
    public static final int[] standardCodes = {
            1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 29, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44
    };
    /**
     * The 48 codes of code type 2.
     */
    public static final int[] altCodes = {
            113, 116, 119, 122, 143, 176, 179, 182, 185, 200, 227, 230, 248, 260, 263, 266, 281, 284, 293,
            296, 299, 302, 305, 308, 311, 314, 317, 320, 323, 326, 329, 332, 335, 338, 350, 353, 356, 359,
            362, 365, 368, 371, 374, 377, 386, 389, 392, 395
    };
    /**
     * Shared position for nextCode across both tables.
     */
    public static int rotationIndex = 0;

    // Cycles through the codes of the active code table.
    public static synchronized int nextCode() {
        int style = WeatherConfig.current.getCodeType();
        // Any code type other than 2 uses the standard table here, whereas iconName returns the
        // unknown icon for types other than 1 and 2.
        int[] codes = (style == 2) ? altCodes : standardCodes;
        // The reset also covers a table switch: an index of 45 left from the 48-entry table
        // restarts at 0 on the 40-entry one.
        if (rotationIndex >= codes.length) rotationIndex = 0;
        return codes[rotationIndex++];
    }

    /**
     * Returns null when the JSON map is missing or has no entry for the icon name, because
     * getString then throws JSONException.
     */
    public static Bitmap loadBackground(int weatherCode, boolean isDayTime, String dirName) {
        JSONObject json = ResourceLoader.loadJson("background/background.json", dirName);
        if (json == null) return null;
        String name = iconName(weatherCode, isDayTime);
        try {
            // At night an entry in the "night" object wins; a name missing there falls back to the
            // top-level entry.
            if (!isDayTime && json.has("night")) {
                JSONObject nightJson = json.getJSONObject("night");
                if (nightJson.has(name)) {
                    return ResourceLoader.loadBitmap("background/" + nightJson.getString(name), dirName);
                }
            }
            return ResourceLoader.loadBitmap("background/" + json.getString(name), dirName);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same lookup as loadBackground, against the foreground map and folder.
     */
    public static Bitmap loadForeground(int weatherCode, boolean isDayTime, String dirName) {
        JSONObject json = ResourceLoader.loadJson("foreground/foreground.json", dirName);
        if (json == null) return null;
        String name = iconName(weatherCode, isDayTime);
        try {
            if (!isDayTime && json.has("night")) {
                JSONObject nightJson = json.getJSONObject("night");
                if (nightJson.has(name)) {
                    return ResourceLoader.loadBitmap("foreground/" + nightJson.getString(name), dirName);
                }
            }
            return ResourceLoader.loadBitmap("foreground/" + json.getString(name), dirName);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Bitmap loadWeatherIcon(int weatherCode, boolean isDayTime, String dirName) {
        // No JSON map here: the icon name itself is the file name under weather_icon/.
        return ResourceLoader.loadBitmap("weather_icon/" + iconName(weatherCode, isDayTime), dirName);
    }

    // Code type 1 uses the standard table, 2 the alternate one.
    public static String iconName(int weatherCode, boolean isDayTime) {
        switch (WeatherConfig.current.getCodeType()) {
            case 1:
                return standardIconName(weatherCode, isDayTime);
            case 2:
                return altIconName(weatherCode, isDayTime);
            default:
                return "ic_weather_code_00_unknown";
        }
    }

    /**
     * Day and night are told apart by the code itself, not the flag: 1 and 2 give the sunny day
     * icon, 33 and 34 the sunny night one. Codes not listed, such as 27 or 28, give the unknown
     * icon.
     */
    public static String standardIconName(int code, boolean isDayTime) {
        switch (code) {
            case 11: return "ic_weather_code_11_foggy";
            case 12:
            case 13:
            case 14:
            case 18:
            case 19:
            case 20:
            case 21:
            case 39:
            case 40:
            case 43: return "ic_weather_code_06_rainy";
            case 15:
            case 16:
            case 17:
            case 41:
            case 42: return "ic_weather_code_07_thundery_rainy";
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 44: return "ic_weather_code_08_snowy";
            case 7:
            case 8: return "ic_weather_code_05_overcast";
            case 33:
            case 34: return "ic_weather_code_02_sunny_night";
            case 35:
            case 36:
            case 37:
            case 38: return "ic_weather_code_04_partly_cloudy_night";
            case 1:
            case 2: return "ic_weather_code_01_sunny_day";
            case 30: return "ic_weather_code_12_hot";
            case 31: return "ic_weather_code_13_cold";
            case 32: return "ic_weather_code_14_windy";
            case 3:
            case 4:
            case 5:
            case 6: return "ic_weather_code_03_partly_cloudy_day";
            default: return "ic_weather_code_00_unknown";
        }
    }

    /**
     * Only codes 113 and 116 depend on the day flag; for example, 113 at night yields the sunny
     * night icon. Codes not listed give the unknown icon.
     */
    public static String altIconName(int qwCode, boolean isDayTime) {
        switch (qwCode) {
            case 143:
            case 248:
            case 260: return "ic_weather_code_11_foggy";
            case 176:
            case 263:
            case 266:
            case 293:
            case 296:
            case 299:
            case 302:
            case 305:
            case 308:
            case 311:
            case 314:
            case 353:
            case 356:
            case 359: return "ic_weather_code_06_rainy";
            case 200:
            case 386:
            case 389: return "ic_weather_code_07_thundery_rainy";
            case 179:
            case 182:
            case 185:
            case 227:
            case 230:
            case 281:
            case 284:
            case 317:
            case 320:
            case 323:
            case 326:
            case 329:
            case 332:
            case 335:
            case 338:
            case 362:
            case 365:
            case 368:
            case 371: return "ic_weather_code_08_snowy";
            case 392:
            case 395: return "ic_weather_code_09_thundery_snowy";
            case 350:
            case 374:
            case 377: return "ic_weather_code_10_haily";
            case 119:
            case 122: return "ic_weather_code_05_overcast";
            case 113: return isDayTime ? "ic_weather_code_01_sunny_day" : "ic_weather_code_02_sunny_night";
            case 116: return isDayTime ? "ic_weather_code_03_partly_cloudy_day" : "ic_weather_code_04_partly_cloudy_night";
            default: return "ic_weather_code_00_unknown";
        }
    }
}
