/*
 * Holds one forecast day for a city as mutable fields. Shared values cover the times, sun times,
 * temperatures, air quality, UV and the day wind. Parallel day and night groups hold weather code,
 * texts, probabilities, amounts, hours and cloud cover. Instances cross Android component
 * boundaries as a Parcelable: the Parcel constructor reads and writeToParcel writes every field in
 * one fixed order, and CREATOR connects the two. The copy constructor duplicates the same fields
 * in process. getDayEndTime and getPrecipitationProbability derive values from stored fields
 * without changing them.
 */
package ixsanix.app.weather.base.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the 10-day forecast (table DailyWeatherEntity). The plain wind values are the
 * daytime ones; units as in HourlyWeatherEntity.
 */
public class DailyWeatherEntity implements Parcelable {

    /**
     * Row id of this forecast day; cityId links it to a city.
     */
    private int id;
    private int cityId;
    private long updateTime;
    /**
     * Start of the forecast day in epoch milliseconds. getDayEndTime adds 12 hours to it to mark
     * the end of the day part.
     */
    private long timeMillis;
    /**
     * Sunrise and sunset are kept as longs beside timeMillis. The class only stores them and
     * carries them through the copy and the parcel.
     */
    private long sunrise;
    private long sunset;
    /**
     * Nothing here checks that minTemperature is at most maxTemperature; each getter returns what
     * was set.
     */
    private double minTemperature;
    private double maxTemperature;
    private double airQuality;
    /**
     * A double, unlike the int uvIndex of CurrentWeatherEntity. uvClass is a separate String
     * stored next to it.
     */
    private double uvIndex;
    private String uvClass;
    /**
     * The day group runs from dayWeatherCode to dayCloudCover, with the day wind held in the
     * unprefixed windSpeed, windDegree and windDirection fields.
     */
    private int dayWeatherCode;
    private String dayDescription;
    private String dayLongDescription;
    /**
     * Compared with nightPrecipitationProbability by getPrecipitationProbability, which returns
     * the larger of the two.
     */
    private int dayPrecipitationProbability;
    private int dayThunderProbability;
    private int dayRainProbability;
    private int daySnowProbability;
    private int dayIceProbability;
    /**
     * Only the night side has prefixed wind fields. There is no night counterpart to windDegree,
     * so a wind angle exists for the day part alone.
     */
    private double windSpeed;
    private double windDegree;
    private String windDirection;
    private double dayWindGust;
    private double dayRainAmount;
    private double daySnowAmount;
    private double dayIceAmount;
    private double dayRainHours;
    private double daySnowHours;
    private double dayIceHours;
    private int dayCloudCover;
    /**
     * The night group mirrors the day group field for field, adding nightWindSpeed and
     * nightWindDirection and lacking a degree value.
     */
    private int nightWeatherCode;
    private String nightDescription;
    private String nightLongDescription;
    /**
     * Read together with dayPrecipitationProbability by getPrecipitationProbability; neither value
     * is changed there.
     */
    private int nightPrecipitationProbability;
    private int nightThunderProbability;
    private int nightRainProbability;
    private int nightSnowProbability;
    private int nightIceProbability;
    private double nightWindSpeed;
    private String nightWindDirection;
    private double nightWindGust;
    private double nightRainAmount;
    private double nightSnowAmount;
    private double nightIceAmount;
    private double nightRainHours;
    private double nightSnowHours;
    private double nightIceHours;
    private int nightCloudCover;

    public DailyWeatherEntity() {
    }

