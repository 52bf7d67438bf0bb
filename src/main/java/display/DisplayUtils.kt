package display

import android.content.res.Resources

/**
 * The dp-to-pixel conversion of the chart and box views, on the system display metrics.
 */
object DisplayUtils {

    @JvmStatic
    fun dpToPx(dp: Int): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }
}
