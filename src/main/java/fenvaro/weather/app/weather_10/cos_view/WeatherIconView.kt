/*
 * Shows weather icons as image resources: hourly items supply one icon, and daily items pick a day
 * or a night icon. setHourWeatherIcon casts its HourlyForecast to HourlyWeatherItem, so any other
 * implementation throws ClassCastException.
 */
package fenvaro.weather.app.weather_10.cos_view

import forecast.HourlyForecast

import model.DailyWeatherItem
import model.HourlyWeatherItem

import android.content.Context
import android.util.AttributeSet

import fenvaro.weather.lib.ui.image_view.OptimizedLottieImageView

class WeatherIconView(context: Context, attr: AttributeSet?) : OptimizedLottieImageView(context, attr) {

    fun setHourWeatherIcon(hour: HourlyForecast) {
        setImageResource((hour as HourlyWeatherItem).iconRes)
    }

    fun setDailyIcon(dailyData: DailyWeatherItem, isDay: Boolean) {
        if (isDay) setImageResource(dailyData.dayIconRes)
        else setImageResource(dailyData.nightIconRes)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
    }

}
