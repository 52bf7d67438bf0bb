/*
 * Base page that loads notices in the background and lists them as plain text rows. onCreateView
 * builds a status line and a scrolling column in code. onViewCreated picks the coordinates, runs
 * the subclass's loadNotices on WeatherBase.executor and posts the result back to the main thread.
 * There, showNotices fills the column or shows the load-failure text. Subclasses can turn a JSON
 * stream into the list with readNotices.
 */
package jpinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.weather.base.WeatherBase;

import base.BaseActivity;

import citydata.WeatherLocation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

/**
 * A page of Japan information notices (time, title, text) near a point: the KEY_LATITUDE and
 * KEY_LONGITUDE arguments, else the host screen's city. Each page says which feed it reads.
 */
public abstract class NoticeListFragment extends Fragment {
    public static final String KEY_LATITUDE = "KEY_LATITUDE";
    public static final String KEY_LONGITUDE = "KEY_LONGITUDE";

    /**
     * Gson fills these public fields by name from the JSON; time is in epoch milliseconds, since
     * showNotices passes it straight to Date.
     */
    public static class Notice {
        public long time;
        public String title, text;
    }

    /**
     * Both views are created in onCreateView and then changed only by showNotices on the main
     * thread.
     */
    public TextView statusText;
    public LinearLayout noticeList;

    /** The notices near the point, or null when they cannot be had. Runs off the main thread. */
    protected abstract List<Notice> loadNotices(double latitude, double longitude);

    /** Reads a JSON list of notices and closes the stream; null for no stream or a bad answer. */
    protected static List<Notice> readNotices(InputStream in) {
        if (in == null) {
            return null;
        }
        // try-with-resources closes the reader, and with it the stream, on success and on failure
        // alike.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Notice>>() {
            }.getType());
        } catch (Exception e) {
            // Any read or parse failure, such as malformed JSON, comes back as null, the same as a
            // missing stream, so the page then shows the failure text.
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Sixteen dp of padding on the sides and bottom; at density 2.0 that is 32 pixels.
        int padding = dp(16);
        root.setPadding(padding, 0, padding, padding);
        statusText = new TextView(inflater.getContext());
        statusText.setTextColor(Color.WHITE);
        root.addView(statusText);
        noticeList = new LinearLayout(inflater.getContext());
        noticeList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(noticeList);
        root.addView(scroll);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // NaN marks that no location was found, and it is the only value the background task
        // checks before loading.
        double latitude = Double.NaN, longitude = Double.NaN;
        Bundle args = getArguments();
        // Only the latitude key is tested; if the longitude key is missing, getDouble returns 0.0
        // for it.
        if (args != null && args.containsKey(KEY_LATITUDE)) {
            latitude = args.getDouble(KEY_LATITUDE);
            longitude = args.getDouble(KEY_LONGITUDE);
        } else if (getActivity() instanceof BaseActivity) {
            WeatherLocation location = ((BaseActivity) getActivity()).getWeatherLocation();
            if (location != null) {
                latitude = location.cityInfo.latitude;
                longitude = location.cityInfo.longitude;
            }
        }
        // Copies the values into effectively final locals, because the lambda below cannot capture
        // the reassigned latitude and longitude.
        double lat = latitude, lon = longitude;
        Handler main = new Handler(Looper.getMainLooper());
        WeatherBase.executor.execute(() -> {
            List<Notice> notices = Double.isNaN(lat) ? null : loadNotices(lat, lon);
            // Views may only be touched on the main thread, so the result, even a null one, goes
            // through the main-looper Handler.
            main.post(() -> showNotices(notices));
        });
    }

    private void showNotices(List<Notice> notices) {
        // The view may have been destroyed while loading ran, so a late result is dropped rather
        // than applied to views that no longer exist.
        if (getView() == null) {
            return;
        }
        noticeList.removeAllViews();
        // Clearing the rows and resetting the status first means a second call replaces the shown
        // list rather than adding to it; an empty list leaves both blank.
        statusText.setText(notices == null ? getString(R.string.fenvaro_fail_to_load) : "");
        if (notices == null) {
            return;
        }
        java.text.DateFormat format = DateFormat.getDateFormat(requireContext());
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(requireContext());
        for (Notice notice : notices) {
            TextView row = new TextView(requireContext());
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(0, dp(8), 0, dp(8));
            Date date = new Date(notice.time);
            // Each row shows the title on the first line, then the locale-formatted date and time,
            // two spaces and the text.
            row.setText(notice.title + "\n" + format.format(date) + " " + timeFormat.format(date) + "  " + notice.text);
            noticeList.addView(row);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 8 dp at density 2.625 gives 21, and 16 dp gives 42.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
