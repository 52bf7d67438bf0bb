/*
 * Holds one hour of the 72-hour forecast answer: time, icon and phrase, temperatures, wind and
 * gusts, humidity, visibility, UV, precipitation chances and amounts, and cloud cover.
 */
package ixsanix.app.weather.base.api.bean;

/**
 * One hour of the 72-hour forecast (requested in metric units).
 */
public class _JsonHourWeatherBean {
    public String dataLang;

    public long EpochDateTime;
    public int WeatherIcon;
    public String IconPhrase;
    public boolean IsDaylight;
    public Value Temperature;
    public Value RealFeelTemperature;
    public Value DewPoint;
    public Wind Wind;
    public Wind WindGust;
    public int RelativeHumidity;
    public Value Visibility;
    public Value Ceiling;
    public int UVIndex;
    public String UVIndexText;
    public int PrecipitationProbability;
    public int RainProbability;
    public int SnowProbability;
    public int IceProbability;
    public Value TotalLiquid;
    public Value Rain;
    public Value Snow;
    public Value Ice;
    public int CloudCover;

    /**
     * Wraps a single number; getUrl72HourForecasts asks for metric=true, so these are metric
     * values.
     */
    public static class Value {
        public double Value;
    }

    /**
     * Shared by Wind and WindGust.
     */
    public static class Wind {
        public Value Speed;
        public Direction Direction;
    }

    public static class Direction {
        public double Degrees;
        public String Localized;
    }
}
