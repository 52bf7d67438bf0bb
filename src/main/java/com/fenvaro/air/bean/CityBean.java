package com.fenvaro.air.bean;

/**
 * A city the air-quality page can show: id, name, coordinates, and whether it is shown in the
 * light (day) style.
 */
public class CityBean {
    private final int cityId;
    private final String name;
    private final double lat;
    private final double lng;
    private final boolean light;

    public CityBean(int cityId, String name, double lat, double lng, boolean light) {
        this.cityId = cityId;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.light = light;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isLight() {
        return light;
    }
}
