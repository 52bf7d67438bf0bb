/*
 * Holds one stored headline row of a city's daily forecast as a plain mutable bean, with a
 * no-argument constructor for filling a row through setters and a copy constructor for duplicating
 * one. No method checks or converts anything, so each getter returns exactly what its setter last
 * stored, and unset fields keep Java defaults (0 or null).
 */
package ixsanix.app.weather.base.entities;

/**
 * The headline that comes with the daily forecast (table DailyWeatherHeadLineEntity).
 */
public class DailyWeatherHeadLineEntity {

    /**
     * Row key; it stays 0 until setId is called, since nothing here assigns it.
     */
    private int id;
    /**
     * Links the row to a city by its key; nothing here checks that such a city exists.
     */
    private int cityId;
    private long updateTime;
    private long effectiveTime;
    private int severity;
    private String headlineText;
    private String category;
    private long endTime;

    public DailyWeatherHeadLineEntity() {
    }

    /**
     * Copies every field one by one; the two String fields end up sharing the source's String
     * instances, which cannot change because String is immutable, so later setter calls on either
     * object never affect the other.
     */
    public DailyWeatherHeadLineEntity(DailyWeatherHeadLineEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        effectiveTime = other.effectiveTime;
        severity = other.severity;
        headlineText = other.headlineText;
        category = other.category;
        endTime = other.endTime;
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

    public long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public String getHeadlineText() {
        return headlineText;
    }

    public void setHeadlineText(String headlineText) {
        this.headlineText = headlineText;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
