/*
 * Fetches weather data by location key, by coordinate pair or by keyword from input streams
 * supplied by ApiConfig, parses the JSON with Gson into bean types, and stamps each bean with the
 * language used for the request. The network fetches share one flow: resolve the language, open
 * the stream, return null if there is none, parse, set dataLang, dispatch two update events, and
 * close the reader in a finally block. Syntax errors go to EventDispatcher.dispatchError with the
 * request details, and every exception these fetches catch ends in a null return. The top-city
 * list is read from bundled app assets instead, under a lock.
 */
package app.weather.data2;

import app.weather.data.AppContextHolder;
import app.weather.data.WeatherApi.EventDispatcher;
import app.weather.data.LanguageUtil;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.api.bean._Json10DayWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonAlertBean;
import ixsanix.app.weather.base.api.bean._JsonCityBean;
import ixsanix.app.weather.base.api.bean._JsonCloudMapBean;
import ixsanix.app.weather.base.api.bean._JsonCurrentWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonHourWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonIndicesBean;
import ixsanix.app.weather.base.api.bean._JsonLocalTopCityBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class WeatherApiClient {
    /**
     * Fetches the multi-day forecast for locationKey in the current language, returning the parsed
     * bean, or null when no stream is available or parsing throws.
     */
    public static _Json10DayWeatherBean fetchDailyForecast(final String locationKey) {
        // The language is read once and reused for the request, the dataLang stamp and the error
        // message, so all three agree even if the app language changes mid-call.
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrl10DayForecasts(locationKey, language);
        if (inputStream == null) return null;

        _Json10DayWeatherBean result = null;
        // The reader wraps the stream, so closing it in finally also closes the underlying input
        // stream.
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            // If Gson yields null here, for example for an empty body, the events below still fire
            // and null is returned from the try block.
            result = new Gson().fromJson(jsonReader, _Json10DayWeatherBean.class);
            if (result != null) {
                // Records which language the text fields were requested in, so the bean carries
                // its own language tag.
                result.dataLang = language;
            }
            // Both events fire only after a parse that did not throw. The first is keyed by
            // operation and carries the location key; the second is a shared update event carrying
            // a provider label and the operation name.
            EventDispatcher.dispatchEvent(
                    "update_weather_get10DayWeatherByKey", "cityKey=" + locationKey);

            EventDispatcher.dispatchEventWithParams("Update_Weather_Data",
                    "AccuWeather", "get10DayWeatherByKey");
            // Returning here still runs the finally block, so the reader is closed before the
            // caller receives the result.
            return result;
        } catch (JsonSyntaxException exception) {
            // Wraps the parse error with the operation, key and language so the report identifies
            // the failing request. Execution then falls through to the final return null.
            EventDispatcher.dispatchError(
                    new JsonSyntaxException("get10DayWeatherByKey(), cityKey="
                            + locationKey + ", lang=" + language, exception));
        } catch (Exception exception) {
        } finally {
            // A failure while closing is only printed and cannot change what the method returns.
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same flow as the daily fetch, but the body is a JSON array. The anonymous TypeToken supplies
     * the generic List type, which a plain class literal cannot express.
     */
    public static List<_JsonHourWeatherBean> fetchHourlyForecast(final String locationKey) {
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrl72HourForecasts(locationKey, language);
        if (inputStream == null) return null;

        List<_JsonHourWeatherBean> result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result = new Gson().fromJson(jsonReader, new TypeToken<List<_JsonHourWeatherBean>>() {
            }.getType());
            if (result != null) {
                // Only non-null elements get the language stamp; null array entries stay in the
                // list, so callers must skip them.
                for (_JsonHourWeatherBean bean : result) {
                    if (bean != null) {
                        bean.dataLang = language;
                    }
                }
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_get72HourWeatherBean", "cityKey=" + locationKey);

            EventDispatcher.dispatchEventWithParams("Update_Weather_Data",
                    "AccuWeather", "get72HourWeatherBean");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(
                    new JsonSyntaxException("get72HourWeatherBean(), cityKey="
                            + locationKey + ", lang=" + language, exception));
        } catch (Exception exception) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same flow for alerts. An empty JSON array yields an empty list, and an empty body yields
     * null.
     */
    public static List<_JsonAlertBean> fetchAlerts(final String locKey) {
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrlAlerts(locKey, language);
        if (inputStream == null) return null;

        List<_JsonAlertBean> result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result = new Gson().fromJson(jsonReader, new TypeToken<List<_JsonAlertBean>>() {
            }.getType());
            if (result != null) {
                for (_JsonAlertBean bean : result) {
                    if (bean != null) {
                        bean.dataLang = language;
                    }
                }
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_getAlerts", "cityKey=" + locKey);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getAlerts");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(new JsonSyntaxException("getAlerts(), cityKey="
                    + locKey + ", lang=" + language, exception));
        } catch (Exception exception) {

        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Resolves a single city from a coordinate pair. The event detail is built as "geo=lat,lon",
     * so 51.5 and -0.12 give "geo=51.5,-0.12".
     */
    public static _JsonCityBean fetchCityByGeo(
            final double latitude, final double longitude) {
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrlLocateCity(latitude, longitude, language);
        if (inputStream == null) return null;

        _JsonCityBean result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result = new Gson().fromJson(jsonReader, _JsonCityBean.class);
            if (result != null) {
                result.dataLang = language;
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_getCitiesByGeo", "geo=" + latitude + "," + longitude);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getCitiesByGeo");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(new JsonSyntaxException("getCitiesByGeo(), la="
                    + latitude + ", lo=" + longitude + ", lang=" + language, exception));
        } catch (Exception ignore) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    public static List<_JsonCityBean> fetchCitiesByKeyword(final String keyword) {
        // All whitespace is stripped before both the language test and the search, so "New York"
        // becomes "NewYork". A null keyword throws NullPointerException here.
        String processedKeyword = keyword.replaceAll("\\s", "");

        // Latin-only keywords are always searched in English.
        String language;
        // Only a non-empty run of ASCII letters counts as Latin. "NewYork" searches in "en", while
        // "SãoPaulo" or an empty string falls back to the current language.
        if (processedKeyword.matches("[a-zA-Z]+")) {
            language = "en";
        } else {
            language = getLanguage();
        }

        final InputStream inputStream = ApiConfig.getUrlKeywordCity(processedKeyword, language);
        if (inputStream == null) return null;

        List<_JsonCityBean> result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result = new Gson().fromJson(jsonReader, new TypeToken<List<_JsonCityBean>>() {
            }.getType());
            if (result != null) {
                for (_JsonCityBean bean : result) {
                    if (bean != null) {
                        bean.dataLang = language;
                    }
                }
            }
            // The event logs the stripped keyword, not the caller's original string.
            EventDispatcher.dispatchEvent(
                    "update_weather_getCitiesByKeyword", "keyword=" + processedKeyword);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getCitiesByKeyword");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(
                    new JsonSyntaxException("getCitiesByKeyword(), keyword="
                            + processedKeyword + ", lang=" + language, exception));
        } catch (Exception ignore) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns one bean rather than a list for the key's cloud maps, stamped with the request
     * language.
     */
    public static _JsonCloudMapBean fetchCloudMaps(final String locationKey) {
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrlCloudMaps(locationKey, language);
        if (inputStream == null) return null;

        _JsonCloudMapBean result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result =
                    new Gson().fromJson(jsonReader, _JsonCloudMapBean.class);
            if (result != null) {
                result.dataLang = language;
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_getCloudMap", "cityKey=" + locationKey);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getCloudMap");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(new JsonSyntaxException("getCloudMap(), cityKey="
                    + locationKey + ", lang=" + language, exception));
        } catch (Exception ignore) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Current conditions arrive as a JSON array, so the result is a list, and each non-null
     * element is stamped.
     */
    public static List<_JsonCurrentWeatherBean> fetchCurrentConditions(final String locationKey) {
        final String language = getLanguage();
        final InputStream inputStream =
                ApiConfig.getUrlCurrentConditions(locationKey, language);
        if (inputStream == null) return null;

        List<_JsonCurrentWeatherBean> result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result =
                    new Gson().fromJson(jsonReader,
                            new TypeToken<List<_JsonCurrentWeatherBean>>() {
                            }.getType());

            if (result != null) {
                for (_JsonCurrentWeatherBean bean : result) {
                    if (bean != null) {
                        bean.dataLang = language;
                    }
                }
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_getCuWeatherByKey", "cityKey=" + locationKey);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getCuWeatherByKey");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(new JsonSyntaxException("getCuWeatherByKey(), cityKey="
                    + locationKey + ", lang=" + language, exception));
        } catch (Exception ignore) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same array flow for index data. Null entries are kept unstamped, and an empty array yields
     * an empty list.
     */
    public static List<_JsonIndicesBean> fetchIndices(final String locationKey) {
        final String language = getLanguage();
        final InputStream inputStream = ApiConfig.getUrlIndices(locationKey, language);
        if (inputStream == null) return null;

        List<_JsonIndicesBean> result = null;
        final JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        try {
            result = new Gson().fromJson(jsonReader,
                    new TypeToken<List<_JsonIndicesBean>>() {
                    }.getType());

            if (result != null) {
                for (_JsonIndicesBean bean : result) {
                    if (bean != null) {
                        bean.dataLang = language;
                    }
                }
            }
            EventDispatcher.dispatchEvent(
                    "update_weather_getIndices", "cityKey=" + locationKey);

            EventDispatcher.dispatchEventWithParams(
                    "Update_Weather_Data", "AccuWeather", "getIndices");
            return result;
        } catch (JsonSyntaxException exception) {
            EventDispatcher.dispatchError(new JsonSyntaxException("getIndices(), cityKey="
                    + locationKey + ", lang=" + language, exception));
        } catch (Exception ignore) {
        } finally {
            try {
                jsonReader.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Supplies the request language for every fetch here except keyword searches made only of
     * ASCII letters, which use "en".
     */
    public static String getLanguage() {
        return LanguageUtil.getCurrentLanguage();
    }

    /**
     * Loads the top-city list from bundled assets instead of a stream from ApiConfig, and no
     * update events are dispatched.
     */
    public static List<_JsonLocalTopCityBean> fetchLocalTopCities() {
        // Locking on a string literal uses the interned instance, so concurrent calls to this
        // method run one at a time through a single shared monitor.
        synchronized ("getLocalTopCitiesLock") {
            InputStream inputStream = null;
            JsonReader reader = null;
            List<_JsonLocalTopCityBean> cities = null;
            final String language = getLanguage();

            // Falls back to the English list when no localized asset exists.
            try {
                // The asset name embeds the language, so "de" opens "TopCityList-de.json". An
                // IOException, for example for a missing file, triggers the English attempt below.
                inputStream = AppContextHolder.getAssets().open("TopCityList-" + language + ".json");

            } catch (IOException ioException) {
                try {
                    inputStream = AppContextHolder.getAssets().open("TopCityList-en.json");
                } catch (IOException innerIOException) {
                    // If even the English asset cannot be opened, the error is reported and the
                    // stream stays null, so the method returns null.
                    EventDispatcher.dispatchError(innerIOException);
                }
            }

            if (inputStream == null) return null;

            try {
                reader = new JsonReader(new InputStreamReader(inputStream));
                // A JSON syntax error is reported and cities stays null. Other runtime exceptions
                // from Gson propagate to the caller once the finally block has run.
                cities = new Gson().fromJson(reader, new TypeToken<List<_JsonLocalTopCityBean>>() {
                }.getType());
            } catch (JsonSyntaxException exception) {
                EventDispatcher.dispatchError(
                        new IllegalStateException("getLocalTopCities, lang=" + language, exception));
            } finally {
                try {
                    // Closing the reader closes the stream beneath it. The stream is closed
                    // directly only when the reader was never built, and close errors are ignored.
                    if (reader != null) {
                        reader.close();
                    } else if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ioException) {

                }
            }

            return cities;
        }
    }
}
