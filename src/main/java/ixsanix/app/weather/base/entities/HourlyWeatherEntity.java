/*
 * Carries one hour of a city's forecast both as a mutable bean and as an Android Parcelable, so a
 * row can travel inside a Parcel, as in an Intent extra or a Bundle. Writing goes through
 * writeToParcel, which emits every field in a fixed sequence. Reading goes through CREATOR, which
 * calls the protected Parcel constructor to consume the same sequence. The two field lists must
 * stay in lockstep: adding, removing or reordering a field in one without the other shifts every
 * later value onto the wrong field. The copy constructor gives an independent object whose setter
 * calls do not reach the source.
 */
package ixsanix.app.weather.base.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hour of forecast (table HourlyWeatherEntity). Temperatures are Celsius, speeds km/h, distances
 * km, the ceiling metres, amounts mm (snow cm) and probabilities percent.
 */
public class HourlyWeatherEntity implements Parcelable {

    /**
     * Row key, and the first value in the parcel sequence.
     */
    private int id;
    private int cityId;
    private long updateTime;
    private long time;
    /**
     * Numeric condition code stored as given; weatherDesc holds a text form, and both are carried
     * independently with nothing keeping them in agreement.
     */
    private int weatherCode;
    private String weatherDesc;
    /**
     * Whether the hour falls in daylight; it travels in the parcel as one byte, 1 for true and 0
     * for false, and any non-zero byte reads back as true.
     */
    private boolean day;
    private double temperature;
    private double feelsLikeTemperature;
    private double dewPoint;
    private double windSpeed;
    /**
     * Wind bearing in degrees kept as a double; windDirection holds a separate text form, and
     * nothing here keeps the two in agreement.
     */
    private double windDegree;
    private String windDirection;
    private double windGust;
    /**
     * Relative humidity as a whole-number percent, unlike the double-valued measurements around
     * it, so it goes through writeInt and readInt.
     */
    private int humidity;
    private double visibility;
    private double ceiling;
    /**
     * UV index as an int, with uvClass as its text category; both are stored and parcelled
     * independently.
     */
    private int uvIndex;
    private String uvClass;
    /**
     * Overall chance of precipitation; the rain, snow and ice chances below are stored separately,
     * and nothing here checks them against this total.
     */
    private int precipitationProbability;
    private int rainProbability;
    private int snowProbability;
    private int iceProbability;
    /**
     * Precipitation rate per hour, kept apart from the per-type amounts that follow.
     */
    private double precipitationMmph;
    private double rainAmount;
    private double snowAmount;
    private double iceAmount;
    /**
     * Last value in the parcel sequence; a new field added after it must also be appended at the
     * end of both writeToParcel and the Parcel constructor.
     */
    private int cloudCover;

    public HourlyWeatherEntity() {
    }

    /**
     * Copies all 28 fields; String fields share the source's instances, which cannot change
     * because String is immutable, so later setter calls on either object never affect the other.
     */
    public HourlyWeatherEntity(HourlyWeatherEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        time = other.time;
        weatherCode = other.weatherCode;
        weatherDesc = other.weatherDesc;
        day = other.day;
        temperature = other.temperature;
        feelsLikeTemperature = other.feelsLikeTemperature;
        dewPoint = other.dewPoint;
        windSpeed = other.windSpeed;
        windDegree = other.windDegree;
        windDirection = other.windDirection;
        windGust = other.windGust;
        humidity = other.humidity;
        visibility = other.visibility;
        ceiling = other.ceiling;
        uvIndex = other.uvIndex;
        uvClass = other.uvClass;
        precipitationProbability = other.precipitationProbability;
        rainProbability = other.rainProbability;
        snowProbability = other.snowProbability;
        iceProbability = other.iceProbability;
        precipitationMmph = other.precipitationMmph;
        rainAmount = other.rainAmount;
        snowAmount = other.snowAmount;
        iceAmount = other.iceAmount;
        cloudCover = other.cloudCover;
    }

