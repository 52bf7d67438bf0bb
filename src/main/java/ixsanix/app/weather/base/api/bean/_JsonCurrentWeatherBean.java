package ixsanix.app.weather.base.api.bean;

/**
 * One entry of the current-conditions answer.
 */
public class _JsonCurrentWeatherBean {
    public String dataLang;

    public long EpochTime;
    public String WeatherText;
    public int WeatherIcon;
    public boolean IsDayTime;
    public Measure Temperature;
    public Measure RealFeelTemperature;
    public int RelativeHumidity;
    public Wind Wind;
    public int UVIndex;
    public Measure Visibility;
    public Measure Pressure;

    /** A value given in both unit systems; only the metric one is read. */
    public static class Measure {
        public Value Metric;
    }

    public static class Value {
        public double Value;
    }

    public static class Wind {
        public Direction Direction;
        public Measure Speed;
    }

    public static class Direction {
        public double Degrees;
    }
}
