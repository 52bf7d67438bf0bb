package numeric

import kotlin.math.roundToInt

object NumberUtils {

    /**
     * Rounds to the nearest integer, halves away from zero.
     */
    @JvmStatic
    fun roundToInt(value: Float): Int {
        return value.roundToInt()
    }
}
