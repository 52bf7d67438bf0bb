/*
 * Holds the 10-day forecast answer as parsed fields. It has a headline valid between two epoch
 * times and a list of days, each with sun times, minimum and maximum temperature, air and pollen
 * readings, and separate day and night halves.
 */
package ixsanix.app.weather.base.api.bean;

import java.util.List;

/**
 * The 10-day forecast (requested in metric units): a headline and one entry per day.
 */
public class _Json10DayWeatherBean {
    public String dataLang;

    public Headline Headline;
    public List<DailyForecast> DailyForecasts;

    public static class Headline {
        public long EffectiveEpochDate;
        public int Severity;
        public String Text;
        public String Category;
        public long EndEpochDate;
    }

    public static class DailyForecast {
        public long EpochDate;
        public Sun Sun;
        public Temperature Temperature;
        public List<AirAndPollen> AirAndPollen;
        /**
         * Day and Night share one type, so each half carries its own icon, phrases, probabilities,
         * amounts and wind.
         */
        public HalfDay Day;
        public HalfDay Night;
    }

    public static class Sun {
        public long EpochRise;
        public long EpochSet;
    }

    public static class Temperature {
        public Value Minimum;
        public Value Maximum;
    }

    /** Air quality, pollen and UV entries, told apart by Name ("AirQuality", "UVIndex", ...). */
    public static class AirAndPollen {
        public String Name;
        public double Value;
        public String Category;
    }

    public static class HalfDay {
        public int Icon;
        public String IconPhrase;
        public String LongPhrase;
        public int PrecipitationProbability;
        public int ThunderstormProbability;
        public int RainProbability;
        public int SnowProbability;
        public int IceProbability;
        /**
         * Wind and WindGust use the same shape: a speed Value and a direction in degrees with
         * localized text.
         */
        public Wind Wind;
        public Wind WindGust;
        public Value Rain;
        public Value Snow;
        public Value Ice;
        public double HoursOfRain;
        public double HoursOfSnow;
        public double HoursOfIce;
        public int CloudCover;
    }

    public static class Wind {
        public Value Speed;
        public Direction Direction;
    }

    public static class Direction {
        public double Degrees;
        public String Localized;
    }

    /**
     * Wraps a single number; getUrl10DayForecasts asks for metric=true, so amounts, speeds and
     * temperatures are metric.
     */
    public static class Value {
        public double Value;
    }
}
