/*
 * Holds one precipitation column; PrecipitationAdapter reaches its child views through the
 * inherited findView.
 */
package app.weather.daily.holder;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

public class PrecipitationItemHolder extends SelectableViewHolder {
    public PrecipitationItemHolder(@NonNull View view) {
        super(view);
    }

}
