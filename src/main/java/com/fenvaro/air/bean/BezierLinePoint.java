package com.fenvaro.air.bean;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * The smoothed curve of a daily chart and its data points, one per day, in chart coordinates.
 */
public class BezierLinePoint {
    private final Path path;
    private final List<PointF> points;

    public BezierLinePoint(Path path, List<PointF> points) {
        this.path = path;
        this.points = points;
    }

    public Path getPath() {
        return path;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
