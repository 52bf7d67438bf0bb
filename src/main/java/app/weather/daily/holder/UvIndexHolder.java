/*
 * Gives the UV list its own SelectableViewHolder type with no added behavior.
 */
package app.weather.daily.holder;

import android.view.View;

import recycler.holder.SelectableViewHolder;

public class UvIndexHolder extends SelectableViewHolder {

    public UvIndexHolder(View itemView) {
        super(itemView);
    }
}
