package viewutil;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.weather.base.WeatherBase;
import settings.AppSettings;

import weather.forecast.trend.alert.R;

/**
 * View lookups and app-wide notices for the screens.
 */
public class ViewUtils {
    /** Broadcast (to this app only) sent when a city's data source changed. */
    public static final String ACTION_DATA_SOURCE_CHANGED = "weather.forecast.trend.alert.DATA_SOURCE_CHANGED";

    /** The first view with this id among the children of the given view (not the view itself). */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The city's daily forecasts from today on. */
    public static java.util.List<ixsanix.app.weather.base.entities.DailyWeatherEntity> getForecastList(
            citydata.WeatherLocation location) {
        return app.weather.format.DateFormats.getDailyForecasts(location.weatherData);
    }

    /** The items of the list from the given index on (a new list; empty when there are none). */
    public static <T> java.util.List<T> getItemsFrom(java.util.List<T> list, int from) {
        if (list == null || from >= list.size()) {
            return new java.util.ArrayList<>(0);
        }
        return new java.util.ArrayList<>(list.subList(from, list.size()));
    }

    /**
     * Coat advice for today: the low and the threshold, or an empty string when the coat tip is
     * off or today's low stays above coatTemp (°C). The temperatures are written in unit (0 °C,
     * 1 °F).
     */
    public static String getCoatAdvice(citydata.WeatherLocation location, int unit, int coatTemp) {
        java.util.List<ixsanix.app.weather.base.entities.DailyWeatherEntity> days = getForecastList(location);
        if (days.isEmpty() || !app.citylist.SettingsStore.isCoatShown()
                || days.get(0).getMinTemperature() > coatTemp) {
            return "";
        }
        return WeatherBase.application.getString(weather.forecast.trend.alert.R.string.co_coat_advice,
                formatTemperature(days.get(0).getMinTemperature(), unit), formatTemperature(coatTemp, unit));
    }

    private static String formatTemperature(double celsius, int unit) {
        double value = unit == AppSettings.UNIT_CELSIUS ? celsius : celsius * 1.8d + 32.0d;
        return Math.round(value) + (unit == AppSettings.UNIT_CELSIUS ? "°C" : "°F");
    }

    /**
     * Umbrella advice for the day: one line per selected kind of precipitation (rain, snow,
     * thunder) whose day or night probability reaches minProbability, with that probability. A
     * minProbability of 0 lists every selected kind. Empty when the advice is off or no kind
     * qualifies.
     */
    public static String getUmbrellaAdvice(ixsanix.app.weather.base.entities.DailyWeatherEntity day, boolean enabled,
            boolean rain, boolean snow, boolean thunder, int minProbability) {
        if (!enabled) {
            return "";
        }
        StringBuilder advice = new StringBuilder();
        appendProbability(advice, rain, weather.forecast.trend.alert.R.string.w10_data_rain_prob,
                Math.max(day.getDayRainProbability(), day.getNightRainProbability()), minProbability);
        appendProbability(advice, snow, weather.forecast.trend.alert.R.string.w10_data_snow_prob,
                Math.max(day.getDaySnowProbability(), day.getNightSnowProbability()), minProbability);
        appendProbability(advice, thunder, weather.forecast.trend.alert.R.string.w10_data_thunder_prob,
                Math.max(day.getDayThunderProbability(), day.getNightThunderProbability()), minProbability);
        return advice.toString();
    }

    private static void appendProbability(StringBuilder advice, boolean selected, int nameRes, int probability,
            int minProbability) {
        if (!selected || probability < minProbability) {
            return;
        }
        if (advice.length() > 0) {
            advice.append('\n');
        }
        advice.append(WeatherBase.application.getString(weather.forecast.trend.alert.R.string.co_advice_probability,
                WeatherBase.application.getString(nameRes), probability));
    }

    /** Records that a page of information was shown. */
    public static void notifyShown() {
        Log.d("ViewUtils", "page shown");
    }

    /** Shows the fragment in the screen's fragment_layout, in place of the one there. */
    public static void replaceFragment(Activity activity, Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();
    }

    public static void setTextRes(TextView textView, int resId) {
        textView.setText(resId);
    }

    public static void notifyDataSourceChanged() {
        WeatherBase.application.sendBroadcast(new Intent(ACTION_DATA_SOURCE_CHANGED)
                .setPackage(WeatherBase.application.getPackageName()));
    }
}
