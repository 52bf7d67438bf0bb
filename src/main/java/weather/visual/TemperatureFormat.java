/*
 * Converts Celsius values to the unit chosen in the shared weather config and formats them as
 * rounded text with a degree symbol.
 */
package weather.visual;

import app.weather.core.base.WeatherConfig;

public class TemperatureFormat {

    public static double toDisplayTemp(double tempC) {
        // Example: 20°C is shown as 68.0 when the config is not Celsius.
        return WeatherConfig.current.isCelsius() ? tempC : (tempC * 1.8 + 32.0);
    }

    public static int roundedDisplayTemp(double tempC) {
        // Math.round rounds halves up: 20.5 gives 21 and -0.5 gives 0.
        return (int) Math.round(toDisplayTemp(tempC));
    }

    public static String formatRange(double highC, double lowC, boolean showUnit) {
        int h = roundedDisplayTemp(highC);
        int l = roundedDisplayTemp(lowC);
        boolean isCelsius = WeatherConfig.current.isCelsius();
        // Without showUnit only a bare degree sign is appended, in either unit.
        String unit = showUnit ? (isCelsius ? "\u2103" : "\u2109") : "\u00B0";
        // Example in Fahrenheit with highC 25 and lowC 15: "77/59" followed by the Fahrenheit
        // symbol.
        return h + "/" + l + unit;
    }

    public static String formatTemp(double tempC, boolean showUnit) {
        int t = roundedDisplayTemp(tempC);
        boolean isCelsius = WeatherConfig.current.isCelsius();
        String unit = showUnit ? (isCelsius ? "\u2103" : "\u2109") : "\u00B0";
        return t + unit;
    }
}
