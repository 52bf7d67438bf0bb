package formatter;

import java.util.Locale;

/**
 * Names of countries as the screens show them.
 */
public class CityNameFormatter {

    /** The country's name in the device language, from its ISO code. */
    public static String format(String countryCode) {
        return new Locale("", countryCode == null ? "" : countryCode).getDisplayCountry();
    }
}
