/*
 * Row holder for the city list that wires its delete icon to a DeleteListener set by
 * CityManageAdapter, passing itself so the adapter can look up the row's current position.
 */
package app.ui.citymanage;

import android.view.View;

import recycler.holder.SelectableViewHolder;

import weather.forecast.trend.alert.R;

public class CityViewHolder extends SelectableViewHolder {
    private DeleteListener listener;

    public CityViewHolder(View itemView) {
        super(itemView);
        findView(R.id.item_rv_management_city_iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // A negative position means the row is being removed or not yet laid out, so the
                // tap is dropped.
                if (getAdapterPosition() < 0) {
                    return;
                }
                listener.onDelete(CityViewHolder.this);
            }
        });
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onDelete(CityViewHolder cityViewHolder);

    }

}
