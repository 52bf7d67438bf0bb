/*
 * Empty View subclass whose four constructors only forward their arguments to the matching View
 * constructors, so it inflates from layouts and draws nothing of its own.
 */
package fenvaro.app.weather.app_base.base_view.rain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RainAnimView extends View {
    public RainAnimView(Context context) {
        super(context);
    }

    public RainAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RainAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
