/*
 * Plain mutable record for one cloud-map frame: its own id and the city id, fetch time and
 * language, source URL, frame timestamp, optional raw bytes and the cached file path, each behind
 * a getter and setter.
 */
package ixsanix.app.weather.base.entities;

/**
 * One frame of the cloud map (table CloudMapEntity) and the local file it was downloaded to.
 */
public class CloudMapEntity {

    private int cloudMapId;
    private int cityId;
    private long updateTime;
    private String dataLang;
    private String cloudMapUrl;
    private long unixTimestamp;
    /**
     * Raw bytes of the frame. The getter, the setter and the copy constructor all pass the array
     * reference, so every holder sees the same array and its changes.
     */
    private byte[] saveByte;
    private String cacheFilePath;

    public CloudMapEntity() {
    }

    /**
     * Copies field by field. A field added to the class must be copied here too, or the copy keeps
     * its default.
     */
    public CloudMapEntity(CloudMapEntity other) {
        cloudMapId = other.cloudMapId;
        cityId = other.cityId;
        updateTime = other.updateTime;
        dataLang = other.dataLang;
        cloudMapUrl = other.cloudMapUrl;
        unixTimestamp = other.unixTimestamp;
        saveByte = other.saveByte;
        cacheFilePath = other.cacheFilePath;
    }

    public int getCloudMapId() {
        return cloudMapId;
    }

    public void setCloudMapId(int cloudMapId) {
        this.cloudMapId = cloudMapId;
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

    public String getDataLang() {
        return dataLang;
    }

    public void setDataLang(String dataLang) {
        this.dataLang = dataLang;
    }

    public String getCloudMapUrl() {
        return cloudMapUrl;
    }

    public void setCloudMapUrl(String cloudMapUrl) {
        this.cloudMapUrl = cloudMapUrl;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public byte[] getSaveByte() {
        return saveByte;
    }

    public void setSaveByte(byte[] saveByte) {
        this.saveByte = saveByte;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public void setCacheFilePath(String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }
}
