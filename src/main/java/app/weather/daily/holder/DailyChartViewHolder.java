/*
 * Column holder for DailyChartAdapter that only passes the item view to SelectableViewHolder.
 */
package app.weather.daily.holder;

import android.view.View;

import recycler.holder.SelectableViewHolder;

public class DailyChartViewHolder extends SelectableViewHolder {
    public DailyChartViewHolder(View itemView) {
        super(itemView);
    }
}
