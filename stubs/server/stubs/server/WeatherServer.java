// Stand-in for the weather service (and its air-quality feed), which can't be had here: a small HTTP server that computes its answers from the cities in cities.tsv.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Answers the requests of {@code ixsanix.app.weather.base.api.ApiConfig} on the loopback address.
 * Start it with {@link #start(int)} (0 picks a free port) and point the app at
 * {@link #getBaseUrl()}; or run {@link #main(String[])} with an optional port (default 8765).
 * Forecasts are computed from each city's latitude, time zone and the current time.
 */
public class WeatherServer {
    /**
     * Answers weather, air-quality, earthquake, storm, notice and video requests over HTTP on the
     * loopback address only. Every figure is computed from the cities read from cities.tsv, seeded
     * random numbers and the clock, whereas the real services report measured and forecast data
     * for any place. Each handler (handle, handleNearbyQuakes, handleTyphoonAndJapanInfo,
     * handleVideos) parses the path and query, builds maps with obj and writes JSON, HTML or PNG
     * through send. Query keys and tokens that a handler does not read are ignored, while the real
     * services turn away requests without a valid key.
     */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    static final long HOUR = 3600000L;

    static final class City {
        String key, name, countryId, country, adminId, admin, regionId, region;
        double lat, lon;
        ZoneId zone;
    }

    final List<City> cities = new ArrayList<>();
    final HttpServer server;
    final Gson gson = new Gson();
    /** The address the current request was sent to; links in the answers point back at it. */
    static final ThreadLocal<String> requestBase = new ThreadLocal<>();

    WeatherServer(int port) throws IOException {
        loadCities();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/quakes/v1/nearby", this::handleNearbyQuakes);
        server.createContext("/typhoon/", this::handleTyphoonAndJapanInfo);
        server.createContext("/japaninfo/", this::handleTyphoonAndJapanInfo);
        server.createContext("/videos/", this::handleVideos);
    }

    public static WeatherServer start(int port) throws IOException {
        WeatherServer weatherServer = new WeatherServer(port);
        weatherServer.server.start();
        return weatherServer;
    }

    public static void main(String[] args) throws IOException {
        WeatherServer weatherServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weather server at " + weatherServer.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    private boolean stopped;

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
        }
    }

    void loadCities() throws IOException {
        InputStream in = WeatherServer.class.getResourceAsStream("cities.tsv");
        if (in == null) {
            // Not copied to the class path: read it from the source tree.
            in = new FileInputStream(new File("stubs/server/stubs/server/cities.tsv"));
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                City c = new City();
                c.key = f[0]; c.name = f[1]; c.countryId = f[2]; c.country = f[3];
                c.adminId = f[4]; c.admin = f[5]; c.regionId = f[6]; c.region = f[7];
                c.lat = Double.parseDouble(f[8]); c.lon = Double.parseDouble(f[9]);
                c.zone = ZoneId.of(f[10]);
                cities.add(c);
            }
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            String last = parts[parts.length - 1];
            long now = System.currentTimeMillis();
            requestBase.set("http://" + exchange.getRequestHeaders().getFirst("Host"));
            Object body;
            if (path.startsWith("/imagery/img/")) {
                send(exchange, 200, "image/png", cloudImage(last));
                return;
            } else if (path.equals("/locations/v1/cities/search")) {
                // Only the cities of cities.tsv are searched, by the lower-cased q as a substring
                // of the name with its spaces removed. An empty or missing q gives an empty list,
                // and a q that holds a space, such as "san jose", never matches. The real city
                // search covers a worldwide database and takes multi-word names.
                String keyword = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                List<Object> list = new ArrayList<>();
                for (City c : cities) {
                    if (!keyword.isEmpty() && c.name.replaceAll("\\s", "").toLowerCase(Locale.ROOT).contains(keyword)) {
                        list.add(location(c, now));
                    }
                }
                body = list;
            } else if (path.equals("/locations/v1/cities/geoposition/search")) {
                String[] latLon = query.getOrDefault("q", "").split(",");
                // Any point, however far it is from every listed city, resolves to the nearest
                // one, whereas the real geoposition search gives the place that holds the point.
                body = location(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])), now);
            } else if (path.startsWith("/locations/v1/topcities/")) {
                List<Object> list = new ArrayList<>();
                // The number at the end of the path is ignored and every loaded city comes back in
                // file order, while on the real endpoint that number sets how many cities are
                // returned.
                for (City c : cities) list.add(location(c, now));
                body = list;
            } else if (path.equals("/map/bounds/")) {
                String[] box = query.getOrDefault("latlng", "").split(",");
                double south = Double.parseDouble(box[0]), west = Double.parseDouble(box[1]);
                double north = Double.parseDouble(box[2]), east = Double.parseDouble(box[3]);
                List<Object> stations = new ArrayList<>();
                for (City c : cities) {
                    if (c.lat >= south && c.lat <= north && c.lon >= west && c.lon <= east) {
                        Map<String, Object> feed = (Map<String, Object>) airFeed(c, now).get("data");
                        // Each listed city inside the box stands for one monitoring station, with
                        // its location key as uid and its computed feed's index as aqi. The real
                        // map query returns actual stations.
                        stations.add(obj("lat", c.lat, "lon", c.lon, "uid", Integer.parseInt(c.key),
                                "aqi", String.valueOf(feed.get("aqi")), "station", obj("name", c.name + ", " + c.country)));
                    }
                }
                body = obj("status", "ok", "data", stations);
            } else if (path.startsWith("/feed/geo:")) {
                String[] latLon = path.substring("/feed/geo:".length()).replace("/", "").split(";");
                // The feed always belongs to the nearest listed city, with no distance limit,
                // unlike the real geo feed, which answers from a station near the point.
                body = airFeed(nearest(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])), now);
            } else {
                City c = find(last);
                if (c == null) {
                    send(exchange, 400, "application/json", "{\"Code\":\"400\",\"Message\":\"Invalid location key\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/currentconditions/v1/")) {
                    body = List.of(current(c, now));
                } else if (path.startsWith("/forecasts/v1/hourly/72hour/")) {
                    body = hourly(c, now);
                } else if (path.startsWith("/forecasts/v1/daily/10day/")) {
                    body = daily(c, now);
                } else if (path.startsWith("/alerts/v1/")) {
                    body = alerts(c, now);
                } else if (path.startsWith("/indices/v1/daily/1day/")) {
                    body = indices(c, now);
                } else if (path.startsWith("/imagery/v1/maps/radsat/")) {
                    body = cloudMaps(c, now, requestBase.get());
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    City find(String key) {
        for (City c : cities) if (c.key.equals(key)) return c;
        return null;
    }

    City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double dLat = Math.toRadians(c.lat - lat), dLon = Math.toRadians(c.lon - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(c.lat)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) { bestDistance = a; best = c; }
        }
        return best;
    }

    // ---- earthquakes near a point: /quakes/v1/nearby?lat=..&lon=.. ----

    static final double QUAKE_RADIUS_KM = 250;

    void handleNearbyQuakes(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            List<Map<String, Object>> quakes = nearbyQuakes(Double.parseDouble(query.get("lat")),
                    Double.parseDouble(query.get("lon")), System.currentTimeMillis());
            send(exchange, 200, "application/json", gson.toJson(quakes).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The earthquakes of the last seven days within QUAKE_RADIUS_KM of the point, newest first:
     * one to three a day, the same for one place (0.1 degree) and day, none later than now.
     */
    List<Map<String, Object>> nearbyQuakes(double lat, double lon, long now) {
        List<Map<String, Object>> list = new ArrayList<>();
        // The quakes are drawn from a seed made of the 0.1-degree cell and the day, so every point
        // on Earth, sea or land, gets one to three quakes a day. A real catalogue lists only
        // recorded events.
        long cell = Math.round(lat * 10) * 100003L + Math.round(lon * 10);
        long today = now / (24 * HOUR);
        for (long day = today - 6; day <= today; day++) {
            Random random = new Random(cell * 7919L + day);
            int count = 1 + random.nextInt(3);
            for (int i = 0; i < count; i++) {
                long time = day * 24 * HOUR + (long) (random.nextDouble() * 24 * HOUR);
                double distance = 5 + (QUAKE_RADIUS_KM - 5) * random.nextDouble();
                double bearing = 360 * random.nextDouble();
                double magnitude = 2.5 + 4 * Math.pow(random.nextDouble(), 3);
                double depth = 3 + 60 * random.nextDouble();
                if (time > now) continue;
                double[] point = destination(lat, lon, bearing, distance);
                City near = nearest(point[0], point[1]);
                double fromNear = distanceKm(near.lat, near.lon, point[0], point[1]);
                int bearingFromNear = (int) Math.round(bearingDegrees(near.lat, near.lon, point[0], point[1]));
                list.add(obj("id", day * 10 + i, "time", time,
                        "magnitude", Math.round(magnitude * 10) / 10.0, "depth", Math.round(depth * 10) / 10.0,
                        "latitude", Math.round(point[0] * 10000) / 10000.0, "longitude", Math.round(point[1] * 10000) / 10000.0,
                        "distance", Math.round(distance * 10) / 10.0,
                        "place", Math.round(fromNear) + " km " + compass((bearingFromNear + 360) % 360) + " of " + near.name));
            }
        }
        list.sort((a, b) -> Long.compare((Long) b.get("time"), (Long) a.get("time")));
        return list;
    }

    /** The point distanceKm from (lat, lon) in the direction bearing (degrees from north). */
    static double[] destination(double lat, double lon, double bearing, double distanceKm) {
        double d = distanceKm / 6371.0, b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(lat), lon1 = Math.toRadians(lon);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
        double lon2 = lon1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new double[]{Math.toDegrees(lat2), (Math.toDegrees(lon2) + 540) % 360 - 180};
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    static double bearingDegrees(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dLon = Math.toRadians(lon2 - lon1);
        return Math.toDegrees(Math.atan2(Math.sin(dLon) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dLon)));
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static Map<String, Object> value(double v, String unit) {
        return obj("Value", Math.round(v * 10) / 10.0, "Unit", unit);
    }

    static Map<String, Object> metric(double v, String unit) {
        return obj("Metric", value(v, unit));
    }

    static Map<String, Object> area(String id, String name) {
        return obj("ID", id, "LocalizedName", name, "EnglishName", name);
    }

    Map<String, Object> location(City c, long now) {
        ZonedDateTime t = Instant.ofEpochMilli(now).atZone(c.zone);
        ZoneOffsetTransition next = c.zone.getRules().nextTransition(t.toInstant());
        return obj("Key", c.key, "Type", "City", "LocalizedName", c.name, "EnglishName", c.name,
                "Region", area(c.regionId, c.region), "Country", area(c.countryId, c.country),
                "AdministrativeArea", area(c.adminId, c.admin),
                "TimeZone", obj("Code", t.getZone().getRules().isDaylightSavings(t.toInstant()) ? "DST" : "STD",
                        "Name", c.zone.getId(),
                        "GmtOffset", t.getOffset().getTotalSeconds() / 3600.0,
                        "IsDaylightSaving", c.zone.getRules().isDaylightSavings(t.toInstant()),
                        "NextOffsetChange", next == null ? null : next.getInstant().toString()),
                "GeoPosition", obj("Latitude", c.lat, "Longitude", c.lon));
    }

    // ---- the weather model: smooth in time, repeatable for one city and hour ----

    static double noise(City c, long slot, int salt) {
        return new Random(c.key.hashCode() * 1000003L + slot * 7919L + salt).nextDouble();
    }

    static double temperature(City c, long time) {
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(c.zone);
        double season = Math.cos(2 * Math.PI * (t.getDayOfYear() - (c.lat >= 0 ? 200 : 20)) / 365.0);
        double base = 27 - 0.4 * Math.abs(c.lat) + 12 * Math.abs(c.lat) / 60 * season;
        double daily = 5 * Math.sin(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 9) / 24);
        long day = time / (24 * HOUR);
        double drift = (noise(c, day, 1) - 0.5) * 6;
        return base + daily + drift;
    }

    static double cloudCover(City c, long time) {
        long slot = time / (6 * HOUR);
        double f = (time % (6 * HOUR)) / (6.0 * HOUR);
        return 100 * (noise(c, slot, 2) * (1 - f) + noise(c, slot + 1, 2) * f);
    }

    static int precipProbability(City c, long time) {
        return (int) Math.min(100, Math.max(0, (cloudCover(c, time) - 45) * 1.8));
    }

    static double windSpeed(City c, long time) {
        return 5 + 30 * noise(c, time / (3 * HOUR), 3);
    }

    static int windDegrees(City c, long time) {
        return (int) (360 * noise(c, time / (12 * HOUR), 4));
    }

    /** Sunrise and sunset (epoch ms) of the local day that holds time. */
    static long[] sun(City c, long time) {
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(c.zone);
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + t.getDayOfYear()) / 365.0);
        double cosH = -Math.tan(Math.toRadians(c.lat)) * Math.tan(decl);
        double halfDayHours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        long midnight = t.truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
        double noonHours = 12 - c.lon / 15 + t.getOffset().getTotalSeconds() / 3600.0;
        return new long[]{midnight + (long) ((noonHours - halfDayHours) * HOUR),
                midnight + (long) ((noonHours + halfDayHours) * HOUR)};
    }

    static boolean isDaylight(City c, long time) {
        long[] sun = sun(c, time);
        return time >= sun[0] && time < sun[1];
    }

    static int uvIndex(City c, long time) {
        if (!isDaylight(c, time)) return 0;
        long[] sun = sun(c, time);
        double height = Math.sin(Math.PI * (time - sun[0]) / (double) (sun[1] - sun[0]));
        return (int) Math.round(Math.max(0, 11 - Math.abs(c.lat) / 7) * height * (1 - cloudCover(c, time) / 150));
    }

    static int icon(City c, long time, boolean day) {
        double cloud = cloudCover(c, time);
        int precip = precipProbability(c, time);
        boolean cold = temperature(c, time) < 1;
        if (precip >= 60) return cold ? 22 : temperature(c, time) > 22 && precip > 85 ? 15 : 18;
        if (precip >= 30) return cold ? 19 : day ? 14 : 39;
        if (cloud < 20) return day ? 1 : 33;
        if (cloud < 45) return day ? 3 : 35;
        if (cloud < 75) return day ? 6 : 38;
        return 7;
    }

    static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 3: return "Partly sunny";
            case 6: return "Mostly cloudy";
            case 7: return "Cloudy";
            case 14: return "Partly sunny w/ showers";
            case 15: return "Thunderstorms";
            case 18: return "Rain";
            case 19: return "Flurries";
            case 22: return "Snow";
            case 33: return "Clear";
            case 35: return "Partly cloudy";
            case 38: return "Mostly cloudy";
            case 39: return "Partly cloudy w/ showers";
            default: return "Cloudy";
        }
    }

    static String compass(int degrees) {
        String[] names = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        return names[(int) Math.round(degrees / 22.5) % 16];
    }

    static Map<String, Object> wind(City c, long time, boolean metricBlock) {
        int degrees = windDegrees(c, time);
        Map<String, Object> speed = metricBlock ? metric(windSpeed(c, time), "km/h") : value(windSpeed(c, time), "km/h");
        return obj("Direction", obj("Degrees", degrees, "Localized", compass(degrees), "English", compass(degrees)),
                "Speed", speed);
    }

    static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    Map<String, Object> current(City c, long now) {
        boolean day = isDaylight(c, now);
        double temp = temperature(c, now);
        int icon = icon(c, now, day);
        double cloud = cloudCover(c, now);
        return obj("LocalObservationDateTime", ISO.format(Instant.ofEpochMilli(now).atZone(c.zone)),
                "EpochTime", now / 1000, "WeatherText", phrase(icon), "WeatherIcon", icon,
                "IsDayTime", day, "Temperature", metric(temp, "C"),
                "RealFeelTemperature", metric(temp - windSpeed(c, now) / 10, "C"),
                "RelativeHumidity", (int) (40 + cloud / 2), "Wind", wind(c, now, true),
                "UVIndex", uvIndex(c, now), "Visibility", metric(30 - cloud / 5, "km"),
                "Pressure", metric(1013 + 10 * (0.5 - cloud / 100), "mb"));
    }

    List<Object> hourly(City c, long now) {
        List<Object> list = new ArrayList<>();
        long first = (now / HOUR + 1) * HOUR;
        for (int i = 0; i < 72; i++) {
            long t = first + i * HOUR;
            boolean day = isDaylight(c, t);
            double temp = temperature(c, t);
            int icon = icon(c, t, day);
            int precip = precipProbability(c, t);
            boolean cold = temp < 1;
            int uv = uvIndex(c, t);
            double cloud = cloudCover(c, t);
            list.add(obj("DateTime", ISO.format(Instant.ofEpochMilli(t).atZone(c.zone)), "EpochDateTime", t / 1000,
                    "WeatherIcon", icon, "IconPhrase", phrase(icon), "IsDaylight", day,
                    "Temperature", value(temp, "C"), "RealFeelTemperature", value(temp - windSpeed(c, t) / 10, "C"),
                    "DewPoint", value(temp - (60 - cloud / 2) / 5, "C"),
                    "Wind", wind(c, t, false), "WindGust", obj("Speed", value(windSpeed(c, t) * 1.5, "km/h")),
                    "RelativeHumidity", (int) (40 + cloud / 2), "Visibility", value(30 - cloud / 5, "km"),
                    "Ceiling", value(12000 - cloud * 100, "m"), "UVIndex", uv, "UVIndexText", uvText(uv),
                    "PrecipitationProbability", precip, "RainProbability", cold ? 0 : precip,
                    "SnowProbability", cold ? precip : 0, "IceProbability", cold && precip > 70 ? precip / 4 : 0,
                    "TotalLiquid", value(precip >= 50 ? precip / 40.0 : 0, "mm"),
                    "Rain", value(!cold && precip >= 50 ? precip / 40.0 : 0, "mm"),
                    "Snow", value(cold && precip >= 50 ? precip / 40.0 : 0, "cm"), "Ice", value(0, "mm"),
                    "CloudCover", (int) cloud));
        }
        return list;
    }

    Map<String, Object> halfDay(City c, long from, boolean day) {
        int precip = 0, maxDeg = 0;
        double wind = 0, cloud = 0, rain = 0;
        long maxWindTime = from;
        for (int h = 0; h < 12; h++) {
            long t = from + h * HOUR;
            precip = Math.max(precip, precipProbability(c, t));
            if (windSpeed(c, t) > wind) { wind = windSpeed(c, t); maxWindTime = t; }
            cloud += cloudCover(c, t) / 12;
            if (precipProbability(c, t) >= 50) rain += precipProbability(c, t) / 40.0;
        }
        maxDeg = windDegrees(c, maxWindTime);
        long middle = from + 6 * HOUR;
        int icon = icon(c, middle, day);
        boolean cold = temperature(c, middle) < 1;
        return obj("Icon", icon, "IconPhrase", phrase(icon), "LongPhrase", phrase(icon) + (precip >= 30 ? ", " + precip + "% chance of precipitation" : ""),
                "PrecipitationProbability", precip, "ThunderstormProbability", icon == 15 ? precip / 2 : 0,
                "RainProbability", cold ? 0 : precip, "SnowProbability", cold ? precip : 0, "IceProbability", 0,
                "Wind", obj("Speed", value(wind, "km/h"), "Direction", obj("Degrees", maxDeg, "Localized", compass(maxDeg), "English", compass(maxDeg))),
                "WindGust", obj("Speed", value(wind * 1.5, "km/h"), "Direction", obj("Degrees", maxDeg, "Localized", compass(maxDeg), "English", compass(maxDeg))),
                "TotalLiquid", value(rain, "mm"), "Rain", value(cold ? 0 : rain, "mm"), "Snow", value(cold ? rain : 0, "cm"),
                "Ice", value(0, "mm"), "HoursOfRain", cold ? 0 : rain / 2, "HoursOfSnow", cold ? rain / 2 : 0, "HoursOfIce", 0,
                "CloudCover", (int) cloud);
    }

    Map<String, Object> daily(City c, long now) {
        List<Object> days = new ArrayList<>();
        LocalDate today = Instant.ofEpochMilli(now).atZone(c.zone).toLocalDate();
        for (int i = 0; i < 10; i++) {
            ZonedDateTime start = today.plusDays(i).atTime(7, 0).atZone(c.zone);
            long day = start.toInstant().toEpochMilli();
            long midnight = today.plusDays(i).atStartOfDay(c.zone).toInstant().toEpochMilli();
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int h = 0; h < 24; h++) {
                double t = temperature(c, midnight + h * HOUR);
                min = Math.min(min, t);
                max = Math.max(max, t);
            }
            long[] sun = sun(c, day);
            int uv = uvIndex(c, (sun[0] + sun[1]) / 2);
            int aqi = 20 + (int) (80 * noise(c, day / (24 * HOUR), 5));
            days.add(obj("Date", ISO.format(start), "EpochDate", day / 1000,
                    "Sun", obj("Rise", ISO.format(Instant.ofEpochMilli(sun[0]).atZone(c.zone)), "EpochRise", sun[0] / 1000,
                            "Set", ISO.format(Instant.ofEpochMilli(sun[1]).atZone(c.zone)), "EpochSet", sun[1] / 1000),
                    "Temperature", obj("Minimum", value(min, "C"), "Maximum", value(max, "C")),
                    "AirAndPollen", List.of(
                            obj("Name", "AirQuality", "Value", aqi, "Category", aqi <= 50 ? "Good" : "Moderate"),
                            obj("Name", "UVIndex", "Value", uv, "Category", uvText(uv))),
                    "Day", halfDay(c, day, true), "Night", halfDay(c, day + 12 * HOUR, false)));
        }
        ZonedDateTime start = Instant.ofEpochMilli(now).atZone(c.zone).truncatedTo(ChronoUnit.HOURS);
        Map<String, Object> first = (Map<String, Object>) ((Map<String, Object>) days.get(0)).get("Day");
        String text = "Expect " + ((String) first.get("IconPhrase")).toLowerCase(Locale.ROOT) + " today";
        // Severity is always 4 and Category is always empty, and the text only names the first
        // day's sky. In the real headline, severity and category follow the coming weather.
        Map<String, Object> headline = obj("EffectiveDate", ISO.format(start), "EffectiveEpochDate", start.toEpochSecond(),
                "Severity", 4, "Text", text, "Category", "",
                "EndDate", ISO.format(start.plusDays(1)), "EndEpochDate", start.plusDays(1).toEpochSecond());
        return obj("Headline", headline, "DailyForecasts", days);
    }

    /** An alert for the strongest wind, rain, heat or cold of the next 48 hours, if any is strong enough. */
    List<Object> alerts(City c, long now) {
        double maxWind = 0, maxTemp = -99, minTemp = 99;
        int maxPrecip = 0;
        long start = (now / HOUR) * HOUR;
        for (int h = 0; h < 48; h++) {
            long t = start + h * HOUR;
            maxWind = Math.max(maxWind, windSpeed(c, t));
            maxPrecip = Math.max(maxPrecip, precipProbability(c, t));
            maxTemp = Math.max(maxTemp, temperature(c, t));
            minTemp = Math.min(minTemp, temperature(c, t));
        }
        String type, level, color;
        int id;
        // At most one alert is raised, chosen in the fixed order heat, cold, wind, rain, and it
        // always lasts 24 hours from the current hour. Its Source is the same agency name for
        // every country, while the real alert feed can list several alerts from the issuing
        // agencies, each with its own times.
        if (maxTemp > 32) { id = 1; type = "Heat Advisory"; level = "Moderate"; color = "#FF7F50"; }
        else if (minTemp < -8) { id = 2; type = "Extreme Cold Warning"; level = "Severe"; color = "#0000FF"; }
        else if (maxWind > 33) { id = 3; type = "Wind Advisory"; level = "Minor"; color = "#D2B48C"; }
        else if (maxPrecip > 80) { id = 4; type = "Flood Watch"; level = "Moderate"; color = "#2E8B57"; }
        else return new ArrayList<>();
        ZonedDateTime from = Instant.ofEpochMilli(start).atZone(c.zone);
        ZonedDateTime to = from.plusHours(24);
        long alertId = Long.parseLong(c.key) * 10 + id;
        Map<String, Object> area = obj("Name", c.admin, "StartTime", ISO.format(from), "EpochStartTime", from.toEpochSecond(),
                "EndTime", ISO.format(to), "EpochEndTime", to.toEpochSecond(),
                "Text", type + " in effect for " + c.name + " until " + ISO.format(to) + ".",
                "Summary", type + " until " + ISO.format(to));
        return List.of(obj("AlertID", alertId,
                "Description", obj("Localized", type, "English", type), "Category", type.split(" ")[0].toUpperCase(Locale.ROOT),
                "Priority", id, "Level", level, "Color", obj("Hex", color),
                "Source", "National Weather Service", "Area", List.of(area)));
    }

    static final int[] INDEX_IDS = {1, 3, 4, 5, 6, 9, 10, 12, 13};
    static final String[] INDEX_NAMES = {"Running Forecast", "Hiking Forecast", "Bicycling Forecast", "Golf Weather Forecast",
            "Tennis Forecast", "Kite Flying Forecast", "Beach & Pool Forecast", "Stargazing Forecast", "Fishing Forecast"};

    List<Object> indices(City c, long now) {
        List<Object> list = new ArrayList<>();
        ZonedDateTime day = Instant.ofEpochMilli(now).atZone(c.zone).truncatedTo(ChronoUnit.DAYS).withHour(7);
        long noon = day.withHour(13).toInstant().toEpochMilli();
        double temp = temperature(c, noon);
        double comfort = Math.max(0, 10 - Math.abs(temp - 20) / 2 - precipProbability(c, noon) / 20.0);
        for (int i = 0; i < INDEX_IDS.length; i++) {
            double v = Math.round(Math.max(0, Math.min(10, comfort + (noise(c, now / (24 * HOUR), 10 + i) - 0.5) * 3)) * 10) / 10.0;
            int category = v >= 8 ? 5 : v >= 6 ? 4 : v >= 4 ? 3 : v >= 2 ? 2 : 1;
            String text = new String[]{"Poor", "Fair", "Good", "Very Good", "Excellent"}[category - 1];
            list.add(obj("Name", INDEX_NAMES[i], "ID", INDEX_IDS[i], "LocalDateTime", ISO.format(day),
                    "EpochDateTime", day.toEpochSecond(), "Value", v, "Category", text,
                    "Text", "Conditions for " + INDEX_NAMES[i].toLowerCase(Locale.ROOT) + " are " + text.toLowerCase(Locale.ROOT) + "."));
        }
        return list;
    }

    /** Six frames, one every 30 minutes up to now; each points at a PNG served below /imagery/img/. */
    Map<String, Object> cloudMaps(City c, long now, String base) {
        List<Object> satellite = new ArrayList<>();
        List<Object> radar = new ArrayList<>();
        long last = now / (HOUR / 2) * (HOUR / 2);
        for (int i = 5; i >= 0; i--) {
            long t = last - i * (HOUR / 2);
            String date = ISO.format(Instant.ofEpochMilli(t).atZone(c.zone));
            satellite.add(obj("Date", date, "Url", base + "/imagery/img/sat-" + c.key + "-" + t + ".png"));
            radar.add(obj("Date", date, "Url", base + "/imagery/img/rad-" + c.key + "-" + t + ".png"));
        }
        return obj("Radar", obj("Size", "480x480", "Images", radar), "Satellite", obj("Size", "480x480", "Images", satellite));
    }

    /** A 48 x 48 picture of the cloud cover around the city at the frame's time. */
    byte[] cloudImage(String name) throws IOException {
        String[] parts = name.replace(".png", "").split("-");
        // The sat or rad prefix in parts[0] is never read, so the radar and satellite frames of
        // one time get the same picture. These pictures are ovals drawn from the computed cloud
        // cover, not real satellite or radar images.
        City c = find(parts.length == 3 ? parts[1] : "");
        long time = parts.length == 3 ? Long.parseLong(parts[2]) : 0;
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 80, 140));
        g.fillRect(0, 0, 48, 48);
        if (c != null) {
            int cover = (int) cloudCover(c, time);
            Random random = new Random(c.key.hashCode() + time);
            g.setColor(new Color(255, 255, 255, 180));
            for (int i = 0; i < cover / 4; i++) {
                g.fillOval(random.nextInt(48) - 6, random.nextInt(48) - 6, 14, 10);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The air-quality feed of the station nearest to the point. */
    Map<String, Object> airFeed(City c, long now) {
        long hour = now / HOUR * HOUR;
        double pm25 = 5 + 60 * noise(c, hour / HOUR, 20);
        int aqi = (int) Math.round(pm25 <= 12 ? pm25 * 50 / 12 : 50 + (pm25 - 12) * 50 / 23.4);
        ZonedDateTime local = Instant.ofEpochMilli(hour).atZone(c.zone);
        Map<String, Object> daily = new LinkedHashMap<>();
        String[] pollutants = {"pm25", "pm10", "o3", "uvi"};
        double[] scale = {aqi, aqi * 0.6, 30, 6};
        for (int p = 0; p < pollutants.length; p++) {
            List<Object> days = new ArrayList<>();
            for (int d = -1; d < 6; d++) {
                LocalDate date = local.toLocalDate().plusDays(d);
                double avg = Math.max(1, scale[p] * (0.6 + 0.8 * noise(c, date.toEpochDay(), 30 + p)));
                days.add(obj("avg", (int) avg, "day", date.toString(), "max", (int) (avg * 1.3) + 1, "min", (int) (avg * 0.7)));
            }
            daily.put(pollutants[p], days);
        }
        return obj("status", "ok", "data", obj("aqi", aqi, "idx", Integer.parseInt(c.key),
                "city", obj("geo", List.of(c.lat, c.lon), "name", c.name + ", " + c.country,
                        "url", requestBase.get() + "/web/air/" + c.key),
                "iaqi", obj("pm25", obj("v", Math.round(pm25)), "pm10", obj("v", Math.round(pm25 * 1.6)),
                        "so2", obj("v", Math.round(2 + 8 * noise(c, hour / HOUR, 21))),
                        "no2", obj("v", Math.round(5 + 30 * noise(c, hour / HOUR, 22))),
                        "o3", obj("v", Math.round(10 + 40 * noise(c, hour / HOUR, 23))),
                        "co", obj("v", Math.round(1 + 5 * noise(c, hour / HOUR, 24)))),
                "time", obj("s", local.toLocalDateTime().toString().replace('T', ' ') + ":00",
                        "tz", local.getOffset().getId(), "v", local.toLocalDateTime().toEpochSecond(java.time.ZoneOffset.UTC)),
                "forecast", obj("daily", daily)));
    }

    // ---- typhoons and Japan information notices ----

    static final long DAY = 24 * HOUR;
    static final String[] STORM_NAMES = {"Ampil", "Wukong", "Jongdari", "Shanshan", "Yagi", "Leepi", "Bebinca", "Pulasan",
            "Soulik", "Cimaron", "Jebi", "Krathon"};
    static final Object[][] VOLCANOES = {{"Sakurajima", 31.58, 130.66}, {"Kirishimayama", 31.93, 130.87},
            {"Asosan", 32.88, 131.10}, {"Unzendake", 32.76, 130.30}, {"Fujisan", 35.36, 138.73},
            {"Asamayama", 36.40, 138.52}, {"Ontakesan", 35.89, 137.48}, {"Kusatsu-Shiranesan", 36.62, 138.55},
            {"Tokachidake", 43.42, 142.69}, {"Usuzan", 42.54, 140.84}, {"Zaozan", 38.14, 140.44}};

    /**
     * /typhoon/v1/storms[?lat&lon] (the active storms and their tracks), /typhoon/v1/page/{region}[?lat&lon]
     * (a page listing them), /japaninfo/v1/{volcano|report|other}?lat&lon[&type] (notices near the point).
     */
    void handleTyphoonAndJapanInfo(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis();
            double lat = Double.parseDouble(query.getOrDefault("lat", "NaN"));
            double lon = Double.parseDouble(query.getOrDefault("lon", "NaN"));
            Object body;
            if (path.equals("/typhoon/v1/storms")) {
                body = storms(now, lat, lon);
            } else if (path.startsWith("/typhoon/v1/page/")) {
                String region = path.substring("/typhoon/v1/page/".length());
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Typhoons " + region
                        + "</title></head><body><h1>Tropical cyclones</h1><ul>");
                for (Map<String, Object> storm : storms(now, lat, lon)) {
                    html.append("<li class=\"storm\">").append(storm.get("name")).append(" (").append(storm.get("category"))
                            .append("): ").append(storm.get("wind")).append(" km/h, ").append(storm.get("pressure"))
                            .append(" hPa at ").append(storm.get("lat")).append(", ").append(storm.get("lon"));
                    if (storm.containsKey("distance")) html.append(", ").append(storm.get("distance")).append(" km away");
                    html.append("</li>");
                }
                send(exchange, 200, "text/html", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/japaninfo/v1/") && !Double.isNaN(lat) && !Double.isNaN(lon)) {
                body = japanNotices(path.substring("/japaninfo/v1/".length()), lat, lon,
                        Integer.parseInt(query.getOrDefault("type", "0")), now);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * A storm forms every five days and lives seven, so one or two are active at any time. Each starts
     * east of the Philippines, moves north-west and then recurves north-east, strengthening for three
     * and a half days and weakening after. The track runs every 6 hours from its start to 48 hours ahead.
     */
    List<Map<String, Object>> storms(long now, double lat, double lon) {
        List<Map<String, Object>> list = new ArrayList<>();
        long period = 5 * DAY, life = 7 * DAY;
        // Storms follow a fixed five-day schedule, with invented tracks and names taken in turn
        // from STORM_NAMES, rather than real tropical cyclones. The region in a page path only
        // appears in the page title.
        for (long slot = now / period; slot >= now / period - 1; slot--) {
            long start = slot * period;
            if (now < start || now >= start + life) continue;
            Random random = new Random(slot * 0x9E3779B97F4A7C15L);
            double lat0 = 8 + 8 * random.nextDouble(), lon0 = 132 + 16 * random.nextDouble();
            List<Object> track = new ArrayList<>();
            for (long t = start; t <= Math.min(now + 2 * DAY, start + life); t += 6 * HOUR) {
                double[] p = stormPosition(lat0, lon0, t - start);
                track.add(obj("time", t, "lat", round2(p[0]), "lon", round2(p[1]), "forecast", t > now));
            }
            double[] p = stormPosition(lat0, lon0, now - start);
            int wind = (int) Math.round(55 + 150 * Math.sin(Math.PI * (now - start) / life));
            String category = wind < 63 ? "Tropical Depression" : wind < 89 ? "Tropical Storm"
                    : wind < 118 ? "Severe Tropical Storm" : "Typhoon";
            Map<String, Object> storm = obj("id", "TC" + slot, "name", STORM_NAMES[(int) (slot % STORM_NAMES.length)],
                    "category", category, "wind", wind, "pressure", (int) Math.round(1010 - wind * 0.45),
                    "lat", round2(p[0]), "lon", round2(p[1]), "time", now, "track", track);
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                storm.put("distance", (int) Math.round(distanceKm(lat, lon, p[0], p[1])));
            }
            list.add(storm);
        }
        return list;
    }

    static double[] stormPosition(double lat0, double lon0, long age) {
        double hours = age / (double) HOUR;
        double lat = lat0 + 0.12 * hours;
        double lon = hours < 84 ? lon0 - 0.15 * hours : lon0 - 0.15 * 84 + 0.25 * (hours - 84);
        return new double[]{lat, lon};
    }

    /**
     * Notices of one kind near the point: "volcano" the alert levels of the three nearest volcanoes and
     * the earthquakes of the last day (those of /quakes/v1/nearby); "report" the forecast of the nearest city for three days;
     * "other" (type 0 heat, else rain and wind) the outlook of the nearest city for three days.
     */
    List<Object> japanNotices(String kind, double lat, double lon, int type, long now) {
        List<Object> list = new ArrayList<>();
        City c = nearest(lat, lon);
        if (kind.equals("volcano")) {
            List<Object[]> volcanoes = new ArrayList<>(List.of(VOLCANOES));
            volcanoes.sort((a, b) -> Double.compare(distanceKm(lat, lon, (double) a[1], (double) a[2]),
                    distanceKm(lat, lon, (double) b[1], (double) b[2])));
            long day = now / DAY;
            for (int i = 0; i < 3; i++) {
                Object[] v = volcanoes.get(i);
                // Each volcano's alert level is random from 1 to 3 for each volcano and day, and
                // only these eleven volcanoes are known. The published Japanese levels run from 1
                // to 5 and follow observed activity.
                int level = 1 + new Random(((String) v[0]).hashCode() * 31L + day).nextInt(3);
                list.add(obj("time", day * DAY, "title", v[0] + ": alert level " + level,
                        "text", (level == 1 ? "Potential for increased activity" : level == 2 ? "Do not approach the crater"
                                : "Do not approach the volcano") + ". " + Math.round(distanceKm(lat, lon, (double) v[1], (double) v[2])) + " km away."));
            }
            // These earthquakes come from nearbyQuakes, so they are just as invented as the
            // answers of /quakes/v1/nearby.
            for (Map<String, Object> quake : nearbyQuakes(lat, lon, now)) {
                if ((Long) quake.get("time") < now - DAY) break;
                list.add(obj("time", quake.get("time"), "title", "Earthquake M" + quake.get("magnitude"),
                        "text", "Depth " + quake.get("depth") + " km, " + quake.get("place") + "."));
            }
        } else if (kind.equals("report") || kind.equals("other")) {
            List<Object> days = (List<Object>) daily(c, now).get("DailyForecasts");
            for (int i = 0; i < 3; i++) {
                Map<String, Object> d = (Map<String, Object>) days.get(i);
                Map<String, Object> dayPart = (Map<String, Object>) d.get("Day");
                Map<String, Object> temp = (Map<String, Object>) d.get("Temperature");
                double max = (double) ((Map<String, Object>) temp.get("Maximum")).get("Value");
                double min = (double) ((Map<String, Object>) temp.get("Minimum")).get("Value");
                long time = ((Number) d.get("EpochDate")).longValue() * 1000;
                String text;
                String title;
                if (kind.equals("report")) {
                    title = c.admin + ": " + dayPart.get("IconPhrase");
                    text = dayPart.get("LongPhrase") + ". High " + Math.round(max) + "°C, low " + Math.round(min) + "°C.";
                } else if (type == 0) {
                    String risk = max >= 31 ? "Danger" : max >= 28 ? "Severe warning" : max >= 25 ? "Warning" : "Caution";
                    title = c.admin + ": heat " + risk.toLowerCase(Locale.ROOT);
                    text = "High " + Math.round(max) + "°C.";
                } else {
                    int precip = ((Number) dayPart.get("PrecipitationProbability")).intValue();
                    double wind = (double) ((Map<String, Object>) ((Map<String, Object>) dayPart.get("Wind")).get("Speed")).get("Value");
                    title = c.admin + ": rain " + precip + "%";
                    text = "Wind up to " + Math.round(wind) + " km/h.";
                }
                list.add(obj("time", time, "title", title, "text", text));
            }
        } else {
            throw new IllegalArgumentException("unknown notice kind " + kind);
        }
        return list;
    }

    // ---- country weather videos ----

    /**
     * /videos/v1/report?country=CC: the address of the country's video page;
     * /videos/v1/page?country=CC: that page, one forecast video a day for the next three days of each
     * of the country's cities.
     */
    void handleVideos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String country = parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("country", "");
        List<City> list = new ArrayList<>();
        for (City c : cities) {
            if (c.countryId.equalsIgnoreCase(country)) list.add(c);
        }
        if (list.isEmpty() || !(path.equals("/videos/v1/report") || path.equals("/videos/v1/page"))) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = list.get(0).country + " weather videos";
        // The report answer is only the page address, and that page holds text blocks for each
        // city and day with no video in them.
        if (path.equals("/videos/v1/report")) {
            String pageUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/videos/v1/page?country="
                    + list.get(0).countryId;
            send(exchange, 200, "application/json", gson.toJson(obj("pageUrl", pageUrl)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long now = System.currentTimeMillis();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>");
        for (City c : list) {
            List<Object> days = (List<Object>) daily(c, now).get("DailyForecasts");
            for (int i = 0; i < 3; i++) {
                Map<String, Object> d = (Map<String, Object>) days.get(i);
                Map<String, Object> temp = (Map<String, Object>) d.get("Temperature");
                html.append("<div class=\"video\"><h2>").append(c.name).append(", ")
                        .append(((String) d.get("Date")).substring(0, 10)).append("</h2><p>")
                        .append(((Map<String, Object>) d.get("Day")).get("IconPhrase")).append(", ")
                        .append(Math.round((double) ((Map<String, Object>) temp.get("Minimum")).get("Value"))).append(" to ")
                        .append(Math.round((double) ((Map<String, Object>) temp.get("Maximum")).get("Value")))
                        .append(" \u00b0C</p></div>");
            }
        }
        send(exchange, 200, "text/html", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
