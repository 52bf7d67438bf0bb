package app.weather.daily.holder;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

/**
 * Adds nothing to SelectableViewHolder; it only passes the item view through.
 */
public class HumidityViewHolder extends SelectableViewHolder {

    public HumidityViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
