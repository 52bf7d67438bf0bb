/*
 * Plain mutable record of one city's current conditions: row and city ids, fetch and observation
 * times, weather code and text, a day flag and the measured values, each behind a getter and
 * setter. The copy constructor copies every field one by one, so a field added to the class needs
 * a line there too, or the copy keeps its default value.
 */
package ixsanix.app.weather.base.entities;

/**
 * The current conditions of one city (table CurrentWeatherEntity).
 */
public class CurrentWeatherEntity {

    /**
     * Row id of this record, separate from cityId, which links it to a city.
     */
    private int id;
    private int cityId;
    private long updateTime;
    /**
     * A second timestamp kept apart from updateTime; the class only stores and copies both.
     */
    private long time;
    private int weatherCode;
    private String weatherDesc;
    /**
     * Boolean day flag stored beside weatherCode; nothing in this class derives it.
     */
    private boolean day;
    private double temperature;
    private double feelsLikeTemperature;
    /**
     * Humidity and uvIndex are ints here, while DailyWeatherEntity keeps its uvIndex as a double.
     */
    private int humidity;
    private double windSpeed;
    private double windDegree;
    private int uvIndex;
    private double visibility;
    private double pressure;

    public CurrentWeatherEntity() {
    }

    /**
     * Every field is a primitive or a String, so the copy shares no mutable state with the source,
     * and changing one afterwards does not affect the other.
     */
    public CurrentWeatherEntity(CurrentWeatherEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        time = other.time;
        weatherCode = other.weatherCode;
        weatherDesc = other.weatherDesc;
        day = other.day;
        temperature = other.temperature;
        feelsLikeTemperature = other.feelsLikeTemperature;
        humidity = other.humidity;
        windSpeed = other.windSpeed;
        windDegree = other.windDegree;
        uvIndex = other.uvIndex;
        visibility = other.visibility;
        pressure = other.pressure;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public boolean isDay() {
        return day;
    }

    public void setDay(boolean day) {
        this.day = day;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getFeelsLikeTemperature() {
        return feelsLikeTemperature;
    }

    public void setFeelsLikeTemperature(double feelsLikeTemperature) {
        this.feelsLikeTemperature = feelsLikeTemperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public double getWindDegree() {
        return windDegree;
    }

    public void setWindDegree(double windDegree) {
        this.windDegree = windDegree;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public double getPressure() {
        return pressure;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }
}
