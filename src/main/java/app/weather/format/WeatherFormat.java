/*
 * Turns stored metric weather values into display numbers and strings, with the formatters reading
 * the user's unit choices from SettingsStore on each call, so a changed setting shows on the next
 * format. Temperatures arrive in Celsius, rainfall in millimetres or centimetres, wind in km/h,
 * heights in metres and distances in kilometres. Each formatter converts the value, then rounds it
 * or prints one decimal, and joins the unit with no space. The precipitation helpers take the
 * highest of several per-type chances. The nested BeaufortScale turns km/h into a force number by
 * converting to the chosen wind unit and counting the ascending limits reached, and
 * formatWindSpeed can append its label.
 */
package app.weather.format;

import app.weather.base.WeatherBase;
import app.citylist.SettingsStore;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import java.util.Locale;

public class WeatherFormat {
    /**
     * Uses the day fields until the day's end time passes, then the night fields. getDayEndTime is
     * compared with System.currentTimeMillis, so it must be in epoch milliseconds.
     */
    public static int getDailyPrecipitationProbability(DailyWeatherEntity daily) {
        if (System.currentTimeMillis() < daily.getDayEndTime()) {
            return getDailyDayPrecipitationProbability(daily);
        }

        return getDailyNightPrecipitationProbability(daily);
    }

    public static int getHourlyPrecipitationProbability(HourlyWeatherEntity hourly) {
        // Thunder is not part of the hourly maximum. The cast truncates, so a top chance of 42.9
        // gives 42.
        return (int) maxOf(hourly.getRainProbability(), hourly.getSnowProbability(), hourly.getIceProbability());
    }

    /**
     * Takes the highest of the four daytime chances, so rain 30, snow 10, ice 0 and thunder 55
     * give 55.
     */
    public static int getDailyDayPrecipitationProbability(DailyWeatherEntity daily) {
        return (int) maxOf(daily.getDayRainProbability(), daily.getDaySnowProbability(),
                daily.getDayIceProbability(), daily.getDayThunderProbability());
    }

    public static int getDailyNightPrecipitationProbability(DailyWeatherEntity daily) {
        return (int) maxOf(daily.getNightRainProbability(), daily.getNightSnowProbability(),
                daily.getNightIceProbability(), daily.getNightThunderProbability());
    }

    public static double maxOf(double... values) {
        // An empty argument list gives 0.0. A NaN after the first value is never picked because
        // the < comparison is false, while a NaN in first place is returned.
        if (values.length == 0) {
            return 0.0;
        }

        double max = values[0];
        for (int i = 1; i < values.length; i++) {
            if (max < values[i]) {
                max = values[i];
            }
        }

        return max;
    }

    public static double toDisplayTemperature(double celsiusTemperature) {
        // Fahrenheit is C × 1.8 + 32 and is not rounded here: 20 gives 68.0 and -40 stays -40.0.
        return SettingsStore.isTempCelsius() ? celsiusTemperature : celsiusTemperature * 1.8d + 32.0d;
    }

    public static String formatTemperatureRange(double celsiusHigh, double celsiusLow, boolean showUnit) {
        // The setting is read once, so both converted values and the unit letter agree even if the
        // setting changes meanwhile.
        boolean isCelsius = SettingsStore.isTempCelsius();
        double firstValue = isCelsius ? celsiusHigh : (celsiusHigh * 1.8d) + 32.0d;
        double secondValue = isCelsius ? celsiusLow : (celsiusLow * 1.8d) + 32.0d;

        // Rounds by adding 0.5 and flooring. 21.5 gives 22, -3.7 gives -4 and
        // -0.6 gives -1. The output looks like "22°/14°", with "C" or "F" appended when showUnit is
        // set.
        String value = ((int) Math.floor(firstValue + 0.5d)) + "°/" + ((int) Math.floor(secondValue + 0.5d)) + "°";
        if (showUnit) {
            value = value + (isCelsius ? "C" : "F");
        }

        return value;
    }

    public static String formatDailyTemperatureRange(DailyWeatherEntity daily, boolean showUnit) {
        // The maximum goes first, so the string reads high over low.
        return formatTemperatureRange(daily.getMaxTemperature(), daily.getMinTemperature(), showUnit);
    }

    public static String formatTemperature(double celsiusTemperature, boolean showUnit) {
        boolean isCelsius = SettingsStore.isTempCelsius();
        double temperature = isCelsius ? celsiusTemperature : (celsiusTemperature * 1.8d) + 32.0d;

        // Uses the same half-up rounding as the range. 20.3 °C in Fahrenheit is 68.54, which
        // becomes 69.04 after adding 0.5 and floors to 69, giving "69°" or "69°F".
        String value = ((int) Math.floor(temperature + 0.5d)) + "°";
        if (showUnit) {
            value = value + (isCelsius ? "C" : "F");
        }

        return value;
    }

    public static String formatHourlyTemperature(HourlyWeatherEntity hourly, boolean showUnit) {
        double temperature = hourly.getTemperature();
        return formatTemperature(temperature, showUnit);
    }

