/*
 * Holds one alert from the alerts answer: its id, localized description, category, priority,
 * level, display colour, source and the areas it covers.
 */
package ixsanix.app.weather.base.api.bean;

import java.util.List;

/**
 * One government-issued alert.
 */
public class _JsonAlertBean {
    public String dataLang;

    public int AlertID;
    public Text Description;
    public String Category;
    public int Priority;
    public String Level;
    public Color Color;
    public String Source;
    public List<Area> Area;

    public static class Text {
        public String Localized;
    }

    public static class Color {
        public String Hex;
    }

    /**
     * Each area has its own start and end times and its own texts.
     */
    public static class Area {
        public String Name;
        public long EpochStartTime;
        public long EpochEndTime;
        public String Text;
        public String Summary;
    }
}
