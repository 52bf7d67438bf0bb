/*
 * Filled through setData, which stores the colours, the per-type charts and today's date, after
 * which setType copies the chosen type's days into items and rebinds everything. Each bound row
 * gets the chart's column width and a CurveSliceDrawable, so the columns placed side by side piece
 * the full curve back together. Today's column uses the average colour, every other column the
 * plain text colour.
 */
package com.fenvaro.air.adapter;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.air.bean.BezierLinePoint;
import com.fenvaro.air.bean.DailyItemData;
import com.fenvaro.air.db.entity.AirElement;
import com.fenvaro.air.db.entity.LocationFeed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weather.forecast.trend.alert.R;

/**
 * The daily chart of the air-quality page: one column per day of the selected pollutant type,
 * with weekday, date, max/min and average, and the slice of the average curve that crosses the
 * column. The day of the feed's measurement is drawn in the accent colour.
 */
public class DailyAqiAdapter extends RecyclerView.Adapter<DailyAqiAdapter.DayHolder> {
    private final int layoutRes;
    private final List<AirElement> items = new ArrayList<>();
    /**
     * Keyed by pollutant type; never null, as setData swaps a null argument for an empty array.
     */
    private SparseArray<DailyItemData> dailyItems = new SparseArray<>();
    private int type = 1;
    private int avgColor;
    private int textColor;
    private String today;

    public DailyAqiAdapter(int layoutRes, List<AirElement> items) {
        this.layoutRes = layoutRes;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Takes the charts of all types and shows the one of the given type (1 PM2.5, 2 PM10, 3 O3,
     * 4 UV).
     */
    public void setData(int avgColor, int textColor, int type, LocationFeed feed, SparseArray<DailyItemData> dailyItems) {
        this.avgColor = avgColor;
        this.textColor = textColor;
        this.dailyItems = dailyItems == null ? new SparseArray<DailyItemData>() : dailyItems;
        String time = feed == null ? null : feed.getTime_s();
        // Keeps the yyyy-MM-dd part of a time such as "yyyy-MM-dd HH:mm:ss"; a missing or shorter
        // time leaves today null, and then no column is highlighted.
        this.today = time != null && time.length() >= 10 ? time.substring(0, 10) : null;
        setType(type);
    }

    public void setType(int type) {
        this.type = type;
        // items is rebuilt from this type's chart; a type with no chart, or a chart without days,
        // leaves the list empty and the chart blank.
        items.clear();
        DailyItemData data = dailyItems.get(type);
        if (data != null && data.getData() != null) {
            items.addAll(data.getData());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        AirElement element = items.get(position);
        DailyItemData data = dailyItems.get(type);

        // The width is set only when the chart gives a positive one; otherwise the layout's own
        // width stays.
        if (data != null && data.getPinWidth() > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = data.getPinWidth();
            holder.itemView.setLayoutParams(params);
        }

        // Dates are compared as text, so they must share the yyyy-MM-dd form to match.
        int color = element.getDate() != null && element.getDate().equals(today) ? avgColor : textColor;
        Date date = parseDate(element.getDate());
        // An unparsable date leaves the weekday blank and shows the raw date text instead of
        // MM/dd; weekday and date follow the device locale.
        holder.weekText.setText(date == null ? "" : new SimpleDateFormat("EE", Locale.getDefault()).format(date));
        holder.dateText.setText(date == null ? element.getDate() : new SimpleDateFormat("MM/dd", Locale.getDefault()).format(date));
        // The casts truncate toward zero, so a max of 35.8 and a min of 12.4 show as "35/12".
        holder.maxMinText.setText((int) element.getMax() + "/" + (int) element.getMin());
        holder.avgText.setText(String.valueOf((int) element.getAvg()));
        holder.weekText.setTextColor(color);
        holder.dateText.setTextColor(color);
        holder.maxMinText.setTextColor(color);
        holder.avgText.setTextColor(color);

        // A new drawable is made on each bind, carrying this row's position so it draws only its
        // own stretch of the curve; without a chart the background is cleared.
        holder.curveView.setBackground(data == null ? null
                : new CurveSliceDrawable(data.getBezierLinePoint(), position, data.getPinWidth(), avgColor));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Parsing uses Locale.US for a fixed digit form; parse may stop before the end of the
            // text, so a trailing time of day does not cause a failure.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        final TextView weekText;
        final TextView dateText;
        final TextView maxMinText;
        final TextView avgText;
        final View curveView;

        DayHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.tv_week);
            dateText = itemView.findViewById(R.id.tv_date);
            maxMinText = itemView.findViewById(R.id.tv_max_value);
            avgText = itemView.findViewById(R.id.tv_avg_value);
            curveView = itemView.findViewById(R.id.item_bezier);
        }
    }

    /**
     * Draws the whole curve shifted left by the column's offset, so each column shows its own
     * slice, and a dot on the column's point.
     */
    static class CurveSliceDrawable extends Drawable {
        private final BezierLinePoint curve;
        private final int position;
        private final int pinWidth;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CurveSliceDrawable(BezierLinePoint curve, int position, int pinWidth, int color) {
            this.curve = curve;
            this.position = position;
            this.pinWidth = pinWidth;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(4);
            linePaint.setColor(color);
            dotPaint.setColor(color);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A chart without a curve draws nothing, leaving the column empty.
            if (curve == null) {
                return;
            }
            canvas.save();
            canvas.clipRect(getBounds());
            // Shifting by position times pinWidth lines the curve up with this column: with
            // pinWidth 120, column 3 shows curve x from 360 to 480 starting at its left edge, and
            // the clip above hides the rest.
            canvas.translate(getBounds().left - position * pinWidth, getBounds().top);
            if (curve.getPath() != null) {
                canvas.drawPath(curve.getPath(), linePaint);
            }
            List<PointF> points = curve.getPoints();
            // The dot is drawn only when the curve has a point for this column, in the same
            // shifted coordinates as the path.
            if (points != null && position < points.size()) {
                PointF point = points.get(position);
                canvas.drawCircle(point.x, point.y, 8, dotPaint);
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            linePaint.setAlpha(alpha);
            dotPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            linePaint.setColorFilter(colorFilter);
            dotPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the clip and the thin stroke leave most of the bounds
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
