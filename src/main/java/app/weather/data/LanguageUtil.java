package app.weather.data;

/**
 * The language code the weather API is asked to answer in.
 */
public class LanguageUtil {

    /**
     * Resolved by WeatherApi.localeResolver from the device locale, e.g. "en", "zh-TW".
     */
    public static String getCurrentLanguage() {
        return WeatherApi.localeResolver.resolveLanguage();
    }
}
