/*
 * Lets a running, repeating value animation stop cleanly at the end of its current cycle instead
 * of partway through. finishIfRunning only sets a flag, and the listener added in the constructor
 * ends the animation at the next repeat boundary; start, end and cancel all clear the flag, so a
 * later run starts unflagged.
 */
package animator.flag;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class FlagAnimator extends ValueAnimator {

    public boolean endRequested = false;

    public FlagAnimator() {
        super();
        addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                endRequested = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endRequested = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                endRequested = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Tested only at a repeat boundary, so a non-repeating animation just runs to its
                // normal end; end() then fires onAnimationEnd, which clears the flag again.
                if (endRequested) {
                    end();
                }
            }
        });
    }

    public static FlagAnimator ofFloats(float... values) {
        FlagAnimator anim = new FlagAnimator();
        anim.setFloatValues(values);
        return anim;
    }

    /**
     * If the animation is running, flags that the animation should be stopped at the end of current repetition.
     */
    public void finishIfRunning() {
        if (isStarted()) {
            endRequested = true;
        }
    }
}
