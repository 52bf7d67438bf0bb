package settings;

import app.citylist.SettingsStore;

/**
 * The "prepare for the day" settings as the screens read them, over SettingsStore.
 */
public class AppSettings {
    public static final int UNIT_CELSIUS = 0;
    public static final int UNIT_FAHRENHEIT = 1;

    /** UNIT_CELSIUS or UNIT_FAHRENHEIT. */
    public static int getTemperatureUnit() {
        return SettingsStore.isTempCelsius() ? UNIT_CELSIUS : UNIT_FAHRENHEIT;
    }

    /** The coat threshold in °C: a day whose low is at or below it needs a coat. */
    public static int getCoatAdviceOption() {
        return SettingsStore.getCoatTemp();
    }

    /** The umbrella kinds as bits: 2 rain, 4 snow, 8 thunder; 0 turns the umbrella advice off. */
    public static int getAdviceFlags() {
        return SettingsStore.getUmbrellaType();
    }

    /** The precipitation probability (%) from which an umbrella is advised; 0 advises it always. */
    public static int getUmbrellaAdviceOption() {
        return SettingsStore.getUmbrellaProb();
    }

    /** Records that the device was located on the first-run location page. */
    public static void setLocated(boolean located) {
        SettingsStore.getPreferences().edit().putBoolean("located", located).apply();
    }
}
