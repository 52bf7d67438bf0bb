/*
 * Holds one city's identity, its localized and English names, coordinates, region, country and
 * admin data, time-zone data and one fetch timestamp per kind of weather data as plain mutable
 * fields. Most fields have a getter and setter pair; topCity and selected have only setters. The
 * copy constructor duplicates every field, so a field added to the class must also be copied
 * there. getTimeZone turns the stored zone name, or else the numeric offset, into a
 * java.util.TimeZone. getDebugLabel builds a short text tag from cityId, locationKey and located.
 */
package ixsanix.app.weather.base.entities;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * One saved or found city (table CityEntity). The update times record when each kind of weather
 * data was last fetched for it.
 */
public class CityEntity {

    /**
     * Numeric id of the city. The weather and cloud-map entities each carry a field of the same
     * name, and getDebugLabel prints it after '#'.
     */
    private int cityId;
    /**
     * When true, getDebugLabel appends ' located' to the label; nothing else in this class reads
     * it.
     */
    private boolean located;
    private boolean cityPlaceHolder;
    private int sort;
    private long lastUpdateTime;
    private long currentWeatherUpdateTime;
    private long dailyWeatherUpdateTime;
    private long hourlyWeatherUpdateTime;
    private long alertUpdateTime;
    private long cloudMapUpdateTime;
    private long lifeIndexUpdateTime;
    private String dataLang;
    private String locationKey;
    private String cityName;
    private String cityEnglishName;
    private double latitude;
    private double longitude;
    private String regionId;
    private String regionLocalizedName;
    private String regionEnglishName;
    private String countryId;
    private String countryLocalizedName;
    private String countryEnglishName;
    private String adminId;
    private String adminLocalizedName;
    private String adminEnglishName;
    /**
     * timezoneCode is only stored and copied; getTimeZone looks at timezoneName and
     * timezoneGmtOffset alone.
     */
    private String timezoneCode;
    /**
     * Zone ID that getTimeZone tries first. When it is null or empty, getTimeZone goes straight to
     * the offset fallback.
     */
    private String timezoneName;
    /**
     * Offset from GMT in hours, and it may be fractional. getTimeZone uses it only when the name
     * gives no usable zone, rounding it to whole minutes.
     */
    private double timezoneGmtOffset;
    /**
     * Not read by getTimeZone. The fallback zone built from timezoneGmtOffset has a fixed offset
     * and no daylight-saving rules, whatever this flag holds.
     */
    private boolean timezoneDaylightSaving;
    private String timezoneNextOffsetChange;
    private boolean topCity;
    private boolean selected;

    public CityEntity() {
    }

