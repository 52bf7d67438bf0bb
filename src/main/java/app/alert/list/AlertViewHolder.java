package app.alert.list;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.holder.SelectableViewHolder;

/**
 * Adds nothing to SelectableViewHolder. It gives the alert list its own holder type.
 */
public class AlertViewHolder extends SelectableViewHolder {
    public AlertViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
