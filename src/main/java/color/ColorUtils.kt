package color

object ColorUtils {

    /**
     * Mixes two ARGB colours: fraction 0 gives from, 1 gives to.
     */
    @JvmStatic
    fun blend(from: Int, fraction: Float, to: Int): Int {
        return androidx.core.graphics.ColorUtils.blendARGB(from, to, fraction)
    }
}