    public static String formatRainfall(double millimeters) {
        String value;
        String unit;
        // Setting 0 selects inches, 1 centimetres and any other value millimetres. Values print
        // with one decimal in Locale.US, so the separator is always a dot.
        switch (SettingsStore.getPrecipitationUnit()) {
            case 0:
                // inches
                value = String.format(Locale.US, "%.1f", millimeters * 0.0393701009452343d);
                unit = "in";
                break;
            case 1:
                // centimeters
                value = String.format(Locale.US, "%.1f", millimeters * 0.10000000149011612d);
                unit = "cm";
                break;
            default:
                // millimeters
                value = String.format(Locale.US, "%.1f", millimeters);
                unit = "mm";
                break;
        }

        // With one decimal, ".0" can only be the fractional part, so whole numbers lose it. 25.4
        // mm in inches is 1.0000006, printed "1.0" and returned as "1in", while 2.5 mm stays
        // "2.5mm".
        value = value.replace(".0", "");
        return value + unit;
    }

    public static String formatRainfallFromCm(double centimeters) {
        // Scales to millimetres first, so 2.54 cm becomes 25.4 mm and follows the same unit rules.
        return formatRainfall(centimeters * 10d);
    }

    public static String formatMetersOrFeet(double meters) {
        String value;
        String unit;
        // Any nonzero getCeilingUnit selects metres and 0 selects feet, so 10 m gives "32.8ft".
        if (SettingsStore.getCeilingUnit() != 0) {
            // meters
            value = String.format(Locale.US, "%.1f", meters);
            unit = "m";
        } else {
            // feet
            value = String.format(Locale.US, "%.1f", meters * 3.2808399200439453d);
            unit = "ft";
        }

        // Whole results drop ".0", so 3 m gives "3m" when metres are chosen.
        value = value.replace(".0", "");
        return value + unit;
    }

    public static String formatWindSpeed(double kilometersPerHour, boolean showLevel) {
        String speed;

        try {
            String value;
            String unit;
            // Setting 0 selects mph, 1 metres per second and any other value km/h, the same
            // mapping convertSpeedToUnit and beaufortForce use.
            switch (SettingsStore.getWindSpeedUnit()) {
                case 0:
                    // miles per hour
                    value = String.format(Locale.US, "%.1f", kilometersPerHour * 0.6213710904121399d);
                    unit = "mph";
                    break;
                case 1:
                    // meters per second
                    value = String.format(Locale.US, "%.1f", kilometersPerHour * 0.2777777910232544d);
                    unit = "m/s";
                    break;
                default:
                    // kilometers per hour
                    value = String.format(Locale.US, "%.1f", kilometersPerHour);
                    unit = "km/h";
                    break;
            }

            value = value.replace(".0", "");
            speed = value + unit;
        } catch (NullPointerException e) {
            // If the unit lookup or formatting throws NullPointerException, it is reported and the
            // speed falls back to km/h, rounded half up by truncation: 12.6 gives "13km/h".
            WeatherBase.SystemInfo.reportCrash(e);
            speed = ((int) (kilometersPerHour + 0.5d)) + "km/h";
        }

        // The level is computed from the km/h input, not from the printed text. 25 km/h with km/h
        // chosen gives "25km/h Force4" in English.
        if (showLevel) {
            int beaufortForce = BeaufortScale.beaufortForce(kilometersPerHour);
            speed = speed + " " + BeaufortScale.formatBeaufortLabel(beaufortForce);
        }

        return speed;
    }

    public static int convertSpeedToUnit(double kilometersPerHour) {
        double speed;
        switch (SettingsStore.getWindSpeedUnit()) {
            case 0:
                // miles per hour
                speed = kilometersPerHour * 0.6213710904121399d;
                break;
            case 1:
                // meters per second
                speed = kilometersPerHour * 0.2777777910232544d;
                break;
            default:
                // kilometers per hour
                speed = kilometersPerHour;
                break;
        }

        // The cast truncates toward zero, so 20 km/h shown in mph is 12.43 and becomes 12.
        return (int) speed;
    }

    /**
     * Holds the upper limits per unit, indexed by force. Each table must ascend, because counting
     * stops at the first unmet limit. countBelowThresholds reads only entries 0 to 11.
     */
    public static class BeaufortScale {
        /**
         * Entry i is the lowest speed that reaches force i + 1. For example, 29 km/h is where
         * force 5 starts.
         */
        public static float[] kmhLimits = new float[13];
        public static float[] mphLimits = new float[13];
        public static float[] msLimits = new float[13];
        public static float[] knotLimits = new float[13];

