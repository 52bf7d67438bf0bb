package app.theme;

import weather.forecast.trend.alert.R;

/**
 * View ids looked up by the theme picker, under the names the theme code uses (the app's R.id).
 */
public final class ViewIds {
    public static final int wrv_fragment_theme_RecyclerView = R.id.wrv_fragment_theme_RecyclerView;
    public static final int wrv_fragment_theme_menu_item_tv_text = R.id.wrv_fragment_theme_menu_item_tv_text;

    private ViewIds() {
    }
}
