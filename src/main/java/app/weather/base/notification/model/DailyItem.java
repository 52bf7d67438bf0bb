package app.weather.base.notification.model;

/**
 * One day of the forecast as the notification shows it. Temperatures are in Celsius; precipitation
 * is the largest rain, snow, ice or thunderstorm probability of the part of the day that is still
 * ahead.
 */
public class DailyItem {

    public final long date;
    public final int dayIcon;
    public final int nightIcon;
    public final String dayPhrase;
    public final String nightPhrase;
    public final double maxTemperature;
    public final double minTemperature;
    public final int precipitationProbability;
    public final int precipitation;
    public final long sunrise;
    public final long sunset;
    public final double uvIndex;

    public DailyItem(long date, int dayIcon, int nightIcon, String dayPhrase, String nightPhrase,
                     double maxTemperature, double minTemperature, int precipitationProbability, int precipitation,
                     long sunrise, long sunset, double uvIndex) {
        this.date = date;
        this.dayIcon = dayIcon;
        this.nightIcon = nightIcon;
        this.dayPhrase = dayPhrase;
        this.nightPhrase = nightPhrase;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.precipitationProbability = precipitationProbability;
        this.precipitation = precipitation;
        this.sunrise = sunrise;
        this.sunset = sunset;
        this.uvIndex = uvIndex;
    }
}
