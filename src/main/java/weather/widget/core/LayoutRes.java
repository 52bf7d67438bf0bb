/*
 * Re-exports the app's widget layout ids as constants of one class, so the widget code refers to
 * them without importing the app's R. Each value equals its R.layout field, and a layout dropped
 * from R stops this class from compiling.
 */
package weather.widget.core;

import weather.forecast.trend.alert.R;

/**
 * Layouts of the home screen widgets, under the names the widget code uses (the app's R.layout).
 */
public final class LayoutRes {
    /**
     * Plain aliases in alphabetical order. Several styles come as a pair: a base layout and a
     * variant whose name ends in 2.
     */
    public static final int co_item_weight_holder_horizontal = R.layout.co_item_weight_holder_horizontal;
    public static final int widget02_summer_style = R.layout.widget02_summer_style;
    public static final int widget02_summer_style_2 = R.layout.widget02_summer_style_2;
    public static final int widget05_metal_style = R.layout.widget05_metal_style;
    public static final int widget05_metal_style_2 = R.layout.widget05_metal_style_2;
    public static final int widget06_warm_cabin = R.layout.widget06_warm_cabin;
    public static final int widget06_warm_cabin_2 = R.layout.widget06_warm_cabin_2;
    public static final int widget07_green_city = R.layout.widget07_green_city;
    public static final int widget07_green_city_2 = R.layout.widget07_green_city_2;
    public static final int widget08_tek_style_thin = R.layout.widget08_tek_style_thin;
    public static final int widget08_tek_style_thin2 = R.layout.widget08_tek_style_thin2;
    public static final int widget09_illustration_item = R.layout.widget09_illustration_item;
    public static final int widget09_illustration_style_thin = R.layout.widget09_illustration_style_thin;
    public static final int widget10_wafuu_item = R.layout.widget10_wafuu_item;
    public static final int widget10_wafuu_style_thin = R.layout.widget10_wafuu_style_thin;
    public static final int widget11_black_style = R.layout.widget11_black_style;
    public static final int widget11_black_style_xiaomi = R.layout.widget11_black_style_xiaomi;
    public static final int widget12_earth_style = R.layout.widget12_earth_style;
    public static final int widget13_stamp_div_main_des_horizontal = R.layout.widget13_stamp_div_main_des_horizontal;
    public static final int widget13_stamp_div_main_des_vertical = R.layout.widget13_stamp_div_main_des_vertical;
    public static final int widget13_stamp_style = R.layout.widget13_stamp_style;

    /**
     * The private constructor keeps the class a holder of constants with no instances.
     */
    private LayoutRes() {
    }
}
