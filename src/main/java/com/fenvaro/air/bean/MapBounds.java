/*
 * Carries a map query's answer, four edges in degrees and the stations found, to AirMapModel,
 * which draws with these edges only when north exceeds south and east exceeds west; the edges are
 * stored here unchecked.
 */
package com.fenvaro.air.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The measuring stations inside a map area (south-west to north-east corner), each with its
 * current AQI.
 */
public class MapBounds {
    private final double south;
    private final double west;
    private final double north;
    private final double east;
    private final List<Station> stations;

    public MapBounds(double south, double west, double north, double east, List<Station> stations) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
        // A null station list becomes an empty one so callers can loop without a check; a given
        // list is kept as is, not copied.
        this.stations = stations == null ? new ArrayList<Station>() : stations;
    }

    public double getSouth() {
        return south;
    }

    public double getWest() {
        return west;
    }

    public double getNorth() {
        return north;
    }

    public double getEast() {
        return east;
    }

    public List<Station> getStations() {
        return stations;
    }

    /**
     * One station; an AQI of -1 means it has no current reading.
     */
    public static class Station {
        private final String name;
        private final double lat;
        private final double lng;
        /**
         * Stored as given; AirMapModel treats any negative value as no reading, not only -1.
         */
        private final int aqi;

        public Station(String name, double lat, double lng, int aqi) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.aqi = aqi;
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

        public int getAqi() {
            return aqi;
        }
    }
}
