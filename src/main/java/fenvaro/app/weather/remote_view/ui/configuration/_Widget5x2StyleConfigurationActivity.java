/*
 * Runs the setup step for a newly placed 5x2 widget. onCreate records the widget id and a cancel
 * result, then the style fragment calls onStyleSelected. That method either settles the city at
 * once or asks for it in a list. finishConfiguration then stores the city index, redraws the
 * widgets and reports success.
 */
package fenvaro.app.weather.remote_view.ui.configuration;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.weather.data3.WeatherData;

import ixsanix.lib.appwidget.widgetstyle5x2.WidgetStyle5x2;

import weather.base.ForecastBase;
import weather.view.base.ForecastBaseView;
import weather.widget.core.WidgetApp;

import java.util.List;

import weather.forecast.trend.alert.R;

/**
 * Opened by the launcher when a 5x2 widget is placed: the user picks a style, then a city when
 * there are several, and the widget is drawn with them.
 */
public class _Widget5x2StyleConfigurationActivity extends AppCompatActivity implements ForecastBase.StyleListener {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no extras, and both results
     * send back this value.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Leaving without a choice cancels the placing.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        setContentView(R.layout.wrv_activity_widget_config);
        // Only a first start adds the style fragment; after recreation the fragment manager
        // restores its own, and adding again would swap in a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.wrv_ac_config_div_fragment, new ForecastBaseView()).commit();
        }
    }

    @Override
    public void onStyleSelected(int style) {
        List<WeatherData> cities = WidgetApp.getInstance().getCities();
        // With one city the index is 0 and with none it is -1, so no list is shown in either case.
        if (cities.size() < 2) {
            finishConfiguration(cities.isEmpty() ? -1 : 0);
            return;
        }
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getCityEntity().getCityName();
        }
        // The list order matches cities, so the tapped position is the city index. Dismissing the
        // list keeps the cancel result set in onCreate.
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishConfiguration(which);
                    }
                })
                .show();
    }

    public void finishConfiguration(int cityIndex) {
        // The index is stored before updateWidgets so the redraw already uses it.
        WidgetStyle5x2.setCityIndex(cityIndex);
        WidgetApp.updateWidgets();
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
