package fenvaro.app.weather.app_base.cos_view.curve;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds items, their numeric values and the normalized points for a curve; subclasses supply
 * getItemValue and may react in onPointsChanged. Point i is drawn at the centre of cell i of a row
 * of equal cells (CurveItemView), each cell drawing its own slice of the path.
 */
public abstract class CurveViewHelper<T> {
    public double max;
    public double min;
    public float[] controlPoints;
    public final ArrayList<T> items = new ArrayList<>();
    public double[] values = new double[0];
    public float[] points = new float[0];

    public int getPointCount() {
        return points.length;
    }

    public float getPoint(int index) {
        return points[index];
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Normalizes the values into inverted 0..1 points and computes two
     * smoothing control points per point, clamped to the 0..1 range.
     */
    public final void computePoints() {
        // Points are rebuilt on every call; controlPoints is reset and stays null when there are
        // two or fewer points.
        float[] result = points = new float[values.length];
        this.controlPoints = null;
        if (result.length == 0) {
            return;
        }
        float maxValue = (float) max;
        float minValue = (float) min;
        for (int i = 0; i < points.length; i++) {
            // max must differ from min or the division gives NaN or infinity. Example: min 10, max
            // 30, value 15 gives 0.25, inverted to 0.75, so the maximum maps to 0. Values outside
            // min..max fall outside 0..1.
            points[i] = normalize((float) values[i], minValue, maxValue);
            points[i] = 1.0F - points[i];
        }
        if (points.length <= 2) {
            return;
        }
        // Example: points 0.2, 0.4, 0.8 give midpoints 0.3, 0.6 and a single mid-of-mids 0.45.
        int midCount = points.length - 1;
        float[] midPoints = new float[midCount];
        for (int i = 0; i < points.length - 1; i++) {
            midPoints[i] = (points[i] + points[i + 1]) / 2.0F;
        }
        int innerCount = midCount - 1;
        float[] midOfMids = new float[innerCount];
        for (int i = 0; i < innerCount; i++) {
            midOfMids[i] = (midPoints[i] + midPoints[i + 1]) / 2.0F;
        }
        // Two entries per point, left then right; inner point i+1 uses indexes 2i+2 and 2i+3.
        this.controlPoints = new float[points.length * 2];
        for (int i = 0; i < innerCount; i++) {
            int next = i + 1;
            float left;
            float right;
            if (points[next] >= points[i] && points[next] >= points[i + 2]
                    || points[next] <= points[i] && points[next] <= points[i + 2]) {
                // Local extremum: flat tangent
                left = points[next];
                right = left;
            } else {
                // Continuing the example: offset is 0.4 - 0.45 = -0.05, so start 0.25 and end 0.55
                // keep point 0.4 exactly midway between them.
                float offset = points[next] - midOfMids[i];
                float start = midPoints[i] + offset;
                float end = midPoints[next] + offset;
                float endShift = 0.0F;
                float startShift;
                // Shifts move start and end by opposite amounts, so the point always stays the
                // midpoint of left and right while both are pulled into 0..1.
                if (start < 0.0F) {
                    startShift = 0.0F - start;
                } else if (start > 1.0F) {
                    startShift = 1.0F - start;
                } else {
                    startShift = 0.0F;
                }
                float shiftedStart = start + startShift;
                float shiftedEnd = end - startShift;
                if (shiftedEnd < 0.0F) {
                    endShift = 0.0F - shiftedEnd;
                } else if (shiftedEnd > 1.0F) {
                    endShift = 1.0F - shiftedEnd;
                }
                right = shiftedEnd + endShift;
                left = shiftedStart - endShift;
            }
            int index = i * 2 + 2;
            controlPoints[index] = left;
            controlPoints[index + 1] = right;
        }
        // End points have one neighbour; their outer control is the point itself and the inner one
        // copies the neighbour's facing control.
        controlPoints[0] = points[0];
        controlPoints[1] = controlPoints[2];
        controlPoints[controlPoints.length - 1] = points[points.length - 1];
        controlPoints[controlPoints.length - 2] = controlPoints[controlPoints.length - 3];
    }

    /**
     * Uses the given range as is; max and min are not checked.
     */
    public void setData(ArrayList<? extends T> list, double max, double min) {
        this.max = max;
        this.min = min;
        setItems(list, false);
    }

    /**
     * A null list clears all items. With autoRange, equal values such as all 5 give the range
     * 4..6.
     */
    public final void setItems(ArrayList<? extends T> list, boolean autoRange) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.values = new double[items.size()];
        for (int i = 0; i < items.size(); i++) {
            this.values[i] = getValue(items.get(i));
        }
        if (autoRange) {
            double[] data = this.values;
            if (data.length > 0) {
                double maxValue = data[0];
                double minValue = maxValue;
                for (int i = 1; i < this.values.length; i++) {
                    double value = this.values[i];
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                }
                // Avoid a zero range when all values are equal
                if (maxValue == minValue) {
                    maxValue += 1.0;
                    minValue -= 1.0;
                }
                max = maxValue;
                min = minValue;
            }
        }
        computePoints();
        onPointsChanged();
    }

