package com.fenvaro.air.db.entity;

/**
 * The air quality at a city's nearest station: the AQI and the pollutant sub-indices (each on the
 * AQI scale; NO_DATA when the station does not measure it), when it was measured and fetched, and
 * the station's page.
 */
public class LocationFeed {
    public static final double NO_DATA = -43180;

    private int aqi;
    private double pm25 = NO_DATA;
    private double pm10 = NO_DATA;
    private double so2 = NO_DATA;
    private double no2 = NO_DATA;
    private double o3 = NO_DATA;
    private double co = NO_DATA;
    /** Local measuring time as the station gives it, e.g. "2019-08-23 10:00:00". */
    private String time_s;
    /** Measuring time, epoch milliseconds; the daily forecast is of the same time. */
    private long time_v_daily;
    private String urlAreaString;
    /** When the feed was fetched, epoch milliseconds. */
    private long updateTime;

    public int getAqi() {
        return aqi;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public double getPm25() {
        return pm25;
    }

    public void setPm25(double pm25) {
        this.pm25 = pm25;
    }

    public double getPm10() {
        return pm10;
    }

    public void setPm10(double pm10) {
        this.pm10 = pm10;
    }

    public double getSo2() {
        return so2;
    }

    public void setSo2(double so2) {
        this.so2 = so2;
    }

    public double getNo2() {
        return no2;
    }

    public void setNo2(double no2) {
        this.no2 = no2;
    }

    public double getO3() {
        return o3;
    }

    public void setO3(double o3) {
        this.o3 = o3;
    }

    public double getCo() {
        return co;
    }

    public void setCo(double co) {
        this.co = co;
    }

    public String getTime_s() {
        return time_s;
    }

    public void setTime_s(String time_s) {
        this.time_s = time_s;
    }

    public long getTime_v_daily() {
        return time_v_daily;
    }

    public void setTime_v_daily(long time_v_daily) {
        this.time_v_daily = time_v_daily;
    }

    public String getUrlAreaString() {
        return urlAreaString;
    }

    public void setUrlAreaString(String urlAreaString) {
        this.urlAreaString = urlAreaString;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
