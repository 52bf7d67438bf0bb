/*
 * Holds one alert row as a mutable bean whose only logic is isExpired, which compares endTime with
 * the device clock. The read and silenced flags sit beside the alert content in the same row, and
 * only their setters change them. The copy constructor duplicates all 17 fields, so a caller can
 * change flags on a copy without touching the original.
 */
package ixsanix.app.weather.base.entities;

/**
 * One severe weather alert (table WeatherAlertEntity). Silenced alerts are not pushed again.
 * The color is a "#RRGGBB" text and the times are epoch ms (0 = none).
 */
public class WeatherAlertEntity {

    private int id;
    private int cityId;
    private long updateTime;
    private boolean read;
    private boolean silenced;
    /**
     * Id of the alert at its source, separate from the row key id; nothing here relates the two.
     */
    private int sourceId;
    private String title;
    /**
     * Stored as given; nothing here orders alerts by it or fixes whether a larger number means
     * more urgent.
     */
    private int priority;
    private String category;
    private String level;
    private String color;
    private String postedBy;
    private String area;
    /**
     * startTime plays no part in isExpired, so expiry depends on endTime alone, whether or not the
     * alert has started.
     */
    private long startTime;
    private long endTime;
    private String text;
    private String summary;

    public WeatherAlertEntity() {
    }

    public WeatherAlertEntity(WeatherAlertEntity other) {
        id = other.id;
        cityId = other.cityId;
        updateTime = other.updateTime;
        read = other.read;
        silenced = other.silenced;
        sourceId = other.sourceId;
        title = other.title;
        priority = other.priority;
        category = other.category;
        level = other.level;
        color = other.color;
        postedBy = other.postedBy;
        area = other.area;
        startTime = other.startTime;
        endTime = other.endTime;
        text = other.text;
        summary = other.summary;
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

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSilenced() {
        return silenced;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * An alert with an end time that has passed.
     */
    public boolean isExpired() {
        // With endTime 0 the first test fails, so an alert without an end never expires. With
        // endTime 1000 and a clock at 2000 the result is true, while an end equal to the current
        // millisecond still counts as live because the comparison is strict.
        return endTime != 0 && endTime < System.currentTimeMillis();
    }
}