    /**
     * Copies in declaration order. The copy and the source share String references, which cannot
     * change, and every other field is a primitive. A new field must be added here, in the Parcel
     * constructor and in writeToParcel, or it is lost in that path.
     */
    public DailyWeatherEntity(DailyWeatherEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        timeMillis = other.timeMillis;
        sunrise = other.sunrise;
        sunset = other.sunset;
        minTemperature = other.minTemperature;
        maxTemperature = other.maxTemperature;
        airQuality = other.airQuality;
        uvIndex = other.uvIndex;
        uvClass = other.uvClass;
        dayWeatherCode = other.dayWeatherCode;
        dayDescription = other.dayDescription;
        dayLongDescription = other.dayLongDescription;
        dayPrecipitationProbability = other.dayPrecipitationProbability;
        dayThunderProbability = other.dayThunderProbability;
        dayRainProbability = other.dayRainProbability;
        daySnowProbability = other.daySnowProbability;
        dayIceProbability = other.dayIceProbability;
        windSpeed = other.windSpeed;
        windDegree = other.windDegree;
        windDirection = other.windDirection;
        dayWindGust = other.dayWindGust;
        dayRainAmount = other.dayRainAmount;
        daySnowAmount = other.daySnowAmount;
        dayIceAmount = other.dayIceAmount;
        dayRainHours = other.dayRainHours;
        daySnowHours = other.daySnowHours;
        dayIceHours = other.dayIceHours;
        dayCloudCover = other.dayCloudCover;
        nightWeatherCode = other.nightWeatherCode;
        nightDescription = other.nightDescription;
        nightLongDescription = other.nightLongDescription;
        nightPrecipitationProbability = other.nightPrecipitationProbability;
        nightThunderProbability = other.nightThunderProbability;
        nightRainProbability = other.nightRainProbability;
        nightSnowProbability = other.nightSnowProbability;
        nightIceProbability = other.nightIceProbability;
        nightWindSpeed = other.nightWindSpeed;
        nightWindDirection = other.nightWindDirection;
        nightWindGust = other.nightWindGust;
        nightRainAmount = other.nightRainAmount;
        nightSnowAmount = other.nightSnowAmount;
        nightIceAmount = other.nightIceAmount;
        nightRainHours = other.nightRainHours;
        nightSnowHours = other.nightSnowHours;
        nightIceHours = other.nightIceHours;
        nightCloudCover = other.nightCloudCover;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel carries no field names, so
     * reordering or skipping one read moves every later value into the wrong field. For example,
     * if windSpeed 10.0 and windDegree 270.0 were read in swapped order, speed would come back as
     * 270.0. A wrong type, such as readInt where a double was written, also shifts all later
     * reads.
     */
    protected DailyWeatherEntity(Parcel in) {
        id = in.readInt();
        cityId = in.readInt();
        updateTime = in.readLong();
        timeMillis = in.readLong();
        sunrise = in.readLong();
        sunset = in.readLong();
        minTemperature = in.readDouble();
        maxTemperature = in.readDouble();
        airQuality = in.readDouble();
        uvIndex = in.readDouble();
        // readString gives back null when null was written, so a null String field is still null
        // after the round trip.
        uvClass = in.readString();
        dayWeatherCode = in.readInt();
        dayDescription = in.readString();
        dayLongDescription = in.readString();
        dayPrecipitationProbability = in.readInt();
        dayThunderProbability = in.readInt();
        dayRainProbability = in.readInt();
        daySnowProbability = in.readInt();
        dayIceProbability = in.readInt();
        windSpeed = in.readDouble();
        windDegree = in.readDouble();
        // windDirection is read right after windDegree and before dayWindGust, matching its write
        // position.
        windDirection = in.readString();
        dayWindGust = in.readDouble();
        dayRainAmount = in.readDouble();
        daySnowAmount = in.readDouble();
        dayIceAmount = in.readDouble();
        dayRainHours = in.readDouble();
        daySnowHours = in.readDouble();
        dayIceHours = in.readDouble();
        dayCloudCover = in.readInt();
        nightWeatherCode = in.readInt();
        nightDescription = in.readString();
        nightLongDescription = in.readString();
        nightPrecipitationProbability = in.readInt();
        nightThunderProbability = in.readInt();
        nightRainProbability = in.readInt();
        nightSnowProbability = in.readInt();
        nightIceProbability = in.readInt();
        nightWindSpeed = in.readDouble();
        // nightWindDirection sits between nightWindSpeed and nightWindGust, matching its write
        // position.
        nightWindDirection = in.readString();
        nightWindGust = in.readDouble();
        nightRainAmount = in.readDouble();
        nightSnowAmount = in.readDouble();
        nightIceAmount = in.readDouble();
        nightRainHours = in.readDouble();
        nightSnowHours = in.readDouble();
        nightIceHours = in.readDouble();
        // The last read must be nightCloudCover, matching the last write; any value appended in
        // writeToParcel must be read after it.
        nightCloudCover = in.readInt();
    }

    /**
     * The flags argument is ignored; every field is written unconditionally. The write sequence
     * here is the read sequence of the Parcel constructor, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cityId);
        dest.writeLong(updateTime);
        dest.writeLong(timeMillis);
        dest.writeLong(sunrise);
        dest.writeLong(sunset);
        dest.writeDouble(minTemperature);
        dest.writeDouble(maxTemperature);
        dest.writeDouble(airQuality);
        dest.writeDouble(uvIndex);
        // writeString accepts null, so a missing uvClass or description is written as null and
        // read back as null.
        dest.writeString(uvClass);
        dest.writeInt(dayWeatherCode);
        dest.writeString(dayDescription);
        dest.writeString(dayLongDescription);
        dest.writeInt(dayPrecipitationProbability);
        dest.writeInt(dayThunderProbability);
        dest.writeInt(dayRainProbability);
        dest.writeInt(daySnowProbability);
        dest.writeInt(dayIceProbability);
        // Day wind values are written before the gust and amounts; the constructor reads them in
        // the same place.
        dest.writeDouble(windSpeed);
        dest.writeDouble(windDegree);
        dest.writeString(windDirection);
        dest.writeDouble(dayWindGust);
        dest.writeDouble(dayRainAmount);
        dest.writeDouble(daySnowAmount);
        dest.writeDouble(dayIceAmount);
        dest.writeDouble(dayRainHours);
        dest.writeDouble(daySnowHours);
        dest.writeDouble(dayIceHours);
        dest.writeInt(dayCloudCover);
        dest.writeInt(nightWeatherCode);
        dest.writeString(nightDescription);
        dest.writeString(nightLongDescription);
        dest.writeInt(nightPrecipitationProbability);
        dest.writeInt(nightThunderProbability);
        dest.writeInt(nightRainProbability);
        dest.writeInt(nightSnowProbability);
        dest.writeInt(nightIceProbability);
        dest.writeDouble(nightWindSpeed);
        dest.writeString(nightWindDirection);
        dest.writeDouble(nightWindGust);
        dest.writeDouble(nightRainAmount);
        dest.writeDouble(nightSnowAmount);
        dest.writeDouble(nightIceAmount);
        dest.writeDouble(nightRainHours);
        dest.writeDouble(nightSnowHours);
        dest.writeDouble(nightIceHours);
        // The final write; a field appended after it needs a matching read at the end of the
        // Parcel constructor.
        dest.writeInt(nightCloudCover);
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors; every field is a
     * primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name when rebuilding the object from a
     * Parcel. createFromParcel hands the Parcel to the protected constructor, which reads it from
     * the current position onward.
     */
    public static final Creator<DailyWeatherEntity> CREATOR = new Creator<DailyWeatherEntity>() {
        @Override
        public DailyWeatherEntity createFromParcel(Parcel in) {
            return new DailyWeatherEntity(in);
        }

        @Override
        public DailyWeatherEntity[] newArray(int size) {
            // Only allocates the array; every slot starts as null until the framework fills it.
            return new DailyWeatherEntity[size];
        }
    };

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

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getSunrise() {
        return sunrise;
    }

    public void setSunrise(long sunrise) {
        this.sunrise = sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public double getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(double airQuality) {
        this.airQuality = airQuality;
    }

    public double getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(double uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getUvClass() {
        return uvClass;
    }

    public void setUvClass(String uvClass) {
        this.uvClass = uvClass;
    }

    public int getDayWeatherCode() {
        return dayWeatherCode;
    }

    public void setDayWeatherCode(int dayWeatherCode) {
        this.dayWeatherCode = dayWeatherCode;
    }

    public String getDayDescription() {
        return dayDescription;
    }

    public void setDayDescription(String dayDescription) {
        this.dayDescription = dayDescription;
    }

    public String getDayLongDescription() {
        return dayLongDescription;
    }

    public void setDayLongDescription(String dayLongDescription) {
        this.dayLongDescription = dayLongDescription;
    }

    public int getDayPrecipitationProbability() {
        return dayPrecipitationProbability;
    }

    public void setDayPrecipitationProbability(int dayPrecipitationProbability) {
        this.dayPrecipitationProbability = dayPrecipitationProbability;
    }

    public int getDayThunderProbability() {
        return dayThunderProbability;
    }

    public void setDayThunderProbability(int dayThunderProbability) {
        this.dayThunderProbability = dayThunderProbability;
    }

    public int getDayRainProbability() {
        return dayRainProbability;
    }

    public void setDayRainProbability(int dayRainProbability) {
        this.dayRainProbability = dayRainProbability;
    }

    public int getDaySnowProbability() {
        return daySnowProbability;
    }

    public void setDaySnowProbability(int daySnowProbability) {
        this.daySnowProbability = daySnowProbability;
    }

    public int getDayIceProbability() {
        return dayIceProbability;
    }

    public void setDayIceProbability(int dayIceProbability) {
        this.dayIceProbability = dayIceProbability;
    }

    /**
     * Returns the day wind speed; the night value comes from getNightWindSpeed.
     */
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

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public double getDayWindGust() {
        return dayWindGust;
    }

    public void setDayWindGust(double dayWindGust) {
        this.dayWindGust = dayWindGust;
    }

    public double getDayRainAmount() {
        return dayRainAmount;
    }

    public void setDayRainAmount(double dayRainAmount) {
        this.dayRainAmount = dayRainAmount;
    }

    public double getDaySnowAmount() {
        return daySnowAmount;
    }

    public void setDaySnowAmount(double daySnowAmount) {
        this.daySnowAmount = daySnowAmount;
    }

    public double getDayIceAmount() {
        return dayIceAmount;
    }

    public void setDayIceAmount(double dayIceAmount) {
        this.dayIceAmount = dayIceAmount;
    }

    public double getDayRainHours() {
        return dayRainHours;
    }

    public void setDayRainHours(double dayRainHours) {
        this.dayRainHours = dayRainHours;
    }

    public double getDaySnowHours() {
        return daySnowHours;
    }

    public void setDaySnowHours(double daySnowHours) {
        this.daySnowHours = daySnowHours;
    }

    public double getDayIceHours() {
        return dayIceHours;
    }

    public void setDayIceHours(double dayIceHours) {
        this.dayIceHours = dayIceHours;
    }

    public int getDayCloudCover() {
        return dayCloudCover;
    }

    public void setDayCloudCover(int dayCloudCover) {
        this.dayCloudCover = dayCloudCover;
    }

    public int getNightWeatherCode() {
        return nightWeatherCode;
    }

    public void setNightWeatherCode(int nightWeatherCode) {
        this.nightWeatherCode = nightWeatherCode;
    }

    public String getNightDescription() {
        return nightDescription;
    }

    public void setNightDescription(String nightDescription) {
        this.nightDescription = nightDescription;
    }

    public String getNightLongDescription() {
        return nightLongDescription;
    }

    public void setNightLongDescription(String nightLongDescription) {
        this.nightLongDescription = nightLongDescription;
    }

    public int getNightPrecipitationProbability() {
        return nightPrecipitationProbability;
    }

    public void setNightPrecipitationProbability(int nightPrecipitationProbability) {
        this.nightPrecipitationProbability = nightPrecipitationProbability;
    }

    public int getNightThunderProbability() {
        return nightThunderProbability;
    }

    public void setNightThunderProbability(int nightThunderProbability) {
        this.nightThunderProbability = nightThunderProbability;
    }

    public int getNightRainProbability() {
        return nightRainProbability;
    }

    public void setNightRainProbability(int nightRainProbability) {
        this.nightRainProbability = nightRainProbability;
    }

    public int getNightSnowProbability() {
        return nightSnowProbability;
    }

    public void setNightSnowProbability(int nightSnowProbability) {
        this.nightSnowProbability = nightSnowProbability;
    }

    public int getNightIceProbability() {
        return nightIceProbability;
    }

    public void setNightIceProbability(int nightIceProbability) {
        this.nightIceProbability = nightIceProbability;
    }

    public double getNightWindSpeed() {
        return nightWindSpeed;
    }

    public void setNightWindSpeed(double nightWindSpeed) {
        this.nightWindSpeed = nightWindSpeed;
    }

    public String getNightWindDirection() {
        return nightWindDirection;
    }

    public void setNightWindDirection(String nightWindDirection) {
        this.nightWindDirection = nightWindDirection;
    }

    public double getNightWindGust() {
        return nightWindGust;
    }

    public void setNightWindGust(double nightWindGust) {
        this.nightWindGust = nightWindGust;
    }

    public double getNightRainAmount() {
        return nightRainAmount;
    }

    public void setNightRainAmount(double nightRainAmount) {
        this.nightRainAmount = nightRainAmount;
    }

    public double getNightSnowAmount() {
        return nightSnowAmount;
    }

    public void setNightSnowAmount(double nightSnowAmount) {
        this.nightSnowAmount = nightSnowAmount;
    }

    public double getNightIceAmount() {
        return nightIceAmount;
    }

    public void setNightIceAmount(double nightIceAmount) {
        this.nightIceAmount = nightIceAmount;
    }

    public double getNightRainHours() {
        return nightRainHours;
    }

    public void setNightRainHours(double nightRainHours) {
        this.nightRainHours = nightRainHours;
    }

    public double getNightSnowHours() {
        return nightSnowHours;
    }

    public void setNightSnowHours(double nightSnowHours) {
        this.nightSnowHours = nightSnowHours;
    }

    public double getNightIceHours() {
        return nightIceHours;
    }

    public void setNightIceHours(double nightIceHours) {
        this.nightIceHours = nightIceHours;
    }

    public int getNightCloudCover() {
        return nightCloudCover;
    }

    public void setNightCloudCover(int nightCloudCover) {
        this.nightCloudCover = nightCloudCover;
    }

    /**
     * The forecast day starts at timeMillis (7:00 local) and its day part lasts 12 hours.
     */
    public long getDayEndTime() {
        // 12 * 3600000L is 43,200,000 ms, and the L suffix makes the product a long before it is
        // added. For a day starting at 07:00 local, the end falls at 19:00 local the same day. No
        // time-zone or daylight-saving adjustment is applied; it is a fixed 12 hours of epoch
        // milliseconds.
        return timeMillis + 12 * 3600000L;
    }

    /**
     * The higher of the day and night precipitation probabilities.
     */
    public int getPrecipitationProbability() {
        // Example: day 20 and night 65 give 65. Equal values return that value, and the two are
        // never averaged or combined.
        return Math.max(dayPrecipitationProbability, nightPrecipitationProbability);
    }
}
