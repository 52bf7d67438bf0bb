package app.weather.base.notification.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a notification shows for one city: the city, its daily and hourly forecasts (the
 * first hourly item is the current hour) and its alerts.
 */
public class CityForecast {

    public final CityInfo city;
    public final List<DailyItem> daily;
    public final ArrayList<HourlyItem> hourly;
    public final ArrayList<AlertItem> alerts;

    public CityForecast(CityInfo city, List<DailyItem> daily, ArrayList<HourlyItem> hourly, ArrayList<AlertItem> alerts) {
        this.city = city;
        this.daily = daily;
        this.hourly = hourly;
        this.alerts = alerts;
    }
}