    public abstract float getItemValue(T item);

    public double getValue(T item) {
        return getItemValue(item);
    }

    public void onPointsChanged() {
    }

    /**
     * The range is taken from the values (see setItems).
     */
    public void setItemList(List<? extends T> list) {
        setItems(list == null ? null : new ArrayList<T>(list), true);
    }

    public void setItemList(List<? extends T> list, float max, float min) {
        setData(list == null ? null : new ArrayList<T>(list), max, min);
    }

    public boolean isEmpty() {
        return points.length == 0;
    }

    /**
     * The y of point position inside a path band pathHeight high (0 is the top).
     */
    public float getPointHeight(float pathHeight, int position) {
        return points[position] * pathHeight;
    }

    /**
     * Sets path to the curve around item position: from the previous point to the next one, in
     * row coordinates (point i at x = (i + 0.5) * viewWidth). start and end, when given, receive
     * the first and last point of that piece.
     */
    public void applyItemPath(Path path, int viewWidth, float pathHeight, int position, PointF start, PointF end) {
        path.reset();
        if (points.length == 0) return;
        int first = Math.max(0, position - 1);
        int last = Math.min(points.length - 1, position + 1);
        path.moveTo((first + 0.5f) * viewWidth, points[first] * pathHeight);
        for (int i = first; i < last; i++) {
            float x1 = (i + 1.5f) * viewWidth;
            float y1 = points[i + 1] * pathHeight;
            if (controlPoints == null) {
                path.lineTo(x1, y1);
            } else {
                float cx = (i + 1f) * viewWidth;
                path.cubicTo(cx, controlPoints[i * 2 + 1] * pathHeight, cx, controlPoints[i * 2 + 2] * pathHeight, x1, y1);
            }
        }
        if (start != null) start.set((first + 0.5f) * viewWidth, points[first] * pathHeight);
        if (end != null) end.set((last + 0.5f) * viewWidth, points[last] * pathHeight);
    }

    /**
     * Puts into pos the point of the curve at fraction sch (0..1) of its length from the first
     * point to the last, in the coordinates of applyItemPath.
     */
    public void getPathPos(float sch, float[] pos, int viewWidth, float pathHeight) {
        if (points.length == 0) return;
        if (points.length == 1) {
            pos[0] = viewWidth / 2f;
            pos[1] = points[0] * pathHeight;
            return;
        }
        float at = Math.max(0f, Math.min(1f, sch)) * (points.length - 1);
        int i = Math.min((int) at, points.length - 2);
        float t = at - i;
        float x0 = (i + 0.5f) * viewWidth, x1 = (i + 1.5f) * viewWidth;
        float y0 = points[i] * pathHeight, y1 = points[i + 1] * pathHeight;
        if (controlPoints == null) {
            pos[0] = x0 + (x1 - x0) * t;
            pos[1] = y0 + (y1 - y0) * t;
            return;
        }
        // The cubic of applyItemPath: both control points stand on the cell border.
        float cx = (i + 1f) * viewWidth;
        float c1 = controlPoints[i * 2 + 1] * pathHeight, c2 = controlPoints[i * 2 + 2] * pathHeight;
        float u = 1 - t;
        pos[0] = u * u * u * x0 + 3 * u * u * t * cx + 3 * u * t * t * cx + t * t * t * x1;
        pos[1] = u * u * u * y0 + 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t * y1;
    }

    public float normalize(float value, float min, float max) {
        return (value - min) / (max - min);
    }
}
