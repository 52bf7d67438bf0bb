// Stand-in for the typhoon tracker screen of the maker's common component library, which no
// registry serves: it lists the active tropical storms of the weather service's storm feed (name,
// category, wind, pressure, position and where the track goes next), or says there is none.
package com.fenvaro.common.component.widgets.typhoon;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.weather.base.WeatherBase;

import java.util.List;
import java.util.Locale;

import typhoon.TyphoonFeed;

import weather.forecast.trend.alert.R;

/**
 * onCreate builds the screen and starts loadStorms, which fetches the feed on WeatherBase.executor
 * with NaN coordinates and posts the list back to the main thread. showStorms drops the list once
 * the screen is finishing or destroyed, and shows the load-failure text for null. Otherwise it
 * adds one row per storm, with an arrow to the track's last point only when that point is a
 * forecast.
 */
public class TyphoonActivity extends AppCompatActivity {
    private TextView statusText;
    private LinearLayout stormList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);
        TextView title = text(getString(R.string.weather_jp_typhoon), 20);
        title.setOnClickListener(v -> finish());
        root.addView(title);
        statusText = text("", 14);
        root.addView(statusText);
        stormList = new LinearLayout(this);
        stormList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(stormList);
        root.addView(scroll);
        setContentView(root);
        loadStorms();
    }

    private void loadStorms() {
        Handler main = new Handler(Looper.getMainLooper());
        WeatherBase.executor.execute(() -> {
            List<TyphoonFeed.Storm> storms = TyphoonFeed.load(Double.NaN, Double.NaN);
            main.post(() -> showStorms(storms));
        });
    }

    private void showStorms(List<TyphoonFeed.Storm> storms) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        stormList.removeAllViews();
        if (storms == null) {
            statusText.setText(R.string.fenvaro_fail_to_load);
            return;
        }
        statusText.setText(storms.isEmpty() ? getString(R.string.typhoon_none) : "");
        for (TyphoonFeed.Storm storm : storms) {
            stormList.addView(text(describe(storm), 15));
        }
    }

    /** One storm as a row: name and category, wind and pressure, position, and the last forecast point. */
    private static String describe(TyphoonFeed.Storm storm) {
        StringBuilder text = new StringBuilder(String.format(Locale.getDefault(),
                "%s · %s\n%d km/h · %d hPa · %s", storm.name, storm.category, storm.wind, storm.pressure,
                position(storm.lat, storm.lon)));
        if (storm.track != null && !storm.track.isEmpty()) {
            TyphoonFeed.TrackPoint last = storm.track.get(storm.track.size() - 1);
            if (last.forecast) {
                text.append(" → ").append(position(last.lat, last.lon));
            }
        }
        return text.toString();
    }

    private static String position(double lat, double lon) {
        return String.format(Locale.getDefault(), "%.1f°%s %.1f°%s", Math.abs(lat), lat >= 0 ? "N" : "S",
                Math.abs(lon), lon >= 0 ? "E" : "W");
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, dp(6), 0, dp(6));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
