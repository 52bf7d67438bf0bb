/*
 * Full-screen popup whose ordinary dismiss can be handed to a listener, while dismissNow always
 * closes it directly.
 */
package dialog.blur;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BlurBgPopupWindow extends PopupWindow {
    public OnDismissRequestListener onDismissRequestListener;

    /**
     * Focusable, unclipped so it may extend past the screen edges, and with no background
     * drawable.
     */
    public BlurBgPopupWindow(View view) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setClippingEnabled(false);
        setBackgroundDrawable(null);
    }

    /**
     * Any exception from the underlying close is swallowed. A listener that decides to close must
     * call this, because dismiss would only call the listener again.
     */
    public void dismissNow() {
        try {
            super.dismiss();
        } catch (Exception ignored) {}
    }

    public void setOnDismissRequestListener(OnDismissRequestListener listener) {
        onDismissRequestListener = listener;
    }

    /** Lets the listener handle the dismissal (e.g. to animate out) instead of closing at once. */
    @Override
    @Deprecated
    public void dismiss() {
        OnDismissRequestListener listener = onDismissRequestListener;
        if (listener != null) {
            listener.onDismissRequest();
        } else {
            super.dismiss();
        }
    }

    public interface OnDismissRequestListener {
        void onDismissRequest();
    }
}
