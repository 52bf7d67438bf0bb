/*
 * A list row holder that adds no state or behaviour of its own to SelectableViewHolder.
 */
package app.weather.daily.holder;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

public class SimpleCardHolder extends SelectableViewHolder {

    public SimpleCardHolder(@NonNull View itemView) {
        super(itemView);
    }
}
