package jpres;

import weather.forecast.trend.alert.R;

/**
 * Titles of the Japan information pages (the app's R.string).
 */
public final class JpStringRes {
    public static final int weather_jp_volcano_earthquake = R.string.weather_jp_volcano_earthquake;
    public static final int weather_jp_report = R.string.weather_jp_report;
    public static final int weather_jp_typhoon = R.string.weather_jp_typhoon;
    public static final int weather_jp_other_info = R.string.weather_jp_other_info;
}
