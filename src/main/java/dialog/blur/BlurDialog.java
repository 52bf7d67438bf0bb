package dialog.blur;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.cardview.widget.CardView;

import app.weather.base.LayoutRes;
import app.weather.base.ResourceId;

import fenvaro.app.weather.app_base.cos_view.dialog.BlurBgDialogBackgroundView;

/**
 * Full-screen popup with a blurred background whose card slides up and fades in on show and
 * reverses on dismiss.
 */
public class BlurDialog {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean showing = false;
    public boolean cancelOnTouchOutside = true;
    public final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Calls dismissNow, not dismiss, so closing does not route back through
            // requestDismiss.
            popupWindow.dismissNow();
        }
    };
    public final Activity activity;
    public final View contentView;
    public final BlurBgDialogBackgroundView backgroundView;
    public final CardView cardView;
    public final ValueAnimator animator;
    public final BlurBgPopupWindow popupWindow;

    /**
     * layoutType 1 selects the wrap-height layout; every other value selects the percent-height
     * layout.
     */
    public BlurDialog(Activity activity, int layoutType) {
        this.activity = activity;
        contentView = activity.getLayoutInflater()
                .inflate(layoutType != 1 ? LayoutRes.base_view_blur_bg_dialog_percent_height : LayoutRes.base_view_blur_bg_dialog_wrap_height,
                null, false);
        backgroundView = (BlurBgDialogBackgroundView) contentView.findViewById(ResourceId.pwd_iv_background);
        cardView = (CardView) contentView.findViewById(ResourceId.pwd_CardView);
        backgroundView.setActivity(activity, false);
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        // Slides the card up from below while fading the content in
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                // Starts the card half the content height plus half the card height lower; content
                // 2000 and card 600 give 1300.
                float distance = contentView.getHeight() / 2.0F + cardView.getHeight() / 2.0F;
                cardView.setTranslationY(distance * (1.0F - animatedFraction));
                contentView.setAlpha(animatedFraction);
            }
        });
        popupWindow = new BlurBgPopupWindow(contentView);
        popupWindow.setOnDismissRequestListener(new BlurBgPopupWindow.OnDismissRequestListener() {
            @Override
            public void onDismissRequest() {
                requestDismiss();
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up but dismisses only on up, so one press
                // makes one request.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        requestDismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelOnTouchOutside) {
                    requestDismiss();
                }
            }
        });
    }

    /**
     * When not showing, the window closes at once without animation and onDismiss is not called.
     */
    public void dismiss() {
        if (!showing) {
            dismissRunnable.run();
            return;
        }
        showing = false;
        animator.reverse();
        // Close the window once the reverse animation has finished
        handler.removeCallbacks(dismissRunnable);
        // 500 ms matches the animator duration; change both together. Removing first keeps a
        // single pending close.
        handler.postDelayed(dismissRunnable, 500L);
        // Runs as the animation starts, before the window actually closes.
        onDismiss();
    }

    /**
     * A subclass returning true from interceptDismiss keeps the dialog open.
     */
    public final void requestDismiss() {
        if (!interceptDismiss()) {
            dismiss();
        }
    }

    public BlurBgDialogBackgroundView getBackgroundView() {
        return backgroundView;
    }

    public final CardView getCardView() {
        return cardView;
    }

    public boolean isShowing() {
        return showing;
    }

    public final void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Silently does nothing if the activity is finishing, lacks window focus or the dialog is
     * already showing.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (!activity.hasWindowFocus()) {
            return;
        }
        if (showing) {
            return;
        }
        showing = true;
        // The window may still be open during a pending close; it is reused, and the pending close
        // is cancelled below.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        animator.start();
        handler.removeCallbacks(dismissRunnable);
        onShow();
    }

    public boolean interceptDismiss() {
        return false;
    }

    public void onShow() {}

    public void onDismiss() {}
}
