package compat

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

object ContextHelper {

    /**
     * The drawable for the resource id, themed for the context; null if it can't be loaded.
     */
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }
}
