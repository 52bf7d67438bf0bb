/*
 * Adds nothing to AppCompatTextView; JvmOverloads gives XML inflation its two-argument
 * constructor.
 */
package fenvaro.weather.lib.ui.text_view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class OptimizedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
