package callback;

import android.app.Activity;

import androidx.lifecycle.Observer;

import app.weather.data3.WeatherData;

import settings.VideoCacheManager;

/**
 * Closes the city picker once the picked city has been added.
 */
public class CityChangeObserver implements Observer<WeatherData> {
    private final Activity activity;

    public CityChangeObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WeatherData data) {
        if (data == null) {
            return;
        }
        // Handled: the next picker that observes must not see this city again.
        VideoCacheManager.cityLiveData.setValue(null);
        activity.finish();
    }
}
