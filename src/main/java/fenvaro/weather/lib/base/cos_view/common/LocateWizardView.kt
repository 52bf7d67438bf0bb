/*
 * Lottie-based image view that loads the location.json animation under the LocateWizardView key as
 * soon as it is constructed.
 */
package fenvaro.weather.lib.base.cos_view.common

import android.content.Context
import android.util.AttributeSet
import fenvaro.weather.lib.ui.image_view.OptimizedLottieImageView

class LocateWizardView(context: Context, attrs: AttributeSet?) :
    OptimizedLottieImageView(context, attrs) {
    init {
        setImageAssetsFolder("")
        load("LocateWizardView", "location.json")
    }
}
