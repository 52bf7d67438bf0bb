package app.weather.base;

import weather.forecast.trend.alert.R;

/**
 * Layout ids of the base views, dialogs and panels, under the names the base code uses (the app's R.layout).
 */
public final class LayoutRes {
    public static final int base_dialog_uv_level_info = R.layout.base_dialog_uv_level_info;
    public static final int base_layout_wind_direction = R.layout.base_layout_wind_direction;
    public static final int base_layout_windy_map = R.layout.base_layout_windy_map;
    public static final int base_pager_empty = R.layout.base_pager_empty;
    public static final int base_view_air_quality_index = R.layout.base_view_air_quality_index;
    public static final int base_view_blur_bg_dialog_percent_height = R.layout.base_view_blur_bg_dialog_percent_height;
    public static final int base_view_blur_bg_dialog_wrap_height = R.layout.base_view_blur_bg_dialog_wrap_height;

    private LayoutRes() {
    }
}
