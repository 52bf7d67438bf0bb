/*
 * RecyclerView adapter for life-index entries. Each holder is inflated from the grid item layout
 * and given one shared click listener, which turns a tap into a call to the abstract onItemClick
 * with the tapped entry and its adapter position. Binding reads the entry at that position from
 * items. setNewData replaces the whole list and redraws every row.
 */
package life.index.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;
import ixsanix.app.weather.base.entities.LifeIndexEntity;
import recycler.holder.SelectableViewHolder;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class LifeIndexAdapter extends RecyclerView.Adapter<LifeIndexViewHolder> {
    /**
     * One listener instance serves all holders. It returns early when
     * BackgroundManager.isRecentCall() is true, so no item callback fires in that case.
     */
    public final SelectableViewHolder.OnItemClickListener clickListener = new SelectableViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(SelectableViewHolder viewHolder) {
            if (BackgroundManager.isRecentCall()) {
                return;
            }

            int position = viewHolder.getAdapterPosition();
            LifeIndexAdapter.this.onItemClick(getItem(position), position);
        }
    };

    public ArrayList<LifeIndexEntity> items = new ArrayList<>();

    /**
     * Reads the list directly, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final LifeIndexEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull LifeIndexViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public LifeIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_life_index, parent, false);
        LifeIndexViewHolder lifeIndexViewHolder = new LifeIndexViewHolder(itemView);
        lifeIndexViewHolder.setClickListener(clickListener);
        return lifeIndexViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is cleared first, so passing null leaves the adapter empty. notifyDataSetChanged
     * then rebinds every row, not just the ones that changed.
     */
    public void setNewData(List<LifeIndexEntity> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * @param item 被点击项数据
     */
    public abstract void onItemClick(LifeIndexEntity item, int position);
}
