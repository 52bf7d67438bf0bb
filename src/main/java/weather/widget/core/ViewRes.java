/*
 * Re-exports the view ids used inside the widget layouts, each equal to its R.id field, so the
 * widget code can address views in RemoteViews without importing the app's R. An id name has one
 * value across the whole app. A constant such as cow_location therefore finds its view in
 * whichever style's layout carries that id. The private constructor leaves the class with
 * constants only.
 */
package weather.widget.core;

import weather.forecast.trend.alert.R;

/**
 * View ids inside the home screen widget layouts, under the names the widget code uses (the app's R.id).
 */
public final class ViewRes {
    public static final int co_ic_htemp = R.id.co_ic_htemp;
    public static final int co_ic_ltemp = R.id.co_ic_ltemp;
    public static final int co_iv_icon = R.id.co_iv_icon;
    public static final int co_tv_hum = R.id.co_tv_hum;
    public static final int co_tv_temp1 = R.id.co_tv_temp1;
    public static final int co_tv_temp2 = R.id.co_tv_temp2;
    public static final int co_tv_temp3 = R.id.co_tv_temp3;
    public static final int co_tv_time1 = R.id.co_tv_time1;
    public static final int co_tv_time2 = R.id.co_tv_time2;
    public static final int co_tv_time3 = R.id.co_tv_time3;
    /**
     * Same value as the R.id.cow_all that WidgetViews uses as the tap target covering the whole
     * message view.
     */
    public static final int cow_all = R.id.cow_all;
    public static final int cow_black_bg = R.id.cow_black_bg;
    public static final int cow_cabin_fg = R.id.cow_cabin_fg;
    public static final int cow_colon_1 = R.id.cow_colon_1;
    public static final int cow_colon_2 = R.id.cow_colon_2;
    public static final int cow_date = R.id.cow_date;
    /**
     * cow_date_nx, cow_des_nx, cow_ic_nx and cow_temp_nx each come with an nx2 twin, giving two
     * parallel sets of views.
     */
    public static final int cow_date_nx = R.id.cow_date_nx;
    public static final int cow_date_nx2 = R.id.cow_date_nx2;
    public static final int cow_des_nx = R.id.cow_des_nx;
    public static final int cow_des_nx2 = R.id.cow_des_nx2;
    public static final int cow_div_clock = R.id.cow_div_clock;
    public static final int cow_div_current = R.id.cow_div_current;
    public static final int cow_div_date_nx = R.id.cow_div_date_nx;
    public static final int cow_div_day1 = R.id.cow_div_day1;
    public static final int cow_div_day1_bg = R.id.cow_div_day1_bg;
    public static final int cow_div_day2 = R.id.cow_div_day2;
    public static final int cow_div_day3 = R.id.cow_div_day3;
    public static final int cow_div_location = R.id.cow_div_location;
    public static final int cow_div_main_des = R.id.cow_div_main_des;
    public static final int cow_earth_bg = R.id.cow_earth_bg;
    public static final int cow_green_city_bg = R.id.cow_green_city_bg;
    public static final int cow_green_city_fg = R.id.cow_green_city_fg;
    public static final int cow_ic_d1 = R.id.cow_ic_d1;
    public static final int cow_ic_d10 = R.id.cow_ic_d10;
    public static final int cow_ic_d100 = R.id.cow_ic_d100;
    public static final int cow_ic_degree = R.id.cow_ic_degree;
    public static final int cow_ic_location = R.id.cow_ic_location;
    public static final int cow_ic_main = R.id.cow_ic_main;
    public static final int cow_ic_minus = R.id.cow_ic_minus;
    public static final int cow_ic_nx = R.id.cow_ic_nx;
    public static final int cow_ic_nx2 = R.id.cow_ic_nx2;
    public static final int cow_illustration_bg = R.id.cow_illustration_bg;
    public static final int cow_illustration_fg = R.id.cow_illustration_fg;
    public static final int cow_iv_round = R.id.cow_iv_round;
    public static final int cow_location = R.id.cow_location;
    public static final int cow_main_des = R.id.cow_main_des;
    public static final int cow_main_temp = R.id.cow_main_temp;
    public static final int cow_max_temp = R.id.cow_max_temp;
    public static final int cow_min_temp = R.id.cow_min_temp;
    public static final int cow_po_1 = R.id.cow_po_1;
    public static final int cow_po_2 = R.id.cow_po_2;
    public static final int cow_stamp_bg = R.id.cow_stamp_bg;
    public static final int cow_stamp_fg = R.id.cow_stamp_fg;
    /**
     * Several styles have their own _bg and _fg ids, as here with cow_summer_bg and cow_summer_fg.
     * WeatherIcons.image builds theme image names from the same bg and fg parts.
     */
    public static final int cow_summer_bg = R.id.cow_summer_bg;
    public static final int cow_summer_fg = R.id.cow_summer_fg;
    public static final int cow_tc_h = R.id.cow_tc_h;
    public static final int cow_tc_h_bg = R.id.cow_tc_h_bg;
    public static final int cow_tc_m = R.id.cow_tc_m;
    public static final int cow_tc_m_bg = R.id.cow_tc_m_bg;
    public static final int cow_tc_now = R.id.cow_tc_now;
    public static final int cow_tc_now_bg = R.id.cow_tc_now_bg;
    public static final int cow_tc_today = R.id.cow_tc_today;
    public static final int cow_tek_bg = R.id.cow_tek_bg;
    public static final int cow_temp_nx = R.id.cow_temp_nx;
    public static final int cow_temp_nx2 = R.id.cow_temp_nx2;
    public static final int cow_umbrella = R.id.cow_umbrella;
    public static final int cow_wafuu_bg = R.id.cow_wafuu_bg;
    public static final int cow_wafuu_fg = R.id.cow_wafuu_fg;
    public static final int cow_wafuu_shadow = R.id.cow_wafuu_shadow;
    public static final int cow_weather_list = R.id.cow_weather_list;
    public static final int cow_week = R.id.cow_week;
    public static final int resolution = R.id.resolution;

    private ViewRes() {
    }
}
