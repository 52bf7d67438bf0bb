package com.fenvaro.air.db.entity;

/**
 * One day of a pollutant's forecast: type 1 PM2.5, 2 PM10, 3 O3, 4 UV index; date as "yyyy-MM-dd"
 * in the city's time; the day's average, minimum and maximum.
 */
public class AirElement {
    private final String name;
    private final int type;
    private final String date;
    private final double avg;
    private final double min;
    private final double max;

    public AirElement(String name, int type, String date, double avg, double min, double max) {
        this.name = name;
        this.type = type;
        this.date = date;
        this.avg = avg;
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public double getAvg() {
        return avg;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
