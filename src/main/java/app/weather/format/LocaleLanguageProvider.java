/*
 * Turns the app's current locale into a language code. A listed language-region pair is returned
 * in lower case, for example "pt-BR" becomes "pt-br". Otherwise a listed bare language is
 * returned, "in" becomes "id", and anything else falls back to "en".
 */
package app.weather.format;

import android.os.Build;

import app.weather.data.WeatherApi.LocaleResolver;
import app.weather.data.WeatherApi;

import java.util.Locale;

public class LocaleLanguageProvider extends LocaleResolver {
    @Override
    public String resolveLanguage() {
        Locale locale;
        // From Android N on, the first locale of the configured list is used; older versions read
        // the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = WeatherApi.application.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = WeatherApi.application.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // A locale with no country gives, for example, "en-", which matches no pair and falls
        // through to the language switch.
        String region = language + "-" + country;
        switch (region) {
            case "en-IN":
            case "en-NG":
            case "en-PH":
            case "en-PK":
            case "en-US":
            case "es-AR":
            case "es-MX":
            case "pt-BR":
            case "ru-UA":
            case "sr-ME":
            case "ur-IN":
            case "ur-PK":
            case "zh-HK":
            case "zh-TW":
                return region.toLowerCase();
        }
        switch (language) {
            case "ar":
            case "az":
            case "bg":
            case "bn":
            case "bs":
            case "ca":
            case "cs":
            case "da":
            case "de":
            case "el":
            case "en":
            case "es":
            case "et":
            case "fa":
            case "fi":
            case "fr":
            case "gu":
            case "he":
            case "hi":
            case "hr":
            case "hu":
            case "id":
            case "is":
            case "it":
            case "ja":
            case "kk":
            case "kn":
            case "ko":
            case "lt":
            case "lv":
            case "mk":
            case "mr":
            case "ms":
            case "nb":
            case "nl":
            case "pa":
            case "pl":
            case "pt":
            case "ro":
            case "ru":
            case "sk":
            case "sl":
            case "sr":
            case "sv":
            case "sw":
            case "ta":
            case "te":
            case "th":
            case "tl":
            case "tr":
            case "uk":
            case "ur":
            case "uz":
            case "vi":
            case "zh":
            case "fil":
                return language;
            // Java's Locale can report Indonesian under the legacy code "in", which is mapped to
            // "id".
            case "in":
                return "id";
        }
        return "en";
    }
}
