package helper;

import app.citylist.SettingsStore;

/**
 * The opacity of the screens' background shade, a percentage kept with the app's settings.
 */
public class BackgroundUtils {
    public static final String KEY_ALPHA = "background.alpha";
    public static final int DEFAULT_ALPHA = 60;

    public static int getAlpha() {
        return SettingsStore.getPreferences().getInt(KEY_ALPHA, DEFAULT_ALPHA);
    }
}
