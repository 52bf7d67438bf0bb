/*
 * A plain SelectableViewHolder for UV rows; the adapter finds views by id.
 */
package uv.index.ui;

import android.view.View;

import recycler.holder.SelectableViewHolder;

public class UvIndexViewHolder extends SelectableViewHolder {
    public UvIndexViewHolder(View itemView) {
        super(itemView);
    }
}