        static {
            // Beaufort wind scale limits per speed unit
            float[] displayLimits = kmhLimits;
            displayLimits[0] = 3.0f;
            displayLimits[1] = 6.0f;
            displayLimits[2] = 12.0f;
            displayLimits[3] = 20.0f;
            displayLimits[4] = 29.0f;
            displayLimits[5] = 39.0f;
            displayLimits[6] = 50.0f;
            displayLimits[7] = 62.0f;
            displayLimits[8] = 75.0f;
            displayLimits[9] = 89.0f;
            displayLimits[10] = 103.0f;
            displayLimits[11] = 118.0f;
            displayLimits[12] = 1.0f;

            float[] mphDisplayLimits = mphLimits;
            mphDisplayLimits[0] = 2.0f;
            mphDisplayLimits[1] = 4.0f;
            mphDisplayLimits[2] = 8.0f;
            mphDisplayLimits[3] = 13.0f;
            mphDisplayLimits[4] = 19.0f;
            mphDisplayLimits[5] = 25.0f;
            mphDisplayLimits[6] = 32.0f;
            mphDisplayLimits[7] = 39.0f;
            mphDisplayLimits[8] = 47.0f;
            mphDisplayLimits[9] = 55.0f;
            mphDisplayLimits[10] = 64.0f;
            mphDisplayLimits[11] = 73.0f;
            mphDisplayLimits[12] = 1.0f;

            float[] msDisplayLimits = msLimits;
            msDisplayLimits[0] = 0.3f;
            msDisplayLimits[1] = 1.6f;
            msDisplayLimits[2] = 3.4f;
            msDisplayLimits[3] = 5.6f;
            msDisplayLimits[4] = 8.0f;
            msDisplayLimits[5] = 10.8f;
            msDisplayLimits[6] = 13.9f;
            msDisplayLimits[7] = 17.2f;
            msDisplayLimits[8] = 20.8f;
            msDisplayLimits[9] = 24.5f;
            msDisplayLimits[10] = 28.5f;
            msDisplayLimits[11] = 32.7f;
            msDisplayLimits[12] = 0.1f;

            float[] knotDisplayLimits = knotLimits;
            knotDisplayLimits[0] = 1.0f;
            knotDisplayLimits[1] = 4.0f;
            knotDisplayLimits[2] = 7.0f;
            knotDisplayLimits[3] = 11.0f;
            knotDisplayLimits[4] = 17.0f;
            knotDisplayLimits[5] = 22.0f;
            knotDisplayLimits[6] = 28.0f;
            knotDisplayLimits[7] = 34.0f;
            knotDisplayLimits[8] = 41.0f;
            knotDisplayLimits[9] = 48.0f;
            knotDisplayLimits[10] = 56.0f;
            knotDisplayLimits[11] = 64.0f;
            knotDisplayLimits[12] = 1.0f;
        }

        public static String formatBeaufortLabel(int beaufortForce) {
            // Picks the label by the default locale's language. English gives "Force4", Japanese
            // puts a word before the number, and Chinese puts a character after it that depends on
            // whether the country is CN. Any other language gives "Lv.4". There is no space
            // between word and number.
            String language = Locale.getDefault().getLanguage();
            switch (language) {
                case "en":
                    return "Force" + beaufortForce;
                case "ja":
                    return "風力" + beaufortForce;
                case "zh":
                    return "CN".equals(Locale.getDefault().getCountry()) ? beaufortForce + "\u7ea7" : beaufortForce + "\u7d1a";
                default:
                    return "Lv." + beaufortForce;
            }
        }

        /**
         * Converts to the chosen unit, then counts the thresholds reached, giving 0 to 12. 25 km/h
         * reaches 3, 6, 12 and 20 but not 29, so the force is 4.
         */
        public static int beaufortForce(double kilometersPerHour) {
            float[] thresholds;
            double speed;
            // In mph, 25 km/h becomes 15.53, which reaches 2, 4, 8 and 13 but not 19, so the force
            // is still 4.
            switch (SettingsStore.getWindSpeedUnit()) {
                case 0:
                    speed = kilometersPerHour * 0.621371192237d;
                    thresholds = mphLimits;
                    break;
                case 1:
                    speed = kilometersPerHour * 0.2777778d;
                    thresholds = msLimits;
                    break;
                default:
                    speed = kilometersPerHour;
                    thresholds = kmhLimits;
                    break;
            }
            return countBelowThresholds(speed, thresholds);
        }

        // Counts the leading thresholds reached, stopping at the first one that is not.
        public static int countBelowThresholds(double speed, float[] thresholds) {
            // Speeds below the first threshold give 0, e.g. 2 km/h against the km/h table.
            int count = 0;
            // Stops after index 11, so any speed at or above thresholds[11] gives 12.
            for (int i = 0; i < 12 && speed >= thresholds[i]; i++) {
                count++;
            }
            return count;
        }
    }

    public static String formatDistanceKm(double kilometers) {
        String value;
        String unit;
        // A nonzero getVisibilityUnit shows kilometres and 0 shows miles. 10 km gives "6.2miles", with
        // no space before the unit.
        if (SettingsStore.getVisibilityUnit() != 0) {
            value = String.format(Locale.US, "%.1f", kilometers);
            unit = "km";
        } else {
            value = String.format(Locale.US, "%.1f", kilometers * 0.6213710904121399d);
            unit = "miles";
        }
        // 5 km prints "5.0" and becomes "5km".
        value = value.replace(".0", "");
        return value + unit;
    }
}
