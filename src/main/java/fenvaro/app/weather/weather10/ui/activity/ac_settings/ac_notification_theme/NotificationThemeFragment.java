/*
 * Extends ForecastFragment so that each notification theme change starts MainWeatherService again
 * with this fragment's context.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_settings.ac_notification_theme;

import lib.weather.core.ui.notification.theme.ForecastFragment;

import fenvaro.app.weather.weather10.ui.service.MainWeatherService;

public class NotificationThemeFragment extends ForecastFragment {

    @Override
    public void onNotificationThemeChanged() {
        MainWeatherService.start(getContext());
    }
}
