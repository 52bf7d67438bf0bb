package typhoon;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ixsanix.app.weather.base.api.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The weather service's feed of active tropical storms, read by the typhoon screens.
 */
public class TyphoonFeed {

    public static class TrackPoint {
        public double lat, lon;
        public boolean forecast;
    }

    public static class Storm {
        public String name, category;
        public int wind, pressure;
        public double lat, lon;
        public long time;
        /** Kilometres from the point asked about, or null when no point was given. */
        public Integer distance;
        public List<TrackPoint> track;
    }

    /**
     * The active storms (an empty list when there are none), or null when the service cannot be
     * reached. Blocks: call it off the main thread. Pass NaN for no point.
     */
    public static List<Storm> load(double latitude, double longitude) {
        InputStream in = ApiConfig.getUrlTyphoonStorms(latitude, longitude);
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Storm>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
