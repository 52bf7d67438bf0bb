package wizard

import android.animation.ValueAnimator

import fenvaro.weather.lib.base.fragment.main.MainWizardRadioView

/**
 * Moves the switch's thumb with its animator: each frame sets the progress and redraws.
 * [variant] is the variant the switch asks for; 0, the only one, is the thumb animation.
 */
class WizardUpdateListener(
    private val view: MainWizardRadioView,
    private val variant: Int,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.progress = animator.animatedValue as Float
        view.invalidate()
    }
}
