/*
 * Stacks two CurveItemViews, both filling this frame: one curve's point labels are drawn only
 * above its points, the other's only below. Each child reports the above-label height as its
 * below-label height too, so both reserve the same space at top and bottom and get the same path
 * top and path height. This keeps their vertical scales aligned. Callers configure each curve
 * through the getters.
 */
package fenvaro.app.weather.weather10.ui.cos_view.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CurveItemViewForMaxMin extends FrameLayout {
    public CurveItemView maxCurveItemView, minCurveItemView;

    public CurveItemViewForMaxMin(Context context) {
        super(context);
        init();
    }

    public CurveItemViewForMaxMin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurveItemViewForMaxMin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CurveItemViewForMaxMin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        maxCurveItemView = new CurveItemView(getContext()) {
            @Override
            public float getTextHeightBelow() {
                // Reserving room below as well as above gives this curve the same path area as the
                // min curve. Because this is then above 0, onDraw calls drawPointTextBelow, which
                // is emptied next.
                return super.getTextHeightAbove();
            }

            @Override
            public void drawPointTextBelow(Canvas canvas, float h, String text) {
            }
        };
        minCurveItemView = new CurveItemView(getContext()) {
            @Override
            public float getTextHeightBelow() {
                // Same room as the max curve. Since getTextHeightAbove is not overridden, onDraw
                // still calls drawPointTextAbove, which is emptied below, so this curve's labels
                // appear only below its points.
                return super.getTextHeightAbove();
            }

            @Override
            public void drawPointTextAbove(Canvas canvas, float h, String text) {
            }
        };

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added second, so the min curve is drawn on top of the max curve where they overlap.
        addView(maxCurveItemView, layoutParams);
        addView(minCurveItemView, layoutParams);
    }

    public CurveItemView getMaxCurveItemView() {
        return maxCurveItemView;
    }

    public CurveItemView getMinCurveItemView() {
        return minCurveItemView;
    }
}
