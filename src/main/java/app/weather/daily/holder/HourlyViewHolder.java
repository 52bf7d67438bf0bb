/*
 * Cell holder for the hourly strip that animates its detail pointer between 0 and 45 degrees as
 * the cell gains or loses its highlight.
 */
package app.weather.daily.holder;

import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

import weather.forecast.trend.alert.R;

public class HourlyViewHolder extends SelectableViewHolder {

    public final View pointerView;
    public final ObjectAnimator rotateAnimator;

    public HourlyViewHolder(@NonNull View view) {
        super(view);
        pointerView = findView(R.id.item_rv_hourly_holder_iv_detail_pointer);
        rotateAnimator = ObjectAnimator.ofFloat(pointerView, "rotation", 0, 45);
    }

    /**
     * Animates only when the pointer is not already at the target angle. A rotation already set
     * directly in onBindViewHolder therefore skips the animation.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted && pointerView.getRotation() != 45) {
            rotateAnimator.start();
        }
        if (!highlighted && pointerView.getRotation() != 0) {
            rotateAnimator.reverse();
        }
    }
}
