package com.fenvaro.air.bean;

import com.fenvaro.air.db.entity.AirElement;

import java.util.List;

/**
 * The daily chart of one pollutant type: its days, the chart's value range (size), the width of
 * one day column in pixels and the curve through the daily averages.
 */
public class DailyItemData {
    private final int type;
    private final int size;
    private final int pinWidth;
    private final List<AirElement> data;
    private final BezierLinePoint bezierLinePoint;

    public DailyItemData(int type, int size, int pinWidth, List<AirElement> data, BezierLinePoint bezierLinePoint) {
        this.type = type;
        this.size = size;
        this.pinWidth = pinWidth;
        this.data = data;
        this.bezierLinePoint = bezierLinePoint;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getPinWidth() {
        return pinWidth;
    }

    public List<AirElement> getData() {
        return data;
    }

    public BezierLinePoint getBezierLinePoint() {
        return bezierLinePoint;
    }
}
