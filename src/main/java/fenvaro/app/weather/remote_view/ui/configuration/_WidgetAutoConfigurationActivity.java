/*
 * Finishes the setup of a placed widget without showing any screen: it redraws all widgets with
 * their saved settings and returns success for the widget id from the launching intent.
 */
package fenvaro.app.weather.remote_view.ui.configuration;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weather.widget.core.WidgetApp;

/**
 * Configures a placed widget without asking: it keeps the saved city and style and closes at once.
 */
public class _WidgetAutoConfigurationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the id stays invalid, yet the result is still RESULT_OK.
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        WidgetApp.updateWidgets();
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
