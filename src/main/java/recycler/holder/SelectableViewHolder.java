/*
 * A RecyclerView row holder that hands clicks and long clicks on its whole item view to the
 * listeners set on it, and caches child views found by id. The two setters store a listener and
 * put the shared handler on itemView, or take it off when given null. Both handlers drop an event
 * while the holder has no adapter position.
 */
package recycler.holder;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableViewHolder extends RecyclerView.ViewHolder {
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A negative position (such as -1 while the row is being removed) means no bound item,
            // so the listener is not called.
            if (onItemClickListener != null && getAdapterPosition() >= 0) {
                onItemClickListener.onItemClick(SelectableViewHolder.this);
            }
        }
    };
    public final View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed; returning true consumes it, so no
            // ordinary click follows it.
            if (onItemLongClickListener == null || getAdapterPosition() < 0) {
                return false;
            }
            onItemLongClickListener.onItemLongClick(SelectableViewHolder.this);
            return true;
        }
    };
    // Cache of looked-up child views by id
    public SparseArray<View> views = new SparseArray<>();

    public SelectableViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View cached = views.get(id);
        if (cached != null) {
            return (T) cached;
        }
        View found = itemView.findViewById(id);
        // Only hits are cached, so a lookup that found nothing is searched again on the next call.
        if (found != null) {
            views.put(id, found);
        }
        return (T) found;
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // A null listener takes the handler off itemView rather than leaving one that does
        // nothing.
        if (listener == null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(clickHandler);
        }
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        if (listener == null) {
            itemView.setOnLongClickListener(null);
        } else {
            itemView.setOnLongClickListener(longClickHandler);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(SelectableViewHolder holder);
    }

    public interface OnItemClickListener {
        void onItemClick(SelectableViewHolder holder);
    }
}
