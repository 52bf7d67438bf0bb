package app.weather.sdk.core.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Freshness checks for stored weather data. Each returns true while data stored at updateTime is
 * still current at now, i.e. it need not be fetched again (this is how WeatherData's
 * is*UpToDate() methods read them). Times are epoch ms, compared on the city's local clock.
 */
public class TimeUtils {

    /**
     * True when both times fall into the same block of hours of the local day; blocks start at
     * midnight. Example with hours 3: data from 13:10 stays current until 15:00.
     */
    public static boolean isOutdatedIn(long updateTime, long now, TimeZone timeZone, int hours) {
        if (hours <= 0 || now < updateTime) {
            return false;
        }
        Calendar update = calendar(updateTime, timeZone);
        Calendar current = calendar(now, timeZone);
        return sameDay(update, current)
                && update.get(Calendar.HOUR_OF_DAY) / hours == current.get(Calendar.HOUR_OF_DAY) / hours;
    }

    /**
     * True when both times fall on the same local date.
     */
    public static boolean isOutdatedDaily(long updateTime, long now, TimeZone timeZone) {
        if (now < updateTime) {
            return false;
        }
        return sameDay(calendar(updateTime, timeZone), calendar(now, timeZone));
    }

    /**
     * True when both times fall into the same unit of the given Calendar field: Calendar.DATE
     * (or DAY_OF_YEAR) for the same day, Calendar.AM_PM for the same half day,
     * Calendar.HOUR_OF_DAY (or HOUR) for the same hour. Other fields give false.
     */
    public static boolean isOutdatedByType(long updateTime, long now, TimeZone timeZone, int field) {
        if (now < updateTime) {
            return false;
        }
        Calendar update = calendar(updateTime, timeZone);
        Calendar current = calendar(now, timeZone);
        if (!sameDay(update, current)) {
            return false;
        }
        switch (field) {
            case Calendar.DATE:
            case Calendar.DAY_OF_YEAR:
                return true;
            case Calendar.AM_PM:
                return update.get(Calendar.AM_PM) == current.get(Calendar.AM_PM);
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                return update.get(Calendar.HOUR_OF_DAY) == current.get(Calendar.HOUR_OF_DAY);
            default:
                return false;
        }
    }

    private static Calendar calendar(long time, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
