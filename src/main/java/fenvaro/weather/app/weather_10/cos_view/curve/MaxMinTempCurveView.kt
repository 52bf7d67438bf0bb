/*
 * Supplies the two main colours for a base chart that draws two curves: opaque yellow for the top
 * curve and cyan for the bottom curve.
 */
package fenvaro.weather.app.weather_10.cos_view.curve

import chart.DoubleCurveBaseView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

internal class MaxMinTempCurveView(context: Context, attrs: AttributeSet?) :
    DoubleCurveBaseView(context, attrs) {
    override fun getTopMainColor() = Color.parseColor("#FFFFDA24")

    override fun getBottomMainColor() = Color.parseColor("#FF00DDFF")
}
