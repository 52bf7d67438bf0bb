/*
 * Wraps an item view as a RecyclerView holder, adding no fields or binding.
 */
package app.weather.base.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
