/*
 * Stores one life-index row for a city and day as a plain mutable bean. It has an empty
 * constructor for filling a row through setters and a copy constructor that duplicates all nine
 * fields. No setter validates or converts, so each getter returns exactly the last value set, and
 * unset fields keep Java defaults (0, 0.0 or null).
 */
package ixsanix.app.weather.base.entities;

/**
 * One life index of one day (table LifeIndexEntity): type is the index id, value its category
 * text, level the raw value.
 */
public class LifeIndexEntity {

    private int id;
    private int cityId;
    private long updateTime;
    private long time;
    private int type;
    private String title;
    private String value;
    /**
     * Kept as a double so a fractional raw value survives, while value holds its text category;
     * nothing here keeps the two in agreement.
     */
    private double level;
    private String description;

    public LifeIndexEntity() {
    }

    /**
     * Copies field by field; the String fields share the source's instances, which is harmless
     * because String is immutable, so setter calls on the copy never change the original.
     */
    public LifeIndexEntity(LifeIndexEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        time = other.time;
        type = other.type;
        title = other.title;
        value = other.value;
        level = other.level;
        description = other.description;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
