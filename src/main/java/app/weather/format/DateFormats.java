/*
 * Builds date and time formatters from stored user settings, and trims a city's forecast lists so
 * they start at the current day or hour in that city's time zone. The trimming relies on
 * daysBetween and hoursBetween. Both round each instant down to the start of its day or hour by
 * formatting and reparsing, so they count calendar units rather than elapsed time.
 */
package app.weather.format;

import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.LifeIndexEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {
    /**
     * A minute-precision key pattern in Locale.US, so digits do not depend on the device language.
     * This single static instance is used by minutesBetween in the default time zone.
     */
    public static final SimpleDateFormat KEY_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.US);

    public static SimpleDateFormat createDateFormat(TimeZone timeZone) {
        // Removes the year whether it leads or trails. For example, "yyyy/MM/dd" becomes "MM/dd"
        // and "dd/MM/yyyy" becomes "dd/MM".
        String sdf = SettingsStore.getDate().replace("yyyy/", "").replace("/yyyy", "");

        SimpleDateFormat dateFormat = new SimpleDateFormat(sdf, Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    // 获取日期加加国家的单位名称
    public static String getDayUnitSuffix() {
        // "th" is a generic English ordinal that formatDateTime later corrects to st, nd or rd;
        // languages not listed get no suffix.
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "en":
            case "pt":
            case "de":
            case "fr":
            case "es":
                return "th";
            case "zh":
            case "ja":
                return "日";
            case "ko":
                return "일";
            default:
                return "";
        }
    }
    public static SimpleDateFormat createHourFormat(TimeZone timeZone) {
        // In 12-hour mode this shows only the hour and the marker, such as "3 PM", while
        // createTimeFormat adds minutes, as in "3:05PM".
        SimpleDateFormat dateFormat = new SimpleDateFormat(SettingsStore.is24HourFormat() ? "HH:mm" : "h a", Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    public static SimpleDateFormat createTimeFormat(TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(SettingsStore.is24HourFormat() ? "HH:mm" : "h:mma", Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    public static String formatDateTime(long time, TimeZone timeZone) {
        // The year is dropped and slashes become spaces; for example, "MM/dd/yyyy" becomes "MM
        // dd".
        String datePattern = SettingsStore.getDate().replace("yyyy/", "").replace("/yyyy", "").replace("/", " ");
        // The suffix is quoted so SimpleDateFormat prints it literally: "MM dd" becomes "MM
        // d'th'", or "MM d" when the suffix is empty.
        datePattern = datePattern.replace("dd", getDayUnitSuffix().isEmpty() ? "d" : "d'" + getDayUnitSuffix() + "'");
        // The full month name uses the default locale, so "MMMM d'th' hh:mma" gives something like
        // "May 1th 09:30AM" before the fix below.
        datePattern = datePattern.replace("MM", "MMMM");

        String timePattern = "";
        if (SettingsStore.is24HourFormat()) {
            timePattern = "HH:mm";
        } else {
            timePattern = "hh:mma";
        }
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(datePattern + " " + timePattern, Locale.getDefault());
        dateTimeFormat.setTimeZone(timeZone);
        String ret = dateTimeFormat.format(new Date(time));

        // 英文要特别处理Th词尾（比如：May 1th, May 21th, May 22th）
        if (ret.contains("1th")) {
            // The leading space in " 1th" leaves "11th" alone, while "21th" and "31th" are matched
            // on their own. For example, "May 22th" becomes "May 22nd", but "May 12th" stays as it
            // is.
            ret = ret.replace(" 1th", " 1st").replace("21th", "21st").replace("31th", "31st");
        } else if (ret.contains("2th")) {
            ret = ret.replace(" 2th", " 2nd").replace("22th", "22nd");
        } else if (ret.contains("3th")) {
            ret = ret.replace(" 3th", " 3rd").replace("23th", "23rd");
        }
        return ret;
    }

    public static ArrayList<DailyWeatherEntity> getDailyForecasts(WeatherData weatherData) {
        List<DailyWeatherEntity> allList = weatherData.getDailyWeathers();

        ArrayList<DailyWeatherEntity> afterList = new ArrayList<>();
        TimeZone timeZone = weatherData.getCityEntity().getTimeZone();
        boolean hourRequested = false;
        long currentTime = System.currentTimeMillis();
        // Skips only the leading entries dated before today in the city's zone; once one entry is
        // kept, every later entry is kept without a check. For example, [yesterday, today,
        // tomorrow] gives [today, tomorrow].
        for (DailyWeatherEntity entity : allList) {
            if (!hourRequested) {
                if (DateFormats.daysBetween(entity.getTimeMillis(), currentTime, timeZone) < 0) {
                    continue;
                }
            }
            hourRequested = true;
            afterList.add(entity);
        }
        return afterList;
    }

    public static ArrayList<HourlyWeatherEntity> getHourlyForecasts(WeatherData weatherData, int... limit) {
        List<HourlyWeatherEntity> allList = weatherData.getHourlyWeathers();
        ArrayList<HourlyWeatherEntity> afterList = new ArrayList<>();
        TimeZone timeZone = weatherData.getCityEntity().getTimeZone();
        // The optional first limit value caps the result; without one the cap is 99.
        int maxCount = limit.length == 0 ? 99 : limit[0];
        boolean hourRequested = false;
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < allList.size(); i++) {
            HourlyWeatherEntity entity = allList.get(i);
            if (afterList.size() >= maxCount) {
                break;
            }
            if (!hourRequested) {
                int dif = DateFormats.hoursBetween(entity.getTime(), currentTime, timeZone);
                if (dif < 0) {
                    continue;
                }
            }
            hourRequested = true;
            afterList.add(entity);
        }
        return afterList;
    }

    public static ArrayList<LifeIndexEntity> getLifeIndexes(WeatherData weatherData, int... limit) {
        List<LifeIndexEntity> allList = weatherData.getLifeIndexes();
        ArrayList<LifeIndexEntity> afterList = new ArrayList<>();
        TimeZone timeZone = weatherData.getCityEntity().getTimeZone();
        int maxCount = limit.length == 0 ? 99 : limit[0];
        long lastDaysBetween = -1;
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < allList.size(); i++) {
            LifeIndexEntity entity = allList.get(i);
            if (afterList.size() >= maxCount) {
                break;
            }
            // Keeps entries dated today, plus any entry whose time equals the last kept entry's
            // time. lastDaysBetween starts at -1, so the first kept entry must be dated today.
            if (lastDaysBetween == entity.getTime() || daysBetween(entity.getTime(), currentTime, timeZone) == 0) {
                afterList.add(entity);
                lastDaysBetween = entity.getTime();
            }
        }
        return afterList;
    }

    /**
     * Returns a minus b in calendar days in the given zone, negative when aDate is earlier. For
     * example, 23:00 yesterday against 01:00 today gives -1, although only two hours apart. A
     * parse failure gives 0.
     */
    public static int daysBetween(long aDate, long bDate, TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        formatter.setTimeZone(timeZone);
        String aDateStr = formatter.format(new Date(aDate));
        String bDateStr = formatter.format(new Date(bDate));
        long days = 0;
        try {
            Date aDateParse = formatter.parse(aDateStr);
            Date bDateParse = formatter.parse(bDateStr);
            days = (aDateParse.getTime() - bDateParse.getTime()) / 1000 / 3600 / 24;
        } catch (ParseException e) {
            // 解析失败时返回0
        }
        return (int) days;
    }

    public static int hoursBetween(long hourTime, long timeNow, TimeZone timeZone) {
        // Same method as daysBetween, truncated to the hour: 10:59 against 11:01 gives -1.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.US);
        formatter.setTimeZone(timeZone);
        String hourDateStr = formatter.format(new Date(hourTime));
        String timeNowStr = formatter.format(new Date(timeNow));
        long hours = 0;
        try {
            Date aDateParse = formatter.parse(hourDateStr);
            Date bDateParse = formatter.parse(timeNowStr);
            hours = (aDateParse.getTime() - bDateParse.getTime()) / 1000 / 3600;
        } catch (ParseException e) {
            // 解析失败时返回0
        }
        return (int) hours;
    }

    public static int minutesBetween(long hourTime, long timeNow) {
        // Uses the shared key formatter, so seconds are dropped and the default time zone applies.
        SimpleDateFormat formatter = KEY_FORMAT;
        String hourDateStr = formatter.format(new Date(hourTime));
        String timeNowStr = formatter.format(new Date(timeNow));
        long minutes = 0;
        try {
            Date aDateParse = formatter.parse(hourDateStr);
            Date bDateParse = formatter.parse(timeNowStr);
            minutes = (aDateParse.getTime() - bDateParse.getTime()) / 1000 / 60;
        } catch (ParseException e) {
            // 解析失败时返回0
        }
        return (int) minutes;
    }
}
