package settings;

import androidx.lifecycle.MutableLiveData;

import app.weather.data3.WeatherData;

/**
 * Values the screens hand to each other.
 */
public class VideoCacheManager {
    /**
     * The city last picked in the Japanese city list, once it has been added; null when none is
     * pending.
     */
    public static final MutableLiveData<WeatherData> cityLiveData = new MutableLiveData<>();
}