    /**
     * Copies field by field in declaration order. String fields end up as shared references, which
     * cannot change, and the rest are primitives. A field left out here keeps its default (0,
     * false or null) in the copy.
     */
    public CityEntity(CityEntity other) {
        cityId = other.cityId;
        located = other.located;
        cityPlaceHolder = other.cityPlaceHolder;
        sort = other.sort;
        lastUpdateTime = other.lastUpdateTime;
        currentWeatherUpdateTime = other.currentWeatherUpdateTime;
        dailyWeatherUpdateTime = other.dailyWeatherUpdateTime;
        hourlyWeatherUpdateTime = other.hourlyWeatherUpdateTime;
        alertUpdateTime = other.alertUpdateTime;
        cloudMapUpdateTime = other.cloudMapUpdateTime;
        lifeIndexUpdateTime = other.lifeIndexUpdateTime;
        dataLang = other.dataLang;
        locationKey = other.locationKey;
        cityName = other.cityName;
        cityEnglishName = other.cityEnglishName;
        latitude = other.latitude;
        longitude = other.longitude;
        regionId = other.regionId;
        regionLocalizedName = other.regionLocalizedName;
        regionEnglishName = other.regionEnglishName;
        countryId = other.countryId;
        countryLocalizedName = other.countryLocalizedName;
        countryEnglishName = other.countryEnglishName;
        adminId = other.adminId;
        adminLocalizedName = other.adminLocalizedName;
        adminEnglishName = other.adminEnglishName;
        timezoneCode = other.timezoneCode;
        timezoneName = other.timezoneName;
        timezoneGmtOffset = other.timezoneGmtOffset;
        timezoneDaylightSaving = other.timezoneDaylightSaving;
        timezoneNextOffsetChange = other.timezoneNextOffsetChange;
        topCity = other.topCity;
        selected = other.selected;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public boolean isLocated() {
        return located;
    }

    public void setLocated(boolean located) {
        this.located = located;
    }

    public boolean isCityPlaceHolder() {
        return cityPlaceHolder;
    }

    public void setCityPlaceHolder(boolean cityPlaceHolder) {
        this.cityPlaceHolder = cityPlaceHolder;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getCurrentWeatherUpdateTime() {
        return currentWeatherUpdateTime;
    }

    public void setCurrentWeatherUpdateTime(long currentWeatherUpdateTime) {
        this.currentWeatherUpdateTime = currentWeatherUpdateTime;
    }

    public long getDailyWeatherUpdateTime() {
        return dailyWeatherUpdateTime;
    }

    public void setDailyWeatherUpdateTime(long dailyWeatherUpdateTime) {
        this.dailyWeatherUpdateTime = dailyWeatherUpdateTime;
    }

    public long getHourlyWeatherUpdateTime() {
        return hourlyWeatherUpdateTime;
    }

    public void setHourlyWeatherUpdateTime(long hourlyWeatherUpdateTime) {
        this.hourlyWeatherUpdateTime = hourlyWeatherUpdateTime;
    }

    public long getAlertUpdateTime() {
        return alertUpdateTime;
    }

    public void setAlertUpdateTime(long alertUpdateTime) {
        this.alertUpdateTime = alertUpdateTime;
    }

    public long getCloudMapUpdateTime() {
        return cloudMapUpdateTime;
    }

    public void setCloudMapUpdateTime(long cloudMapUpdateTime) {
        this.cloudMapUpdateTime = cloudMapUpdateTime;
    }

    public long getLifeIndexUpdateTime() {
        return lifeIndexUpdateTime;
    }

    public void setLifeIndexUpdateTime(long lifeIndexUpdateTime) {
        this.lifeIndexUpdateTime = lifeIndexUpdateTime;
    }

    public String getDataLang() {
        return dataLang;
    }

    public void setDataLang(String dataLang) {
        this.dataLang = dataLang;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionLocalizedName() {
        return regionLocalizedName;
    }

    public void setRegionLocalizedName(String regionLocalizedName) {
        this.regionLocalizedName = regionLocalizedName;
    }

    public String getRegionEnglishName() {
        return regionEnglishName;
    }

    public void setRegionEnglishName(String regionEnglishName) {
        this.regionEnglishName = regionEnglishName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryLocalizedName() {
        return countryLocalizedName;
    }

    public void setCountryLocalizedName(String countryLocalizedName) {
        this.countryLocalizedName = countryLocalizedName;
    }

    public String getCountryEnglishName() {
        return countryEnglishName;
    }

    public void setCountryEnglishName(String countryEnglishName) {
        this.countryEnglishName = countryEnglishName;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminLocalizedName() {
        return adminLocalizedName;
    }

    public void setAdminLocalizedName(String adminLocalizedName) {
        this.adminLocalizedName = adminLocalizedName;
    }

    public String getAdminEnglishName() {
        return adminEnglishName;
    }

    public void setAdminEnglishName(String adminEnglishName) {
        this.adminEnglishName = adminEnglishName;
    }

    public String getTimezoneCode() {
        return timezoneCode;
    }

    public void setTimezoneCode(String timezoneCode) {
        this.timezoneCode = timezoneCode;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public double getTimezoneGmtOffset() {
        return timezoneGmtOffset;
    }

    public void setTimezoneGmtOffset(double timezoneGmtOffset) {
        this.timezoneGmtOffset = timezoneGmtOffset;
    }

    public boolean isTimezoneDaylightSaving() {
        return timezoneDaylightSaving;
    }

    public void setTimezoneDaylightSaving(boolean timezoneDaylightSaving) {
        this.timezoneDaylightSaving = timezoneDaylightSaving;
    }

    public String getTimezoneNextOffsetChange() {
        return timezoneNextOffsetChange;
    }

    public void setTimezoneNextOffsetChange(String timezoneNextOffsetChange) {
        this.timezoneNextOffsetChange = timezoneNextOffsetChange;
    }

    public void setTopCity(boolean topCity) {
        this.topCity = topCity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The city's zone: the named zone when the server gave one, otherwise a fixed offset from
     * timezoneGmtOffset (hours, e.g. 5.5 gives GMT+05:30).
     */
    public TimeZone getTimeZone() {
        if (timezoneName != null && !timezoneName.isEmpty()) {
            // For an ID it does not recognize, TimeZone.getTimeZone returns the GMT zone rather
            // than null, and the next check detects that case.
            TimeZone zone = TimeZone.getTimeZone(timezoneName);
            // A zone whose ID is 'GMT' is accepted only when 'GMT' was the name asked for. An
            // unrecognized name such as 'Foo/Bar' comes back as GMT and falls through to the
            // offset. A recognized ID such as 'Europe/Paris' is returned with its own rules.
            if (!"GMT".equals(zone.getID()) || "GMT".equals(timezoneName)) {
                return zone;
            }
        }
        // Converts hours to minutes, rounded to the nearest minute: 5.5 gives 330, 5.75 gives 345
        // and -3.5 gives -210. Math.round on a double returns a long, which is narrowed to int
        // here.
        int minutes = (int) Math.round(timezoneGmtOffset * 60);
        // The raw offset is minutes times 60000 ms. The ID is the sign followed by the absolute
        // hours and minutes, two digits each. So -210 gives an offset of -12600000 and the ID
        // 'GMT-03:30', and 0 gives 'GMT+00:00'. Locale.US keeps the digits ASCII on any device
        // locale.
        return new SimpleTimeZone(minutes * 60000, String.format(Locale.US, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    /**
     * Shown after the page title in develop builds.
     */
    public String getDebugLabel() {
        // String concatenation prints a null locationKey as 'null'. With cityId 3, locationKey
        // '123' and located true, the result is '#3 123 located'. When located is false, the label
        // ends after the key.
        return "#" + cityId + " " + locationKey + (located ? " located" : "");
    }
}
