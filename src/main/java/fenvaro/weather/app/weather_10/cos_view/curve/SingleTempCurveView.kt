/*
 * Draws one temperature curve. A caller passes a data list and an index to `setCurveData`, which
 * builds the curve path and stores it with a label; `onDraw` then strokes that path, marks its
 * midpoint with a dot and writes the label just above that dot. The shared `PathMeasure` is reset
 * to the current path on every draw, and the dash split and the midpoint lookup both read from it.
 * Nothing is drawn until a path has been set.
 */
package fenvaro.weather.app.weather_10.cos_view.curve

import chart.SingleCurveBaseView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet

import curvepath.CurvePaths

internal class SingleTempCurveView(context: Context, attrs: AttributeSet?) :
    SingleCurveBaseView(context, attrs) {
    private val pathMeasure = PathMeasure()
    private var curvePath: Path? = null
    private var dashed = false
    private var label = ""

    /**
     * Index 0 selects the dashed style. The path is rebuilt from the whole list, with the index
     * and colour passed through to `CurvePaths`. Calls whose index is larger than the list size
     * are ignored and keep the previous curve.
     */
    fun setCurveData(index: Int, dataList: ArrayList<*>, txt: String, color: Int) {
        if (index <= dataList.size) {
            dashed = index == 0
            curvePath = CurvePaths.createPath(dataList, index, color)
            invalidate()
            label = txt
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = curvePath
        if (path != null) {
            // The measure must point at the current path before `splitPath` and `getPosTan` read
            // from it.
            pathMeasure.setPath(path, false)
            // The first item's curve is drawn in a dashed and a solid part
            if (dashed) {
                canvas.drawPath(splitPath(pathMeasure, true), mLineDashPaint)
                canvas.drawPath(splitPath(pathMeasure, false), mPathPaint)
            } else {
                canvas.drawPath(path, mPathPaint)
            }

            val pathPoint = floatArrayOf(0f, 0f)
            // Half of the measured length gives the midpoint along the curve, not along the x
            // axis. For a path 400 px long, the point 200 px along it is used.
            pathMeasure.getPosTan(pathMeasure.length * 0.5f, pathPoint, null)
            canvas.drawPoint(pathPoint[0], pathPoint[1], mPointPaint)
            canvas.drawText(
                label,
                pathPoint[0],
                pathPoint[1] - mTxtPaint.textSize / 2,
                mTxtPaint
            )
        }
    }
}
