package ixsanix.app.weather.base.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Addresses of the weather service. Each getUrl* call sends one GET request and returns the body
 * of a 200 answer as a stream (the caller closes it), or null when the service cannot be reached
 * or answers with an error.
 *
 * <p>The service address is a setting: {@link #setBaseUrl(String)}, else the system property
 * {@value #PROPERTY_BASE_URL}, else the loopback address on {@link #DEFAULT_PORT}.
 */
public class ApiConfig {
    public static final String PROPERTY_BASE_URL = "weather.api.baseUrl";
    public static final int DEFAULT_PORT = 8765;

    public static final int TIMEOUT_MILLIS = 15000;

    private static volatile String baseUrl;
    private static volatile String apiKey = "YOUR_API_KEY";

    /**
     * Debug and test builds send the debug key instead of the release key.
     */
    public static void setDebugMode(String debugKey) {
        apiKey = debugKey;
    }

    /**
     * Points every request at another service address ("http://host:port"); null goes back to
     * the system property or the default.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        String url = baseUrl;
        if (url == null) {
            url = System.getProperty(PROPERTY_BASE_URL);
        }
        if (url == null) {
            // Default: this machine's loopback address.
            url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + DEFAULT_PORT;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static InputStream getUrl10DayForecasts(String locationKey, String language) {
        return open("/forecasts/v1/daily/10day/" + encode(locationKey), language,
                "&details=true&metric=true");
    }

    public static InputStream getUrl72HourForecasts(String locationKey, String language) {
        return open("/forecasts/v1/hourly/72hour/" + encode(locationKey), language,
                "&details=true&metric=true");
    }

    public static InputStream getUrlAlerts(String locationKey, String language) {
        return open("/alerts/v1/" + encode(locationKey), language, "&details=true");
    }

    public static InputStream getUrlLocateCity(double latitude, double longitude, String language) {
        return open("/locations/v1/cities/geoposition/search", language,
                "&details=true&q=" + String.format(Locale.US, "%.4f,%.4f", latitude, longitude));
    }

    public static InputStream getUrlKeywordCity(String keyword, String language) {
        return open("/locations/v1/cities/search", language, "&details=true&q=" + encode(keyword));
    }

    /**
     * The service's top cities (its largest group, up to 150).
     */
    public static InputStream getUrlTopCities(String language) {
        return open("/locations/v1/topcities/150", language, "&details=true");
    }

    public static InputStream getUrlCloudMaps(String locationKey, String language) {
        return open("/imagery/v1/maps/radsat/480x480/" + encode(locationKey), language, "");
    }

    public static InputStream getUrlCurrentConditions(String locationKey, String language) {
        return open("/currentconditions/v1/" + encode(locationKey), language, "&details=true");
    }

    public static InputStream getUrlIndices(String locationKey, String language) {
        return open("/indices/v1/daily/1day/" + encode(locationKey), language, "&details=true");
    }

    /**
     * The earthquakes of the last days near the given point, newest first.
     */
    public static InputStream getUrlNearbyQuakes(double latitude, double longitude) {
        return open("/quakes/v1/nearby", null,
                "&lat=" + String.format(Locale.US, "%.4f", latitude) + "&lon=" + String.format(Locale.US, "%.4f", longitude));
    }

    /**
     * The air-quality feed of the station nearest to the given point.
     */
    public static InputStream getUrlAirFeed(double latitude, double longitude) {
        return open("/feed/geo:" + String.format(Locale.US, "%.4f;%.4f", latitude, longitude) + "/",
                null, "");
    }

    /**
     * The air-quality stations inside an area.
     */
    public static InputStream getUrlMapBounds(double south, double west, double north, double east) {
        return open("/map/bounds/", null,
                "&latlng=" + String.format(Locale.US, "%.4f,%.4f,%.4f,%.4f", south, west, north, east));
    }

    /**
     * The active tropical storms with their tracks; with a point (not NaN), each storm's distance
     * from it.
     */
    public static InputStream getUrlTyphoonStorms(double latitude, double longitude) {
        return open("/typhoon/v1/storms", null, point(latitude, longitude));
    }

    /**
     * The address (not the answer) of the typhoon page of a region ("us", "asia0".."asia2", "jp")
     * around the point, for a web view.
     */
    public static String getUrlTyphoonPage(String region, double latitude, double longitude) {
        return getBaseUrl() + "/typhoon/v1/page/" + encode(region) + "?apikey=" + encode(apiKey)
                + point(latitude, longitude);
    }

    /**
     * Japan information notices near the point: kind "volcano", "report" or "other" (with its page type).
     */
    public static InputStream getUrlJapanInfo(String kind, double latitude, double longitude, int type) {
        return open("/japaninfo/v1/" + encode(kind), null, point(latitude, longitude) + "&type=" + type);
    }

    /**
     * The weather videos of a country (ISO code): their title and the address of their page.
     */
    public static InputStream getUrlVideoReport(String countryCode) {
        return open("/videos/v1/report", null, "&country=" + encode(countryCode));
    }

    private static String point(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return "";
        }
        return String.format(Locale.US, "&lat=%.4f&lon=%.4f", latitude, longitude);
    }

    private static InputStream open(String path, String language, String query) {
        HttpURLConnection connection = null;
        try {
            String url = getBaseUrl() + path + "?apikey=" + encode(apiKey)
                    + (language == null ? "" : "&language=" + encode(language)) + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            return connection.getInputStream();
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
