package drawing

import android.graphics.Paint

object PaintUtils {

    /**
     * A paint with the given flags (for example Paint.ANTI_ALIAS_FLAG) and style.
     */
    @JvmStatic
    fun createPaint(flags: Int, style: Paint.Style): Paint {
        return Paint(flags).apply { this.style = style }
    }
}
