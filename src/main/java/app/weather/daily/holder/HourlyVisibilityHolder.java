/*
 * Row holder for hourly visibility items; it adds nothing to SelectableViewHolder.
 */
package app.weather.daily.holder;

import android.view.View;

import recycler.holder.SelectableViewHolder;

public class HourlyVisibilityHolder extends SelectableViewHolder {

    public HourlyVisibilityHolder(View itemView) {
        super(itemView);
    }
}
