package ixsanix.lib.appwidget.database;

/**
 * The settings a widget is drawn with: the index of its city in the city list (negative: not
 * chosen yet) and its style code.
 */
public class AppWidgetConfig {

    public int cityIndex;

    public int style;

    public AppWidgetConfig(int cityIndex, int style) {
        this.cityIndex = cityIndex;
        this.style = style;
    }
}
