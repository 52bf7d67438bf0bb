package ixsanix.app.weather.base.api.bean;

/**
 * A location of the weather service (city search, geoposition search and top cities), with the
 * fields CityEntity keeps.
 */
public class _JsonCityBean {
    public String dataLang;

    public String Key;
    public String LocalizedName;
    public String EnglishName;
    public Area Region;
    public Area Country;
    public Area AdministrativeArea;
    public TimeZone TimeZone;
    public GeoPosition GeoPosition;

    public static class Area {
        public String ID;
        public String LocalizedName;
        public String EnglishName;
    }

    public static class TimeZone {
        public String Code;
        public String Name;
        public double GmtOffset;
        public boolean IsDaylightSaving;
        public String NextOffsetChange;
    }

    public static class GeoPosition {
        public double Latitude;
        public double Longitude;
    }
}
