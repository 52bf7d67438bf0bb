/*
 * Builds the RemoteViews for a 5x2 weather home-screen widget and handles the broadcasts its
 * buttons send. buildViews is the entry point. It resolves the configured city, copies the unit,
 * clock and forecast data from WidgetApp into instance fields, then dispatches on the stored style
 * number to one theme builder that reads those fields. So every builder depends on buildViews
 * having run first and set a non-null city. Downloadable themes go through buildThemedViews first:
 * it returns a locked, download or progress view until the theme package is complete, then returns
 * null so the caller falls back to the built-in builder. onReceive turns the change-city and
 * theme-download broadcasts into a background city switch or a download start.
 */
package ixsanix.lib.appwidget.widgetstyle5x2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import ixsanix.lib.appwidget.database.AppWidgetConfig;

import weather.widget.core.DrawableRes;
import weather.widget.core.LayoutRes;
import weather.widget.core.StringRes;
import weather.widget.core.ViewRes;
import weather.widget.core.WidgetApp;
import weather.widget.core.WidgetViews;
import weather.widget.core.theme.ThemeImages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each theme builder returns either a fully populated layout or one of the shared placeholder
 * views from WidgetViews (no-data, default, locked, download, progress).
 */
public class WidgetStyle5x2Imp extends WidgetStyle5x2 {

    /**
     * Replaced on every buildViews call; only the stamp builder reads it, to look up the localized
     * label for today.
     */
    public Context context;

    /**
     * Simple class name, embedded in the change-city action string so that onReceive can match the
     * broadcast back to this class.
     */
    public static final String TAG = WidgetStyle5x2Imp.class.getSimpleName();

    /**
     * Copy of the app's 24-hour setting, taken in buildViews; the builders read it to choose their
     * clock patterns.
     */
    public boolean use24Hour;

    /**
     * When false, each builder converts every temperature it shows with F = C × 1.8 + 32 before
     * rounding, for example 20 becomes 68 and -10 becomes 14.
     */
    public boolean celsius;

    /**
     * App date format string taken in buildViews. The tech and metal builders declare a local
     * SimpleDateFormat with this same name, which hides this field inside those two methods.
     */
    public String dateFormat;

    /**
     * City being drawn. buildViews resets it to null and then resolves it. Builders and the bind
     * helpers dereference it without a check, so they must only run after buildViews has set it.
     */
    public WidgetApp.CityInfo city;

    /**
     * Hourly forecasts for the resolved city, or null. Every builder treats index 0 as the current
     * conditions.
     */
    public List<WidgetApp.HourlyForecast> hourly;

    /**
     * Daily forecasts, or null. Index 0 supplies today's date and high/low, and the following
     * entries feed the next-day rows and lists.
     */
    public List<WidgetApp.DailyForecast> daily;

    @Override
    public RemoteViews buildAlternateViews(Context context, AppWidgetConfig appWidgetConfig, int i) {
        return null;
    }

    /**
     * Synchronized because each call overwrites the shared fields (context, city, hourly, daily
     * and the unit and clock settings), which the theme builders then read. Serializing the calls
     * on this instance stops one build from mixing in another build's city or forecasts.
     */
    @Override
    public synchronized RemoteViews buildViews(Context context, AppWidgetConfig store, int appWidgetId) {
        // Until the app core reports ready, the default placeholder is returned and no field is
        // touched.
        if (!WidgetApp.getInstance().isReady()) return WidgetViews.buildDefaultViews();

        RemoteViews ret = null;
        this.context = context;

        // Clears the previous build's data so that nothing from an earlier city carries into this
        // build.
        city = null;
        hourly = null;
        daily = null;

        // A negative configured index skips the direct lookup and goes straight to
        // resolveCityIndex below.
        int index = store.cityIndex;
        if (index >= 0) {
            city = WidgetApp.getInstance().getCity(index);
        }

        // Second attempt: the stored index is passed to resolveCityIndex. If that index yields a
        // city, it is handed to WidgetStyle5x2.setCityIndex. If no city is found either way, the
        // default fallback views are returned and no builder runs.
        if (city == null) {
            index = WidgetApp.getInstance().resolveCityIndex(index);
            if (index >= 0) {
                city = WidgetApp.getInstance().getCity(index);
            }
            if (city == null) {
                return buildFallbackViews();
            } else {
                WidgetStyle5x2.setCityIndex(index);
            }
        }

        use24Hour = WidgetApp.getInstance().is24HourFormat();
        celsius = WidgetApp.getInstance().isCelsius();
        dateFormat = WidgetApp.getInstance().getDateFormat();
        // Both lists are fetched with the possibly resolved index, so they belong to the city
        // chosen above. Either list can be null; each builder checks the lists it uses before
        // reading them.
        hourly = WidgetApp.getInstance().getHourlyForecasts(index);
        daily = WidgetApp.getInstance().getDailyForecasts(index);

        // Style numbers select the builders. Any unlisted number calls setStyle(0) and then falls
        // through into case 0, so it renders the metal theme. Metal needs no download. Every other
        // case asks buildThemedViews first and uses its built-in builder only when that call
        // returns null, which means the theme package reached 100 percent.
        switch (store.style) {
            default:
                WidgetStyle5x2.setStyle(0);
            case 0:
                return buildMetalTheme();
            case 1:
                // The string resource, theme folder name, md5 string and filter value go unchanged
                // to buildThemedViews and from there into the download intents. The folder name
                // matches the one the corresponding builder passes to ThemeImages.getBitmap.
                ret = buildThemedViews(StringRes.co_summer_style,"summer2", "B3A4D3AD421FD6BFDF141E2310E57BEF", 329137, true);
                return ret != null ? ret:buildSummerTheme();
            case 107:
                ret = buildThemedViews(StringRes.co_black_style,"black", "CB5DF44615B188E9E5A990C480D09E2A",438888, true);
                return ret != null ? ret:buildBlackTheme();
            case 104:
                ret =  buildThemedViews(StringRes.co_technological_style,"tech", "776745BE3D790934CE800EF66FC925BD",434814, true);
                return ret != null ? ret:buildTechTheme();
            case 102:
                ret =  buildThemedViews(StringRes.co_warm_cabin_style,"warmcabin", "0B611E453A9686EF38EC2FBBB6902653",309713, true);
                return ret != null ? ret:buildWarmCabinTheme();
            case 103:
                ret = buildThemedViews(StringRes.co_green_city_style,"greencity", "19C1206E74C7997A08B2E8D3DF5437C0" , 664355, true);
                return ret != null ? ret:buildGreenCityTheme();
            case 105:
                ret = buildThemedViews(StringRes.co_illustration_style,"illustration", "707CD88CF28135FA2877BDA55D08AB59",1144300, true);
                return ret != null ? ret:buildIllustrationTheme();
            case 106:
                ret = buildThemedViews(StringRes.co_japanese_style,"wafuu", "D3DB5932B372956FF96162A6F22C2420",255625, true);
                return ret != null ? ret:buildWafuuTheme();
            case 108:
                ret = buildThemedViews(StringRes.co_earth_style,"earth", "AD088CEBC625F632A09521C896C7776B",457768, true);
                return ret != null ? ret:buildEarthTheme();
            case 109:
                ret = buildThemedViews(StringRes.co_stamp_style,"stamp", "D8B4A9AF7735EB0373FD98DB783725C4",203824, true);
                return ret != null ? ret:buildStampTheme();
        }

    }

