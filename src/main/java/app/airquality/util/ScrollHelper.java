package app.airquality.util;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Slides a bottom view (the banner) out of sight and back by its height.
 */
public class ScrollHelper {
    private static final long DURATION = 250;

    private ViewPropertyAnimator animator;
    private boolean out = false;

    public ScrollHelper() {
    }

    /**
     * Moves the view down by distance; does nothing while it is already out.
     */
    public void slideOut(View view, int distance) {
        if (out) {
            return;
        }
        out = true;
        animator = view.animate().translationY(distance).setDuration(DURATION);
        animator.start();
    }

    /**
     * Moves the view back from wherever it is (at most distance below) to its place; does nothing
     * while it is already in.
     */
    public void slideIn(View view, int distance) {
        if (!out) {
            return;
        }
        out = false;
        animator = view.animate().translationY(0).setDuration(DURATION);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
