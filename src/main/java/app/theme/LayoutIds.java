package app.theme;

import weather.forecast.trend.alert.R;

/**
 * Layouts of the theme picker, under the names the theme code uses (the app's R.layout).
 */
public final class LayoutIds {
    public static final int wrv_fragment_widget_theme = R.layout.wrv_fragment_widget_theme;
    public static final int wrv_fragment_widget_theme_menu_item = R.layout.wrv_fragment_widget_theme_menu_item;

    private LayoutIds() {
    }
}