    /**
     * Asks WidgetApp for fresh data when hourly has 6 or fewer entries or daily has 4 or fewer. It
     * still renders once there are at least 2 hourly and 4 daily entries, so the widget keeps
     * showing data while a refresh is requested. Below those minimums it returns the no-data
     * views.
     */
    public final RemoteViews buildTechTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }

        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }
        // Lowercased so that the comparisons below match regardless of how the device reports its
        // maker.
        String manufactureName = Build.MANUFACTURER.toLowerCase();
        if (hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 3) return buildEmptyViews();

        RemoteViews views = null;

        // Two specific manufacturer values get the alternate thin2 layout; every other device uses
        // the default thin layout.
        if (manufactureName.equals("oppo") || manufactureName.equals("xiaomi"))
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget08_tek_style_thin2);
        else
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget08_tek_style_thin);

        views.setImageViewBitmap(ViewRes.cow_tek_bg, ThemeImages.getBitmap("widget05_bg_backdrop04", "tech"));
        views.setImageViewBitmap(ViewRes.cow_ic_location, ThemeImages.getBitmap("widget08_digital01_location", "tech"));

        views.setTextViewText(ViewRes.cow_location, city.name);
        bindLocationClick(views, ViewRes.cow_div_location);

        double temperature;
        String summary;

        WidgetApp.DailyForecast day0 = daily.get(0);
        // Both formatters use the city's time zone, so the date and the weekday follow the city's
        // local calendar day rather than the device's. The first shows month/day plus an
        // abbreviated weekday; the second shows only the weekday.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd E", Locale.getDefault());
        SimpleDateFormat format0 = new SimpleDateFormat("E", Locale.getDefault());

        dateFormat.setTimeZone(city.timeZone);
        format0.setTimeZone(city.timeZone);

        views.setTextViewText(ViewRes.cow_date, dateFormat.format(new Date(day0.time)));

        double tempHi = day0.maxTemp;
        double tempLo = day0.minTemp;

        // Worked example: a maximum of 25 becomes 25 × 1.8 + 32 = 77, and a minimum of -5 becomes
        // 23.
        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        views.setImageViewBitmap(ViewRes.co_ic_htemp,ThemeImages.getBitmap("widget08_digital01_high", "tech"));
        views.setImageViewBitmap(ViewRes.co_ic_ltemp, ThemeImages.getBitmap("widget08_digital01_low", "tech"));

        // Math.round returns a long, so 21.5 is shown as "22°" with no decimal part, and -0.5
        // rounds up to "0°".
        views.setTextViewText(ViewRes.cow_max_temp,""+Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,""+ Math.round(tempLo) + "°");

        // Tapping the today block opens that day's forecast, identified by day0.dayIndex together
        // with the city id.
        bindDayForecast(views, ViewRes.cow_div_day1, day0.dayIndex);

        WidgetApp.DailyForecast day1 = daily.get(1);
        views.setTextViewText(ViewRes.cow_date_nx,""+format0.format(new Date(day1.time)));
        views.setImageViewBitmap(ViewRes.cow_ic_nx, ThemeImages.getBitmap(WidgetViews.WeatherIcons.techIcon(day1.weatherCode, true), "tech"));
        double tempHi1 = day1.maxTemp;
        double tempLo1 = day1.minTemp;
        if (!celsius) {
            tempHi1 = tempHi1 * 1.8 + 32.0;
            tempLo1 = tempLo1 * 1.8 + 32.0;
        }
        // The next-day text puts the low first, for example lows of 12 and highs of 19 give
        // "12°/19°".
        views.setTextViewText(ViewRes.cow_temp_nx,""+Math.round(tempLo1) + "°/" + Math.round(tempHi1) + "°");
        bindDayForecast(views, ViewRes.cow_div_date_nx,day1.dayIndex);

        views.setImageViewBitmap(ViewRes.cow_iv_round, ThemeImages.getBitmap("widget05_bg_backdrop03", "tech"));

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }
        // The current temperature is drawn with digit images: the value is rounded to an int,
        // turned into a string, and its characters are read from the right.
        int t0 = (int) Math.round(temperature);
        String ts1 = t0 + "";

        // The string length includes the minus sign, so -5 has length 2. With length 3 both
        // spacers become INVISIBLE and keep their room. With length 2 only po_1 keeps its room.
        // With length 1 both spacers are GONE.
        if (ts1.length() > 2) {
            views.setViewVisibility(ViewRes.cow_po_1, View.INVISIBLE);
            views.setViewVisibility(ViewRes.cow_po_2, View.INVISIBLE);
        } else if (ts1.length() > 1) {
            views.setViewVisibility(ViewRes.cow_po_1, View.INVISIBLE);
            views.setViewVisibility(ViewRes.cow_po_2, View.GONE);
        } else {
            views.setViewVisibility(ViewRes.cow_po_1, View.GONE);
            views.setViewVisibility(ViewRes.cow_po_2, View.GONE);
        }

        // The sign has its own image. Because of the guards below, the digit lookups never land on
        // the '-' character.
        if (t0 < 0) {
            views.setImageViewBitmap(ViewRes.cow_ic_minus, ThemeImages.getBitmap("widget08_digital_negative", "tech"));
            views.setViewVisibility(ViewRes.cow_ic_minus, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_minus, View.GONE);
        }

        // Worked example: t0 = -105 gives "-105", so the hundreds digit is charAt(1) = '1', the
        // tens digit is '0' and the units digit is '5'. For t0 = -12 the hundreds view is GONE and
        // the tens digit is charAt(1) = '1'.
        if (t0 >= 100 || t0 <= -100) {
            char c100 = ts1.charAt(ts1.length() - 3);
            views.setImageViewBitmap(ViewRes.cow_ic_d100, ThemeImages.getBitmap(WidgetViews.WeatherIcons.techDigit(c100), "tech"));
            views.setViewVisibility(ViewRes.cow_ic_d100, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d100, View.GONE);
        }
        if (t0 >= 10 || t0 <= -10) {
            char c10 = ts1.charAt(ts1.length() - 2);
            views.setImageViewBitmap(ViewRes.cow_ic_d10, ThemeImages.getBitmap(WidgetViews.WeatherIcons.techDigit(c10), "tech"));
            views.setViewVisibility(ViewRes.cow_ic_d10, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d10, View.GONE);
        }
        // The units digit is always drawn, so 0 shows a single '0' image.
        char c1 = ts1.charAt(ts1.length() - 1);
        views.setImageViewBitmap(ViewRes.cow_ic_d1, ThemeImages.getBitmap(WidgetViews.WeatherIcons.techDigit(c1), "tech"));
        views.setImageViewBitmap(ViewRes.cow_ic_degree, ThemeImages.getBitmap("widget08_digital01_degree", "tech"));

        // The main icon uses the hour's own day/night flag, while the next-day icon above always
        // passes true.
        views.setImageViewBitmap(ViewRes.cow_ic_main, ThemeImages.getBitmap(WidgetViews.WeatherIcons.techIcon(hour0.weatherCode, hour0.isDay), "tech"));

        views.setImageViewBitmap(ViewRes.cow_tc_now_bg, ThemeImages.getBitmap("widget08_bg_timebackdrop", "tech"));
        summary = hour0.description;
        views.setTextViewText(ViewRes.cow_main_des, summary);
        // The 12-hour and 24-hour patterns are set to the same string so the clock follows
        // use24Hour whatever the system setting is. These reflective calls target the clock view's
        // setFormat12Hour and setFormat24Hour methods.
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm");
        } else {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "hh:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "hh:mm");
        }

        // The clock view gets the zone id so it ticks in the city's local time rather than the
        // device's.
        String timeZoneId = city.timeZone.getID();
        views.setString(ViewRes.cow_tc_now, "setTimeZone",timeZoneId);

        // The resolution view is only visible when WidgetApp.DEBUG is set.
        if (WidgetApp.DEBUG) {
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.resolution, View.GONE);
        }

        // The clock area gets the clock action, and the whole widget opens the city.
        bindClockClick(views, ViewRes.cow_div_clock);
        bindCityClick(views, ViewRes.cow_all);

        if (WidgetApp.DEBUG)
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        else
            views.setViewVisibility(ViewRes.resolution, View.GONE);

        return views;
    }

    /**
     * Reads only hourly data: a refresh is requested at 6 or fewer entries, and rendering needs at
     * least 2. Daily forecasts are neither checked nor used.
     */
    public final RemoteViews buildSummerTheme() {
        RemoteViews views = null;

        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }

        if (hourly == null || hourly.size() <= 1) return buildEmptyViews();

        // The lowercased maker is compared against two names; matching devices get the _2 layout
        // variant.
        if (Build.MANUFACTURER.toLowerCase().equals("Xiaomi".toLowerCase()) || Build.MANUFACTURER.toLowerCase().equals("Meizu".toLowerCase())) {
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget02_summer_style_2);
        } else {
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget02_summer_style);
        }

        views.setTextViewText(ViewRes.cow_location, city.name);

        double temperature;
        String summary;

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }

        views.setTextViewText(ViewRes.cow_main_temp,""+ Math.round(temperature) + "°");

        summary = hour0.description;
        views.setTextViewText(ViewRes.cow_main_des, summary);

        // Both branches append the "a" AM/PM marker. As in other themes, the two format slots get
        // the same pattern so only use24Hour decides between HH and hh.
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm a");
        } else {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "hh:mm a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "hh:mm a");
        }

        String timeZoneId = city.timeZone.getID();
        views.setString(ViewRes.cow_tc_now, "setTimeZone",timeZoneId);
        // The today clock also gets the city zone so its date rolls over at the city's midnight.
        views.setString(ViewRes.cow_tc_today, "setTimeZone",timeZoneId);

        bindLocationClick(views, ViewRes.cow_div_location);

        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;

        // The icon and the background are both chosen from the current weather code and day flag.
        // The foreground bitmap is fixed.
        views.setImageViewBitmap(ViewRes.cow_ic_main,ThemeImages.getBitmap(WidgetViews.WeatherIcons.summerIcon(code,isDay),"summer2"));
        views.setImageViewBitmap(ViewRes.cow_summer_bg,ThemeImages.getBitmap(WidgetViews.WeatherIcons.summerBackground(code,isDay),"summer2"));
        views.setImageViewBitmap(ViewRes.cow_summer_fg,ThemeImages.getBitmap("widget02_bg","summer2"));
        bindCityClick(views, ViewRes.cow_div_current);

        bindClockClick(views, ViewRes.cow_div_clock);

        bindCityClick(views, ViewRes.cow_all);
        return views;
    }

    /**
     * Same data thresholds as the tech builder. The images come from packaged drawables through
     * setImageViewResource rather than downloaded theme bitmaps, which is why buildViews sends
     * this style straight here without buildThemedViews.
     */
    public final RemoteViews buildMetalTheme() {
        if(hourly == null || hourly.size() <= 6){
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }

        if(daily == null || daily.size() <= 4){
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }

        if(hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 3) return buildEmptyViews();

        String manufactureName = Build.MANUFACTURER.toLowerCase();
        RemoteViews views = null;
        if (manufactureName.equals("xiaomi") || manufactureName.equals("meizu"))
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget05_metal_style_2);
        else
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget05_metal_style);
        
        String cityName = city.name;
        views.setImageViewResource(ViewRes.cow_ic_location, DrawableRes.widget05_ic_positioning);
        views.setTextViewText(ViewRes.cow_location, cityName);

        double temperature;
        String summary;

        String timeZoneId = city.timeZone.getID();
        // Only the hour view gets a pattern. The minute view gets just the time zone, so its
        // format comes from the layout.
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "HH");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "HH");
        } else {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "hh");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "hh");
        }
        views.setString(ViewRes.cow_tc_h, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_m, "setTimeZone",timeZoneId);

        bindLocationClick(views, ViewRes.cow_div_location);
        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }
        summary = hour0.description;

        // Same digit scheme as the tech theme. metalDigit maps each character to a drawable id,
        // and the visibility is set before the image here.
        int t0 = (int) Math.round(temperature);
        String ts1 = t0 + "";
        if (t0 < 0) {
            views.setImageViewResource(ViewRes.cow_ic_minus, DrawableRes.widget05_digital01_negative);
            views.setViewVisibility(ViewRes.cow_ic_minus, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_minus, View.GONE);
        }

        if (t0 >= 100 || t0 <= -100) {
            views.setViewVisibility(ViewRes.cow_ic_d100, View.VISIBLE);
            char c100 = ts1.charAt(ts1.length() - 3);
            views.setImageViewResource(ViewRes.cow_ic_d100, WidgetViews.WeatherIcons.metalDigit(c100));
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d100, View.GONE);
        }
        if (t0 >= 10 || t0 <= -10) {
            views.setViewVisibility(ViewRes.cow_ic_d10, View.VISIBLE);
            char c10 = ts1.charAt(ts1.length() - 2);
            views.setImageViewResource(ViewRes.cow_ic_d10, WidgetViews.WeatherIcons.metalDigit(c10));
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d10, View.GONE);
        }

        char c1 = ts1.charAt(ts1.length() - 1);
        views.setImageViewResource(ViewRes.cow_ic_d1, WidgetViews.WeatherIcons.metalDigit(c1));

        views.setImageViewResource(ViewRes.cow_ic_degree, DrawableRes.widget05_digital01_degree);

        views.setTextViewText(ViewRes.cow_main_des,""+ summary);

        int iconRes = WidgetViews.WeatherIcons.metalIcon(hour0.weatherCode, hour0.isDay);

        views.setImageViewResource(ViewRes.cow_ic_main, iconRes);

        bindCityClick(views, ViewRes.cow_div_current);

        double tempHi = 0d;

        double tempLo = 0d;
        // One "MM/dd" formatter in the city zone serves today's date and both next-day rows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        dateFormat.setTimeZone(city.timeZone);
        WidgetApp.DailyForecast day0 = daily.get(0);
        tempHi = day0.maxTemp;
        tempLo = day0.minTemp;
        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        String dateText = dateFormat.format(new Date(day0.time));

        views.setTextViewText(ViewRes.cow_date,""+ dateText);

        views.setImageViewResource(ViewRes.co_ic_htemp, DrawableRes.widget05_ic_temperature_highest);
        views.setImageViewResource(ViewRes.co_ic_ltemp, DrawableRes.widget05_ic_temperature_lowest);

        views.setTextViewText(ViewRes.cow_max_temp,""+Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,""+ Math.round(tempLo) + "°");

        bindDayForecast(views, ViewRes.cow_div_day1, day0.dayIndex);

        // Three day rows use daily indexes 0, 1 and 2, and each row is bound to open its own
        // dayIndex.
        WidgetApp.DailyForecast day1 = daily.get(1);
        views.setTextViewText(ViewRes.cow_date_nx,""+dateFormat.format(new Date(day1.time)));
        // Next-day icons always use the daytime variant.
        views.setImageViewResource(ViewRes.cow_ic_nx, WidgetViews.WeatherIcons.metalIcon(day1.weatherCode, true));
        double tempHi1 = day1.maxTemp;
        double tempLo1 = day1.minTemp;
        if (!celsius) {
            tempHi1 = tempHi1 * 1.8 + 32.0;
            tempLo1 = tempLo1 * 1.8 + 32.0;
        }
        views.setTextViewText(ViewRes.cow_temp_nx,""+(Math.round(tempLo1) + "°/" + Math.round(tempHi1) + "°"));
        bindDayForecast(views, ViewRes.cow_div_day2,day1.dayIndex);

        WidgetApp.DailyForecast day2 = daily.get(2);
        views.setTextViewText(ViewRes.cow_date_nx2,""+dateFormat.format(new Date(day2.time)));
        views.setImageViewResource(ViewRes.cow_ic_nx2, WidgetViews.WeatherIcons.metalIcon(day2.weatherCode, true));
        double tempHi2 = day2.maxTemp;
        double tempLo2 = day2.minTemp;
        if (!celsius) {
            tempHi2 = tempHi2 * 1.8 + 32.0;
            tempLo2 = tempLo2 * 1.8 + 32.0;
        }
        views.setTextViewText(ViewRes.cow_temp_nx2,""+(Math.round(tempLo2) + "°/" + Math.round(tempHi2) + "°"));
        bindDayForecast(views, ViewRes.cow_div_day3,day2.dayIndex);

        bindClockClick(views, ViewRes.cow_div_clock);
        return views;
    }

    /**
     * Uses only hourly data, with the same request and minimum thresholds as the summer builder.
     */
    public final RemoteViews buildGreenCityTheme() {
        if(hourly == null || hourly.size() <= 6){
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }
        if(hourly == null || hourly.size() <= 1) return buildEmptyViews();

        RemoteViews views = null;
        String manufactureName = Build.MANUFACTURER.toLowerCase();
        if (manufactureName.equals("oppo") || manufactureName.equals("xiaomi"))
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget07_green_city_2);
        else
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget07_green_city);

        String cityName = city.name;
        views.setTextViewText(ViewRes.cow_location, cityName);

        double temperature;
        String summary;

        String timeZoneId = city.timeZone.getID();
        // In 12-hour mode the date clock also carries the AM/PM marker, and the time uses "h:mm",
        // so 9:05 shows without a leading zero.
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat12Hour", " MM/dd EEEE");
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat24Hour", " MM/dd EEEE");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm");
        } else {
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat12Hour", " MM/dd EEEE a");
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat24Hour", " MM/dd EEEE a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "h:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "h:mm");
        }
        // Both clock views get the city zone so the date line and the time stay consistent.
        views.setString(ViewRes.cow_tc_now, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_today, "setTimeZone",timeZoneId);

        bindLocationClick(views, ViewRes.cow_div_location);

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }
        summary = hour0.description;

        views.setTextViewText(ViewRes.cow_main_temp,""+ Math.round(temperature) + "°");

        views.setTextViewText(ViewRes.cow_main_des, summary);

        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;

        // The icon, background and foreground bitmaps are each picked from the weather code and
        // day flag, all from the greencity theme folder.
        String iconName = WidgetViews.WeatherIcons.greenCityIcon(code, isDay);
        views.setImageViewBitmap(ViewRes.cow_ic_main,ThemeImages.getBitmap(iconName, "greencity"));

        Bitmap bgBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.greenCityBackground(code, isDay), "greencity");
        views.setImageViewBitmap(ViewRes.cow_green_city_bg, bgBitmap);

        Bitmap fgBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.greenCityForeground(code, isDay), "greencity");
        views.setImageViewBitmap(ViewRes.cow_green_city_fg, fgBitmap);

        // The main icon and the whole widget both open the city.
        bindCityClick(views, ViewRes.cow_ic_main);

        if (WidgetApp.DEBUG) {
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.resolution, View.GONE);
        }

        bindClockClick(views, ViewRes.cow_div_clock);
        bindCityClick(views, ViewRes.cow_all);
        return views;
    }

    /**
     * Same structure as the green city builder, with hourly data only.
     */
    public final RemoteViews buildWarmCabinTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }
        if (hourly == null || hourly.size() <= 1) return buildEmptyViews();

        RemoteViews views = null;
        String manufactureName = Build.MANUFACTURER.toLowerCase();
        if (manufactureName.equals("oppo") || manufactureName.equals("xiaomi"))
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget06_warm_cabin_2);

        else
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget06_warm_cabin);

        String cityName = city.name;
        views.setTextViewText(ViewRes.cow_location, cityName);

        double temperature;
        String summary;

        String timeZoneId = city.timeZone.getID();
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat12Hour", " MM/dd EEEE");
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat24Hour", " MM/dd EEEE");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm");
        } else {
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat12Hour", " MM/dd EEEE a");
            views.setCharSequence(ViewRes.cow_tc_today, "setFormat24Hour", " MM/dd EEEE a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "h:mm");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "h:mm");
        }
        views.setString(ViewRes.cow_tc_now, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_today, "setTimeZone",timeZoneId);

        // Here the location click is bound to the location text itself rather than to a
        // surrounding container.
        bindLocationClick(views, ViewRes.cow_location);

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }
        summary = hour0.description;

        views.setTextViewText(ViewRes.cow_main_temp,""+ Math.round(temperature) + "°");

        views.setTextViewText(ViewRes.cow_main_des, summary);

        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;

        // Only the icon and the foreground are set; this layout receives no background bitmap.
        views.setImageViewBitmap(ViewRes.cow_ic_main,
                ThemeImages.getBitmap(WidgetViews.WeatherIcons.warmCabinIcon(code,isDay),"warmcabin"));
        views.setImageViewBitmap(ViewRes.cow_cabin_fg, ThemeImages.getBitmap(
                WidgetViews.WeatherIcons.warmCabinForeground(code, isDay), "warmcabin"));

        bindCityClick(views, ViewRes.cow_ic_main);

        if (WidgetApp.DEBUG) {
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.resolution, View.GONE);
        }

        bindClockClick(views, ViewRes.cow_div_clock);
        bindCityClick(views, ViewRes.cow_all);
        return views;
    }

    /**
     * Same thresholds as the tech builder. The background comes from a packaged drawable; the
     * foreground, icons and digits come from the illustration theme folder.
     */
    public final RemoteViews buildIllustrationTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }
        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }

        if (hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 3)
            return buildEmptyViews();

        RemoteViews views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget09_illustration_style_thin);
        views.setImageViewResource(ViewRes.cow_illustration_bg, DrawableRes.widget09_bg2);

        double temperature;

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        int code1 = hour0.weatherCode;
        boolean isDay1 = hour0.isDay;

        // The foreground and the main icon both depend on the current code and the day flag.
        Bitmap fgBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.illustrationForeground(code1, isDay1), "illustration");
        views.setImageViewBitmap(ViewRes.cow_illustration_fg, fgBitmap);
        views.setImageViewBitmap(ViewRes.cow_ic_main, ThemeImages.getBitmap(WidgetViews.WeatherIcons.illustrationIcon(hour0.weatherCode, hour0.isDay), "illustration"));

        temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }

        // The int cast gives the same text as the long from Math.round; for example 18.6 shows as
        // "19°".
        views.setTextViewText(ViewRes.cow_main_temp,""+ (int) Math.round(temperature) + "°");

        String timeZoneId = city.timeZone.getID();
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "HH");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "HH");
        } else {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "hh");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "hh");
        }
        views.setString(ViewRes.cow_tc_h, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_m, "setTimeZone",timeZoneId);

        String cityName = city.name;

        views.setTextViewText(ViewRes.cow_main_des,""+ hour0.description);

        views.setTextViewText(ViewRes.cow_location, cityName);
        views.setImageViewBitmap(ViewRes.cow_ic_location, ThemeImages.getBitmap("widget09_location", "illustration"));

        double tempHi = 0d;
        double tempLo = 0d;
        WidgetApp.DailyForecast forecastToday = daily.get(0);
        tempHi = forecastToday.maxTemp;
        tempLo = forecastToday.minTemp;
        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        views.setImageViewBitmap(ViewRes.co_ic_htemp,
        ThemeImages.getBitmap("widget09_digital_high", "illustration"));
        views.setImageViewBitmap(ViewRes.co_ic_ltemp,
        ThemeImages.getBitmap("widget09_digital_low", "illustration"));

        views.setTextViewText(ViewRes.cow_max_temp,"" + Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,""+ Math.round(tempLo) + "°");

        // The precipitation icon is the snow variant when the current code counts as snow,
        // otherwise the rainfall variant.
        if (WidgetViews.WeatherIcons.isSnow(hour0.weatherCode)) {
            views.setImageViewBitmap(ViewRes.cow_umbrella, ThemeImages.getBitmap("widget09_digital_snowvolume", "illustration"));
        } else {
            views.setImageViewBitmap(ViewRes.cow_umbrella, ThemeImages.getBitmap("widget09_digital_rainfall", "illustration"));
        }

        // Humidity comes from today's daily entry, not from the current hour.
        views.setTextViewText(ViewRes.co_tv_hum,""+ forecastToday.humidity + "%");

        // The list is emptied first so it holds only the items added by the loop below.
        views.removeAllViews(ViewRes.cow_weather_list);
        SimpleDateFormat format0 = new SimpleDateFormat("E", Locale.getDefault());
        format0.setTimeZone(city.timeZone);
        // Worked example: with 4 daily entries (the minimum accepted) the loop runs for i = 0..2
        // and shows days 1 to 3. With 5 or more it stops at 4 items, days 1 to 4. Day 0 is never
        // listed because it is already shown above.
        for (int i = 0; i < 4 && i < daily.size() - 1; i++) {
            if (i != 0) {
                // A spacer goes between items, never before the first one, so n items get n-1
                // spacers.
                RemoteViews spare = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.co_item_weight_holder_horizontal);
                views.addView(ViewRes.cow_weather_list, spare);
            }
            WidgetApp.DailyForecast forecast = daily.get(i + 1);
            RemoteViews item = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget09_illustration_item);
            // Each list item opens its own day through the city id and that day's dayIndex.
            WidgetViews.setDayClick(item,ViewRes.cow_div_day1,city.id, forecast.dayIndex);
            String dateText = format0.format(new Date(forecast.time));
            item.setTextViewText(ViewRes.co_tv_time1,""+dateText);
            Bitmap iconBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.illustrationIcon(forecast.weatherCode, true), "illustration");
            item.setImageViewBitmap(ViewRes.co_iv_icon, iconBitmap);
            double tempHi2 = forecast.maxTemp;
            double tempLo2 = forecast.minTemp;
            if (!celsius) {
                tempHi2 = tempHi2 * 1.8 + 32.0;
                tempLo2 = tempLo2 * 1.8 + 32.0;
            }
            String temp2 = Math.round(tempLo2) + "°/" + Math.round(tempHi2) + "°";
            item.setTextViewText(ViewRes.co_tv_temp1,""+temp2);
            views.addView(ViewRes.cow_weather_list, item);
        }

        if (WidgetApp.DEBUG) {
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.resolution, View.GONE);
        }

        bindCityClick(views, ViewRes.cow_all);
        bindClockClick(views, ViewRes.cow_div_clock);
        bindLocationClick(views, ViewRes.cow_div_location);
        return views;
    }

    /**
     * Same thresholds as the tech builder. It draws a digit-image current temperature, today's
     * date and high/low, and two next-day rows.
     */
    public final RemoteViews buildBlackTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }
        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }

        if (hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 3)
            return buildEmptyViews();

        RemoteViews views = null;
        String manufactureName = Build.MANUFACTURER.toLowerCase();
        // A single manufacturer value gets its own layout; every other device uses the standard
        // layout.
        if (manufactureName.equals("xiaomi"))
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget11_black_style_xiaomi);
        else
            views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget11_black_style);

        Bitmap bgBitmap = ThemeImages.getBitmap("widget11_bg", "black");
        views.setImageViewBitmap(ViewRes.cow_black_bg, bgBitmap);

        Bitmap locBitmap = ThemeImages.getBitmap("widget11_ic_positioning", "black");
        views.setImageViewBitmap(ViewRes.cow_ic_location, locBitmap);

        String cityName = city.name;
        views.setTextViewText(ViewRes.cow_location, cityName);

        // The same backdrop bitmap is reused for the hour and minute views, and one colon bitmap
        // for both colon views.
        Bitmap hBitmap = ThemeImages.getBitmap("widget11_bg_bottom", "black");
        views.setImageViewBitmap(ViewRes.cow_tc_h_bg, hBitmap);
        views.setImageViewBitmap(ViewRes.cow_tc_m_bg, hBitmap);

        Bitmap cBitmap = ThemeImages.getBitmap("widget11_bg_colon", "black");
        views.setImageViewBitmap(ViewRes.cow_colon_1, cBitmap);
        views.setImageViewBitmap(ViewRes.cow_colon_2, cBitmap);

        double temperature;

        String timeZoneId = city.timeZone.getID();

        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "HH");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "HH");
        } else {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "hh");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "hh");
        }
        views.setString(ViewRes.cow_tc_h, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_m, "setTimeZone",timeZoneId);

        String dateFormatStr = dateFormat.replace("/yyyy", "").replace("yyyy/", "");
        // Locale.US is fixed here, so the weekday in format1 uses the US form whatever the device
        // language is, unlike the other themes, which use the default locale.
        SimpleDateFormat format0 = new SimpleDateFormat("MM/dd", Locale.US);
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd" + " E", Locale.US);
        format0.setTimeZone(city.timeZone);
        format1.setTimeZone(city.timeZone);

        WidgetApp.DailyForecast daily0 = daily.get(0);
        Date dtToDay = new Date(daily0.time);
        String dateText = format1.format(dtToDay);
        views.setTextViewText(ViewRes.cow_date,""+dateText);

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;
        views.setImageViewBitmap(ViewRes.cow_ic_main, ThemeImages.getBitmap(WidgetViews.WeatherIcons.blackIcon(code, isDay), "black"));

        double tempHi = daily0.maxTemp;
        double tempLo = daily0.minTemp;

        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        views.setImageViewBitmap(ViewRes.co_ic_htemp,
        ThemeImages.getBitmap("ic_home_top_temperature_high", "black"));
        views.setImageViewBitmap(ViewRes.co_ic_ltemp,
        ThemeImages.getBitmap("ic_home_top_temperature_low", "black"));

        views.setTextViewText(ViewRes.cow_max_temp,""+ Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,""+ Math.round(tempLo) + "°");

        WidgetApp.HourlyForecast hour0_1 = hourly.get(0);
        temperature = hour0_1.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }
        // Same digit-image scheme as the tech and metal themes: -12 shows the minus image, then
        // '1' and '2'.
        int t = (int) Math.round(temperature);
        String ts1 = "" + t;

        if (t < 0) {
            views.setImageViewBitmap(ViewRes.cow_ic_minus, ThemeImages.getBitmap("widget11_digital01_negative", "black"));
            views.setViewVisibility(ViewRes.cow_ic_minus, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_minus, View.GONE);
        }

        if (t >= 100 || t <= -100) {
            char c100 = ts1.charAt(ts1.length() - 3);
            views.setImageViewBitmap(ViewRes.cow_ic_d100,
                    ThemeImages.getBitmap(WidgetViews.WeatherIcons.blackDigit(c100),"black"));
            views.setViewVisibility(ViewRes.cow_ic_d100, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d100, View.GONE);
        }
        if (t >= 10 || t <= -10) {
            char c10 = ts1.charAt(ts1.length() - 2);
            views.setImageViewBitmap(ViewRes.cow_ic_d10,
                    ThemeImages.getBitmap(WidgetViews.WeatherIcons.blackDigit(c10),"black"));
            views.setViewVisibility(ViewRes.cow_ic_d10, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.cow_ic_d10, View.GONE);
        }

        char c1 = ts1.charAt(ts1.length() - 1);
        views.setImageViewBitmap(ViewRes.cow_ic_d1,ThemeImages.getBitmap(WidgetViews.WeatherIcons.blackDigit(c1),"black"));
        views.setImageViewBitmap(ViewRes.cow_ic_degree,ThemeImages.getBitmap("widget11_digital01_degree","black"));


        // The next-day rows read daily indexes 1 and 2 with the month/day formatter; today's row
        // above also shows the weekday.
        WidgetApp.DailyForecast day1 = daily.get(1);
        dtToDay = new Date(day1.time);
        dateText = format0.format(dtToDay);
        views.setTextViewText(ViewRes.cow_date_nx,""+dateText);

        views.setImageViewBitmap(ViewRes.cow_ic_nx,ThemeImages.getBitmap(
                WidgetViews.WeatherIcons.blackIcon(day1.weatherCode, true),"black"));

        double tempHi1 = day1.maxTemp;
        double tempLo1 = day1.minTemp;

        if (!celsius) {
            tempHi1 = tempHi1 * 1.8 + 32.0;
            tempLo1 = tempLo1 * 1.8 + 32.0;
        }

        views.setTextViewText(ViewRes.cow_temp_nx,""+(Math.round(tempLo1) + "°/" + Math.round(tempHi1) + "°"));

        bindDayForecast(views, ViewRes.cow_div_day2,day1.dayIndex);

        WidgetApp.DailyForecast day2 = daily.get(2);
        dtToDay = new Date(day2.time);
        dateText = format0.format(dtToDay);
        views.setTextViewText(ViewRes.cow_date_nx2,""+dateText);

        views.setImageViewBitmap(ViewRes.cow_ic_nx2,ThemeImages.getBitmap(
                WidgetViews.WeatherIcons.blackIcon(day2.weatherCode, true),"black"));

        double tempHi2 = day2.maxTemp;
        double tempLo2 = day2.minTemp;

        if (!celsius) {
            tempHi2 = tempHi2 * 1.8 + 32.0;
            tempLo2 = tempLo2 * 1.8 + 32.0;
        }

        views.setTextViewText(ViewRes.cow_temp_nx2,""+(Math.round(tempLo2) + "°/" + Math.round(tempHi2) + "°"));

        bindDayForecast(views, ViewRes.cow_div_day3,day2.dayIndex);

        bindCityClick(views, ViewRes.cow_all);
        bindClockClick(views, ViewRes.cow_div_clock);
        bindLocationClick(views, ViewRes.cow_div_location);
        return views;
    }

    /**
     * Same thresholds as the tech builder, but only daily index 0 is read, for today's high and
     * low.
     */
    public final RemoteViews buildEarthTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }
        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }
        if (hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 3)
            return buildEmptyViews();
        RemoteViews views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget12_earth_style);

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;
        // The background is chosen from the current weather code and day flag.
        Bitmap bgBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.earthBackground
                (code, isDay), "earth");
        views.setImageViewBitmap(ViewRes.cow_earth_bg, bgBitmap);
        double temperature = hour0.temperature;
        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }

        String summary1 = hour0.description;

        views.setTextViewText(ViewRes.cow_main_temp,""+Math.round(temperature) + "°");

        views.setTextViewText(ViewRes.cow_main_des, summary1);

        double tempHi = 0d;
        double tempLo = 0d;
        WidgetApp.DailyForecast forecastToday = daily.get(0);
        tempHi = forecastToday.maxTemp;
        tempLo = forecastToday.minTemp;
        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        views.setImageViewBitmap(ViewRes.co_ic_htemp, ThemeImages.getBitmap("ic_home_top_temperature_high", "earth"));
        views.setImageViewBitmap(ViewRes.co_ic_ltemp, ThemeImages.getBitmap("ic_home_top_temperature_low", "earth"));
        views.setTextViewText(ViewRes.cow_max_temp,""+Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,""+ Math.round(tempLo) + "°");


        views.setImageViewBitmap(ViewRes.cow_ic_location, ThemeImages.getBitmap("widget12_ic_positioning", "earth"));
        String cityName = city.name;
        views.setTextViewText(ViewRes.cow_location, cityName);

        String timeZoneId = city.timeZone.getID();
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm a");
        } else {
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "hh:mm a");
            views.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "hh:mm a");
        }
        views.setString(ViewRes.cow_tc_now, "setTimeZone",timeZoneId);

        bindCityClick(views, ViewRes.cow_all);
        // The clock action is bound directly to the clock text view.
        bindClockClick(views, ViewRes.cow_tc_now);
        bindLocationClick(views, ViewRes.cow_div_location);
        return views;
    }

    /**
     * Needs at least 6 daily entries, one more than the refresh threshold, because the list below
     * shows 5 days after today.
     */
    public final RemoteViews buildWafuuTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }

        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }

        if (hourly == null || hourly.size() <= 1 || daily == null || daily.size() <= 5)
            return buildEmptyViews();

        // Loop counter for the forecast list below.
        int i = 0;
        RemoteViews views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget10_wafuu_style_thin);
        views.setImageViewBitmap(ViewRes.cow_wafuu_bg,ThemeImages.getBitmap("widget10_bg", "wafuu"));

        String timeZoneId = city.timeZone.getID();
        // Only the hour view gets a pattern; the minute view gets just the zone.
        if (use24Hour) {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "HH");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "HH");
        }
        else {
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat12Hour", "hh");
            views.setCharSequence(ViewRes.cow_tc_h, "setFormat24Hour", "hh");
        }
        views.setString(ViewRes.cow_tc_h, "setTimeZone",timeZoneId);
        views.setString(ViewRes.cow_tc_m, "setTimeZone",timeZoneId);
        Bitmap timeBitmap = ThemeImages.getBitmap("widget10_bg_time", "wafuu");
        views.setImageViewBitmap(ViewRes.cow_tc_h_bg, timeBitmap);
        views.setImageViewBitmap(ViewRes.cow_tc_m_bg, timeBitmap);
        views.setImageViewBitmap(ViewRes.cow_wafuu_shadow, ThemeImages.getBitmap("widget10_bg_shadow", "wafuu"));

        WidgetApp.HourlyForecast hour0 = hourly.get(0);

        String summary = hour0.description;
        views.setTextViewText(ViewRes.cow_main_des, summary);

        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;
        views.setImageViewBitmap(ViewRes.cow_ic_main, ThemeImages.getBitmap(WidgetViews.WeatherIcons.wafuuIcon(code, isDay), "wafuu"));
        views.setImageViewBitmap(ViewRes.cow_wafuu_fg, ThemeImages.getBitmap(WidgetViews.WeatherIcons.wafuuForeground(code, isDay), "wafuu"));

        double temperature = hour0.temperature;

        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }

        int realTemp = (int) Math.round(temperature);
        views.setTextViewText(ViewRes.cow_main_temp,""+ realTemp + "°");

        WidgetApp.DailyForecast forecastToday = daily.get(0);
        double tempHi = forecastToday.maxTemp;
        double tempLo = forecastToday.minTemp;
        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        views.setImageViewBitmap(ViewRes.co_ic_htemp, ThemeImages.getBitmap("widget10_temperature_high", "wafuu"));
        views.setImageViewBitmap(ViewRes.co_ic_ltemp, ThemeImages.getBitmap("widget10_temperature_low", "wafuu"));

        views.setTextViewText(ViewRes.cow_max_temp,"" + Math.round(tempHi) + "°");
        views.setTextViewText(ViewRes.cow_min_temp,"" + Math.round(tempLo) + "°");

        // Full weekday name for today, in the city's time zone.
        SimpleDateFormat format0 = new SimpleDateFormat("EEEE", Locale.getDefault());
        format0.setTimeZone(city.timeZone);
        views.setTextViewText(ViewRes.cow_week,""+format0.format(new Date(forecastToday.time)));

        views.setTextViewText(ViewRes.cow_location, city.name);
        views.setImageViewBitmap(ViewRes.cow_ic_location, ThemeImages.getBitmap("widget10_ic_positioning", "wafuu"));

        views.removeAllViews(ViewRes.cow_weather_list);
        SimpleDateFormat format1 = new SimpleDateFormat("E", Locale.getDefault());
        format1.setTimeZone(city.timeZone);
        // Loaded once and shared by every list item as its backdrop.
        Bitmap dayBitmap = ThemeImages.getBitmap("widget10_bg_bottom", "wafuu");
        // Since the guard above guarantees at least 6 daily entries, the loop always adds exactly
        // 5 items, days 1 to 5, with 4 spacers between them.
        while (i < 5 && i < daily.size() - 1) {
            if (i != 0) {
                RemoteViews space = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.co_item_weight_holder_horizontal);
                views.addView(ViewRes.cow_weather_list, space);
            }
            WidgetApp.DailyForecast forecast = daily.get(i + 1);
            RemoteViews item = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget10_wafuu_item);
            WidgetViews.setDayClick(item,ViewRes.cow_div_day1,city.id, forecast.dayIndex);
            String dateText = format1.format(new Date(forecast.time));
            // The same text is written to three text views in the item layout; the same holds for
            // the temperature below.
            item.setTextViewText(ViewRes.co_tv_time1,""+dateText);
            item.setTextViewText(ViewRes.co_tv_time2,""+dateText);
            item.setTextViewText(ViewRes.co_tv_time3,""+dateText);
            Bitmap iconBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.wafuuIcon(forecast.weatherCode, true), "wafuu");
            item.setImageViewBitmap(ViewRes.co_iv_icon, iconBitmap);
            double tempHi2 = forecast.maxTemp;
            double tempLo2 = forecast.minTemp;
            if (!celsius) {
                tempHi2 = tempHi2 * 1.8 + 32.0;
                tempLo2 = tempLo2 * 1.8 + 32.0;
            }
            String temp2 = Math.round(tempLo2) + "°/" + Math.round(tempHi2) + "°";
            item.setTextViewText(ViewRes.co_tv_temp1,""+temp2);
            item.setTextViewText(ViewRes.co_tv_temp2,""+temp2);
            item.setTextViewText(ViewRes.co_tv_temp3,""+temp2);

            item.setImageViewBitmap(ViewRes.cow_div_day1_bg, dayBitmap);
            views.addView(ViewRes.cow_weather_list, item);
            ++i;
        }

        if (WidgetApp.DEBUG) {
            views.setViewVisibility(ViewRes.resolution, View.VISIBLE);
        } else {
            views.setViewVisibility(ViewRes.resolution, View.GONE);
        }

        bindCityClick(views, ViewRes.cow_all);
        // Both the hour and minute views open the clock, and the description as well as the
        // location area trigger the change-city action.
        bindClockClick(views, ViewRes.cow_tc_h);
        bindClockClick(views, ViewRes.cow_tc_m);
        bindLocationClick(views, ViewRes.cow_div_location);
        bindLocationClick(views, ViewRes.cow_main_des);
        return views;
    }

    /**
     * Refreshes at the usual thresholds, but renders with only 3 daily entries, since it reads
     * just today and tomorrow.
     */
    public final RemoteViews buildStampTheme() {
        if (hourly == null || hourly.size() <= 6) {
            WidgetApp.getInstance().requestHourlyForecasts(city.id);
        }

        if (daily == null || daily.size() <= 4) {
            WidgetApp.getInstance().requestDailyForecasts(city.id);
        }

        if (hourly == null || hourly.size() <= 1  || daily == null || daily.size() <= 2)
            return buildEmptyViews();

        RemoteViews views = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget13_stamp_style);
        views.setImageViewBitmap(ViewRes.cow_stamp_bg,ThemeImages.getBitmap("widget13_bg", "stamp"));

        WidgetApp.HourlyForecast hour0 = hourly.get(0);
        WidgetApp.DailyForecast day0 = daily.get(0);
        WidgetApp.DailyForecast day1 = daily.get(1);
        // The first icon shows the current hourly conditions; the second shows tomorrow with the
        // daytime variant.
        views.setImageViewBitmap(ViewRes.cow_ic_nx,ThemeImages.getBitmap(
                WidgetViews.WeatherIcons.stampIcon(hour0.weatherCode, hour0.isDay),"stamp"));
        views.setImageViewBitmap(ViewRes.cow_ic_nx2,ThemeImages.getBitmap(
                WidgetViews.WeatherIcons.stampIcon(day1.weatherCode, true),"stamp"));

        SimpleDateFormat upper = new SimpleDateFormat("MMMM dd", Locale.getDefault());

        upper.setTimeZone(city.timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        sdf.setTimeZone(city.timeZone);

        // DateFormat.format(Object) accepts the long millisecond value directly. The line reads as
        // the localized "today" label, a comma, then the month name and day in the city zone.
        String dateTextUp = context.getString(StringRes.co_today) + ", " + upper.format(day0.time);
        views.setTextViewText(ViewRes.cow_des_nx,""+dateTextUp);

        // Tomorrow's line joins the full weekday name and the same month-and-day text.
        String dateTextDown =  sdf.format(day1.time) + ", " + upper.format(day1.time);
        views.setTextViewText(ViewRes.cow_des_nx2,""+dateTextDown);

        double tempHi = day0.maxTemp;
        double tempLo = day0.minTemp;

        if (!celsius) {
            tempHi = tempHi * 1.8 + 32.0;
            tempLo = tempLo * 1.8 + 32.0;
        }

        // Unlike the other themes, this one appends the unit letter, for example "12°/19°C".
        views.setTextViewText(ViewRes.cow_temp_nx,""+(Math.round(tempLo) + "°/" + Math.round(tempHi) + "°" + (celsius ? "C" : "F")));

        double tempHi1 = day1.maxTemp;
        double tempLo1 = day1.minTemp;

        if (!celsius) {
            tempHi1 = tempHi1 * 1.8 + 32.0;
            tempLo1 = tempLo1 * 1.8 + 32.0;
        }

        views.setTextViewText(ViewRes.cow_temp_nx2,""+(Math.round(tempLo1) + "°/" + Math.round(tempHi1) + "°" + (celsius ? "C" : "F")));

        // Both the text blocks and the icons of each day open that day's forecast.
        bindDayForecast(views, ViewRes.cow_div_day1, day0.dayIndex);
        bindDayForecast(views, ViewRes.cow_div_day2, day1.dayIndex);
        bindDayForecast(views, ViewRes.cow_ic_nx, day0.dayIndex);
        bindDayForecast(views, ViewRes.cow_ic_nx2, day1.dayIndex);

        int code = hour0.weatherCode;
        boolean isDay = hour0.isDay;

        Bitmap fgBitmap = ThemeImages.getBitmap(WidgetViews.WeatherIcons.stampForeground(code, isDay), "stamp");
        views.setImageViewBitmap(ViewRes.cow_stamp_fg, fgBitmap);

        double temperature = hour0.temperature;

        if (!celsius) {
            temperature = temperature * 1.8 + 32.0;
        }

        // The current temperature also carries the unit letter, for example "77°F".
        views.setTextViewText(ViewRes.cow_main_temp,""+Math.round(temperature) + "°" + (!celsius ? "F":"C"));

        Bitmap bitmap = ThemeImages.getBitmap("ic_city", "stamp");
        views.setImageViewBitmap(ViewRes.cow_ic_location, bitmap);
        views.setTextViewText(ViewRes.cow_location, city.name);

        String summary = hour0.description;
        RemoteViews subView = null;

        // Long descriptions get the stacked layout
        if (summary.length() > 15) {
            // A 16-character description gets the vertical layout; exactly 15 characters still
            // gets the horizontal one.
            subView = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget13_stamp_div_main_des_vertical);
        } else{
            subView = new RemoteViews(WidgetApp.getContext().getPackageName(), LayoutRes.widget13_stamp_div_main_des_horizontal);
        }
        subView.setTextViewText(ViewRes.cow_main_des,""+ summary);

        // In 12-hour mode the time includes the AM/PM marker; in 24-hour mode it does not.
        if (use24Hour) {
            subView.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "HH:mm");
            subView.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "HH:mm");
        } else {
            subView.setCharSequence(ViewRes.cow_tc_now, "setFormat12Hour", "hh:mm a");
            subView.setCharSequence(ViewRes.cow_tc_now, "setFormat24Hour", "hh:mm a");
        }
        subView.setString(ViewRes.cow_tc_now, "setTimeZone",city.timeZone.getID());

        // The container is cleared before the single description sub-view is added, so it only
        // ever holds this one child.
        views.removeAllViews(ViewRes.cow_div_main_des);
        views.addView(ViewRes.cow_div_main_des, subView);

        bindCityClick(views, ViewRes.cow_all);
        bindClockClick(views, ViewRes.cow_tc_now);
        bindLocationClick(views, ViewRes.cow_div_location);
        return views;
    }

    // Returns null once the theme package is fully downloaded; otherwise a locked, download or progress view.
    public final RemoteViews buildThemedViews(final int id, final String theme, final String md5, final long filter, boolean flash) {
        // A theme level of 1 or more unlocks the downloadable themes. Every call in buildViews
        // passes flash as true, so at level 0 the locked view is returned and the download state
        // is never checked.
        boolean flag = WidgetApp.getInstance().getThemeLevel() >= 1;

        if (flash && !flag) {
            ThemeImages.setLoading(false);
            return WidgetViews.buildLockedViews(id);
        }

        // The task is looked up by theme name, md5 and filter, the same triple that onReceive uses
        // to start it.
        ThemeImages.WidgetTask themeTask = ThemeImages.getTask(theme, md5, filter);

        int progress = themeTask.getProgress();

        // Progress 0 with no running task means nothing has started, so the download prompt is
        // shown. Progress 0 while running falls through to the progress view with 0.
        if (progress == 0 && !themeTask.isRunning()) {
            ThemeImages.setLoading(true);
            return WidgetViews.buildDownloadViews(getClass(), id, theme, md5, filter);
        }

        // Complete package: loading is cleared and null tells buildViews to use the built-in theme
        // builder.
        if (progress == 100) {
            ThemeImages.setLoading(false);
            return null;
        }

        // Any value between 0 and 100 means a download is under way, so the loading flag stays set
        // while the progress view is shown.
        ThemeImages.setLoading(true);

        return WidgetViews.buildProgressViews(getClass(), id, theme, md5, filter, progress);
    }

    /**
     * Returned by each builder whose forecast lists are null or below its minimum size.
     */
    public final RemoteViews buildEmptyViews() {
        return WidgetViews.buildNoDataViews();
    }

    /**
     * Returned by buildViews when no city can be resolved.
     */
    public final RemoteViews buildFallbackViews() {
        return WidgetViews.buildDefaultViews();
    }

    /**
     * The action string is built from the package name and TAG; both the click intent and
     * onReceive compare against this value.
     */
    public static String changeCityAction() {
        return WidgetApp.getContext().getPackageName() + "widget." + TAG + ".action.ACTION_CHANGE_CITY";
    }

    /**
     * Runs on WidgetApp's executor. A negative index from nextCityIndex means there is no other
     * city, so the selection is left unchanged and no refresh happens.
     */
    public Runnable changeCityTask = new Runnable(){
        @Override
        public void run() {
            int cityIt = WidgetViews.nextCityIndex(WidgetStyle5x2.getProviderClass());
            if (cityIt >= 0) {
                WidgetStyle5x2.setCityIndex(cityIt);
                // Called after the new index is stored, so the rebuild reads the new city.
                refresh();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the app context exists are dropped.
        if(WidgetApp.getContext() == null) return;

        if(changeCityAction().equals(intent.getAction())) {
            WidgetApp.getExecutor().execute(changeCityTask);
        } else if(WidgetViews.getDownloadAction(getClass()).equals(intent.getAction())) {
            // The extras name the theme package. When the size extra is missing, the fixed default
            // shown here is used.
            final String theme = intent.getStringExtra("nameOfCowtheme");
            final String md5 = intent.getStringExtra("md5OfCowtheme");
            final long filter = intent.getLongExtra("sizeOfCowtheme", 1144300L);
            final ThemeImages.WidgetTask task = ThemeImages.getTask(theme, md5, filter);
            task.start();
            // Widgets are updated right after start() so that buildThemedViews can show the
            // progress view instead of the download prompt.
            WidgetApp.updateWidgets();
        } else {
            // Any other action, including the standard widget updates, goes to the base class.
            super.onReceive(context, intent);
        }
    }

    public void bindLocationClick(RemoteViews views, int viewId) {
        // Binds the change-city broadcast, addressed to this class, to the given view.
        WidgetViews.setLocationClick(views, viewId, changeCityAction(), getClass());
    }

    public void bindCityClick(RemoteViews views, int viewId) {
        // Uses the city resolved by the current buildViews call.
        WidgetViews.setCityClick(views, viewId, city.id);
    }

    public void bindClockClick(RemoteViews views, int viewId) {
        WidgetViews.setClockClick(views, viewId);
    }

    public void bindDayForecast(RemoteViews views, int viewId, int index) {
        // index is a forecast's dayIndex, not a position in the daily list.
        WidgetViews.setDayClick(views, viewId, city.id, index);
    }
}
