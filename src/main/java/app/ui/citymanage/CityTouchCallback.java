/*
 * Drives drag-to-reorder for CityManageAdapter: rows move only up or down, only in edit mode, only
 * when there are at least two cities, and not when the located city sits at position 0 and the
 * drag touches that position. Each accepted step is applied through moveCity, and when the gesture
 * ends clearView calls saveOrder to store the new indexes. The public dragging flag tracks whether
 * a drag is active so the adapter can ignore new data meanwhile.
 */
package app.ui.citymanage;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.data3.WeatherData;

public class CityTouchCallback extends ItemTouchHelper.Callback {

    public boolean dragging = false;

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        CityManageAdapter adapter = (CityManageAdapter) recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() <= 1 || !adapter.editMode) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Blocks both dragging the located first row away and dropping another row onto index 0,
        // so the located city stays first.
        if (fromPosition == 0 || toPosition == 0) {
            if (adapter.getCity(0).getCityEntity().isLocated()) {
                return false;
            }
        }
        adapter.moveCity(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        CityManageAdapter adapter = (CityManageAdapter) recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() <= 1 || !adapter.editMode) {
            return 0;
        }
        if (viewHolder.getAdapterPosition() == 0) {
            WeatherData city = adapter.getCity(0);
            if (city.getCityEntity().isLocated()) {
                return 0;
            }
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are zero, so no swipe is started and onSwiped has nothing to do.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        dragging = false;
        CityManageAdapter adapter = (CityManageAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.saveOrder();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Any state other than drag, including idle at gesture end, clears the flag.
        dragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG;
    }
}
