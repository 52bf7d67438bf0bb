package viewutil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.weather.base.WeatherBase;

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

    public static void notifyDataSourceChanged() {
        WeatherBase.application.sendBroadcast(new Intent(ACTION_DATA_SOURCE_CHANGED)
                .setPackage(WeatherBase.application.getPackageName()));
    }
}
