package app.weather.data;

import android.content.res.AssetManager;

/**
 * Gives the data layer the application's resources without passing a Context around.
 * WeatherApi.setApplication must have run first.
 */
public class AppContextHolder {

    public static AssetManager getAssets() {
        return WeatherApi.application.getAssets();
    }
}