    /**
     * Rebuilds an entity by reading values in exactly the order writeToParcel wrote them. Each
     * read advances the parcel's position, so the kind of each call (int, long, String, byte,
     * double) must match the writer's call at the same step, or every later field comes back
     * garbled. Because it is protected, outside code reaches it through CREATOR.
     */
    protected HourlyWeatherEntity(Parcel in) {
        id = in.readInt();
        cityId = in.readInt();
        updateTime = in.readLong();
        time = in.readLong();
        weatherCode = in.readInt();
        // readString returns null when null was written, so a missing description survives the
        // round trip as null rather than as text.
        weatherDesc = in.readString();
        day = in.readByte() != 0;
        temperature = in.readDouble();
        feelsLikeTemperature = in.readDouble();
        dewPoint = in.readDouble();
        windSpeed = in.readDouble();
        windDegree = in.readDouble();
        windDirection = in.readString();
        windGust = in.readDouble();
        humidity = in.readInt();
        visibility = in.readDouble();
        ceiling = in.readDouble();
        uvIndex = in.readInt();
        uvClass = in.readString();
        precipitationProbability = in.readInt();
        rainProbability = in.readInt();
        snowProbability = in.readInt();
        iceProbability = in.readInt();
        precipitationMmph = in.readDouble();
        rainAmount = in.readDouble();
        snowAmount = in.readDouble();
        iceAmount = in.readDouble();
        cloudCover = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cityId);
        dest.writeLong(updateTime);
        dest.writeLong(time);
        dest.writeInt(weatherCode);
        dest.writeString(weatherDesc);
        // Encodes the boolean as 1 or 0 for the byte the Parcel constructor reads back.
        dest.writeByte((byte) (day ? 1 : 0));
        dest.writeDouble(temperature);
        dest.writeDouble(feelsLikeTemperature);
        dest.writeDouble(dewPoint);
        dest.writeDouble(windSpeed);
        dest.writeDouble(windDegree);
        dest.writeString(windDirection);
        dest.writeDouble(windGust);
        dest.writeInt(humidity);
        dest.writeDouble(visibility);
        dest.writeDouble(ceiling);
        dest.writeInt(uvIndex);
        dest.writeString(uvClass);
        dest.writeInt(precipitationProbability);
        dest.writeInt(rainProbability);
        dest.writeInt(snowProbability);
        dest.writeInt(iceProbability);
        dest.writeDouble(precipitationMmph);
        dest.writeDouble(rainAmount);
        dest.writeDouble(snowAmount);
        dest.writeDouble(iceAmount);
        dest.writeInt(cloudCover);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so there are no special contents to
        // report.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static CREATOR field; the framework looks it up
     * to rebuild instances from a parcel, and each rebuild goes through the protected constructor.
     */
    public static final Creator<HourlyWeatherEntity> CREATOR = new Creator<HourlyWeatherEntity>() {
        @Override
        public HourlyWeatherEntity createFromParcel(Parcel in) {
            return new HourlyWeatherEntity(in);
        }

        @Override
        public HourlyWeatherEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when
            // unparceling an array of entities.
            return new HourlyWeatherEntity[size];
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

    public double getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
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

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public double getWindGust() {
        return windGust;
    }

    public void setWindGust(double windGust) {
        this.windGust = windGust;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public double getVisibility() {
        return visibility;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public double getCeiling() {
        return ceiling;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
    }

    public String getUvClass() {
        return uvClass;
    }

    public void setUvClass(String uvClass) {
        this.uvClass = uvClass;
    }

    public int getPrecipitationProbability() {
        return precipitationProbability;
    }

    public void setPrecipitationProbability(int precipitationProbability) {
        this.precipitationProbability = precipitationProbability;
    }

    public int getRainProbability() {
        return rainProbability;
    }

    public void setRainProbability(int rainProbability) {
        this.rainProbability = rainProbability;
    }

    public int getSnowProbability() {
        return snowProbability;
    }

    public void setSnowProbability(int snowProbability) {
        this.snowProbability = snowProbability;
    }

    public int getIceProbability() {
        return iceProbability;
    }

    public void setIceProbability(int iceProbability) {
        this.iceProbability = iceProbability;
    }

    public double getPrecipitationMmph() {
        return precipitationMmph;
    }

    public void setPrecipitationMmph(double precipitationMmph) {
        this.precipitationMmph = precipitationMmph;
    }

    public double getRainAmount() {
        return rainAmount;
    }

    public void setRainAmount(double rainAmount) {
        this.rainAmount = rainAmount;
    }

    public double getSnowAmount() {
        return snowAmount;
    }

    public void setSnowAmount(double snowAmount) {
        this.snowAmount = snowAmount;
    }

    public double getIceAmount() {
        return iceAmount;
    }

    public void setIceAmount(double iceAmount) {
        this.iceAmount = iceAmount;
    }

    public int getCloudCover() {
        return cloudCover;
    }

    public void setCloudCover(int cloudCover) {
        this.cloudCover = cloudCover;
    }
}
