package settings;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import app.background.BackgroundManager;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.App;

/**
 * Values the screens hand to each other.
 */
public class VideoCacheManager {
    /**
     * The city last picked in the Japanese city list, once it has been added; null when none is
     * pending.
     */
    public static final MutableLiveData<WeatherData> cityLiveData = new MutableLiveData<>();

    /**
     * The blurred background of the current weather and theme, for a screen to draw on its window;
     * taken afresh each time a screen starts observing it.
     */
    public static final MutableLiveData<Drawable> backgroundData = new MutableLiveData<Drawable>() {
        @Override
        protected void onActive() {
            setValue(ContextCompat.getDrawable(App.instance, BackgroundManager.blurBackground));
        }
    };
}
