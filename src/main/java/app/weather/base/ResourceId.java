/*
 * Constant copies of the app's generated view ids, grouped by name prefix into ac_windy_map_,
 * base_aqi_, dialog_uv_level_info_ and item_uv_level_, plus four ungrouped ids. Each value is the
 * app's id as it is, and the class cannot be instantiated.
 */
package app.weather.base;

import weather.forecast.trend.alert.R;

/**
 * View ids looked up by the base views, dialogs and panels, under the names the base code uses (the app's R.id).
 */
public final class ResourceId {
    /**
     * There are five ac_windy_map_ ids: a web view, two progress ids, and a refresh pair made of
     * an image and a text.
     */
    public static final int ac_windy_map_ProgressBar = R.id.ac_windy_map_ProgressBar;
    public static final int ac_windy_map_WebView = R.id.ac_windy_map_WebView;
    public static final int ac_windy_map_div_ProgressBar = R.id.ac_windy_map_div_ProgressBar;
    public static final int ac_windy_map_iv_refresh = R.id.ac_windy_map_iv_refresh;
    public static final int ac_windy_map_tv_refresh = R.id.ac_windy_map_tv_refresh;
    /**
     * Among the base_aqi_ ids, each of the six pollutants (co, no2, o3, pm10, pm25, so2) has
     * exactly one gg_ id and one tv_ id, besides the general aqi ids.
     */
    public static final int base_aqi_AirQualityDashboardView = R.id.base_aqi_AirQualityDashboardView;
    public static final int base_aqi_ContentLoadingProgressBar = R.id.base_aqi_ContentLoadingProgressBar;
    public static final int base_aqi_aiv_main = R.id.base_aqi_aiv_main;
    public static final int base_aqi_gg_co = R.id.base_aqi_gg_co;
    public static final int base_aqi_gg_no2 = R.id.base_aqi_gg_no2;
    public static final int base_aqi_gg_o3 = R.id.base_aqi_gg_o3;
    public static final int base_aqi_gg_pm10 = R.id.base_aqi_gg_pm10;
    public static final int base_aqi_gg_pm25 = R.id.base_aqi_gg_pm25;
    public static final int base_aqi_gg_so2 = R.id.base_aqi_gg_so2;
    public static final int base_aqi_tv_aqi = R.id.base_aqi_tv_aqi;
    public static final int base_aqi_tv_aqi_des = R.id.base_aqi_tv_aqi_des;
    public static final int base_aqi_tv_aqi_info = R.id.base_aqi_tv_aqi_info;
    public static final int base_aqi_tv_co = R.id.base_aqi_tv_co;
    public static final int base_aqi_tv_no2 = R.id.base_aqi_tv_no2;
    public static final int base_aqi_tv_o3 = R.id.base_aqi_tv_o3;
    public static final int base_aqi_tv_pm10 = R.id.base_aqi_tv_pm10;
    public static final int base_aqi_tv_pm25 = R.id.base_aqi_tv_pm25;
    public static final int base_aqi_tv_so2 = R.id.base_aqi_tv_so2;
    /**
     * There are five numbered items, 0 to 4, plus an ok id, so code that walks the items by number
     * has to stop at 4.
     */
    public static final int dialog_uv_level_info_item_0 = R.id.dialog_uv_level_info_item_0;
    public static final int dialog_uv_level_info_item_1 = R.id.dialog_uv_level_info_item_1;
    public static final int dialog_uv_level_info_item_2 = R.id.dialog_uv_level_info_item_2;
    public static final int dialog_uv_level_info_item_3 = R.id.dialog_uv_level_info_item_3;
    public static final int dialog_uv_level_info_item_4 = R.id.dialog_uv_level_info_item_4;
    public static final int dialog_uv_level_info_tv_ok = R.id.dialog_uv_level_info_tv_ok;
    /**
     * findViewById returns the first match in a view tree. Where these two ids repeat under the
     * numbered items, a lookup must start from that item's own view.
     */
    public static final int item_uv_level_iv_color = R.id.item_uv_level_iv_color;
    public static final int item_uv_level_tv_info = R.id.item_uv_level_tv_info;
    public static final int navigation_date_view = R.id.navigation_date_view;
    public static final int pwd_CardView = R.id.pwd_CardView;
    public static final int pwd_iv_background = R.id.pwd_iv_background;
    public static final int view_date_pager = R.id.view_date_pager;
    public static final int wind_direction_view = R.id.wind_direction_view;

    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private ResourceId() {
    }
}
