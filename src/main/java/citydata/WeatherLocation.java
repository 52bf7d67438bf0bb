package citydata;

import app.weather.data3.WeatherData;

/**
 * A saved city as the screens read it: its name, id, position and country, over the city's WeatherData.
 */
public class WeatherLocation {
    public final CityInfo cityInfo;
    public final WeatherData weatherData;

    /** The city's daily forecasts as stored, oldest first. */
    public java.util.List<ixsanix.app.weather.base.entities.DailyWeatherEntity> getDailyWeatherList() {
        return weatherData.getDailyWeathers();
    }

    public WeatherLocation(WeatherData weatherData) {
        this.weatherData = weatherData;
        this.cityInfo = new CityInfo(weatherData.getCityEntity().getCityId(),
                weatherData.getCityEntity().getCityName());
        this.cityInfo.latitude = weatherData.getCityEntity().getLatitude();
        this.cityInfo.longitude = weatherData.getCityEntity().getLongitude();
        this.cityInfo.countryCode = weatherData.getCityEntity().getCountryId();
    }

    public static class CityInfo {
        public final int cityId;
        public final String cityName;
        public double latitude, longitude;
        public String countryCode;

        public CityInfo(int cityId, String cityName) {
            this.cityId = cityId;
            this.cityName = cityName;
        }
    }
}
