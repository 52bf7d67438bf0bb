package app.weather.base.notification.model;

/**
 * One hour of the forecast as the notification shows it. precipitation is the largest rain, snow
 * or ice probability; wind is already formatted ("NW 12 km/h").
 */
public class HourlyItem {

    public final long date;
    public final int icon;
    public final String phrase;
    public final int precipitationProbability;
    public final int humidity;
    public final int cloudCover;
    public final int precipitation;
    public final String wind;
    public final double uvIndex;

    public HourlyItem(long date, int icon, String phrase, int precipitationProbability, int humidity, int cloudCover,
                      int precipitation, String wind, double uvIndex) {
        this.date = date;
        this.icon = icon;
        this.phrase = phrase;
        this.precipitationProbability = precipitationProbability;
        this.humidity = humidity;
        this.cloudCover = cloudCover;
        this.precipitation = precipitation;
        this.wind = wind;
        this.uvIndex = uvIndex;
    }
}
