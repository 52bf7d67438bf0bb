/*
 * Base AppWidgetProvider that draws every placed 5x2 widget from one shared configuration held in
 * the "WidgetStyle5x2" shared-preferences file. The static setters write the city index and style
 * there, and getConfig reads them back. updateWidget turns that configuration into RemoteViews
 * through the subclass's buildViews, falling back to buildAlternateViews. Writing a setting
 * redraws nothing by itself; a caller calls refresh afterwards, which runs onUpdate for every
 * widget id of the concrete provider class.
 */
package ixsanix.lib.appwidget.widgetstyle5x2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import ixsanix.lib.appwidget.database.AppWidgetConfig;

import weather.widget.core.WidgetApp;

/**
 * Provider base of the 5x2 widget. The city and the style are kept once for all 5x2 widgets.
 */
public abstract class WidgetStyle5x2 extends AppWidgetProvider {

    public abstract RemoteViews buildViews(Context context, AppWidgetConfig config, int appWidgetId);

    public abstract RemoteViews buildAlternateViews(Context context, AppWidgetConfig config, int appWidgetId);

    /**
     * The provider registered in the manifest.
     */
    public static Class<? extends WidgetStyle5x2> getProviderClass() {
        return WidgetStyle5x2Imp.class;
    }

    public static SharedPreferences getPreferences() {
        return WidgetApp.getContext().getSharedPreferences("WidgetStyle5x2", Context.MODE_PRIVATE);
    }

    public static void setCityIndex(int cityIndex) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a getConfig or refresh right after this call already sees the new index.
        getPreferences().edit().putInt("cityIndex", cityIndex).apply();
    }

    public static void setStyle(int style) {
        getPreferences().edit().putInt("style", style).apply();
    }

    public static AppWidgetConfig getConfig() {
        SharedPreferences preferences = getPreferences();
        // Falls back to -1 when no city was ever stored, which AppWidgetConfig treats as not
        // chosen, and to style 0.
        return new AppWidgetConfig(preferences.getInt("cityIndex", -1), preferences.getInt("style", 0));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Redraws after a resize or other option change; newOptions is not passed on, so the
        // builders see only the stored config and the widget id.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        AppWidgetConfig config = getConfig();
        RemoteViews views = buildViews(context, config, appWidgetId);
        // A null from buildViews selects the alternate views; if those are also null, no update is
        // sent and the widget keeps what it showed before.
        if (views == null) {
            views = buildAlternateViews(context, config, appWidgetId);
        }
        if (views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Redraws every placed widget of this provider.
     */
    public void refresh() {
        Context context = WidgetApp.getContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getClass() names the concrete subclass that was actually instantiated, so only that
        // provider's widget ids are collected and redrawn.
        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
    }
}
