package earthquake;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import ixsanix.app.weather.base.api.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One earthquake of the service's nearby feed.
 */
public class EarthQuake {
    /** Epoch milliseconds. */
    public long time;
    public double magnitude;
    public double latitude;
    public double longitude;

    /**
     * The earthquakes of the last days near the point, newest first, fetched on the calling
     * thread; null when the service gives none.
     */
    public static List<EarthQuake> fetchNearby(double latitude, double longitude) {
        InputStream in = ApiConfig.getUrlNearbyQuakes(latitude, longitude);
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<EarthQuake>>() {
            }.getType());
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
