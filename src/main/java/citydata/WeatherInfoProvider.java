package citydata;

import app.weather.data3.WeatherData;

/**
 * Finds the saved cities' locations.
 */
public class WeatherInfoProvider {

    /** The saved city with this id, or null. */
    public static WeatherLocation findByCityId(int cityId) {
        WeatherData data = WeatherData.findByCityId(cityId);
        return data == null ? null : new WeatherLocation(data);
    }
}
