/*
 * Holds the icon, title and value views of one life-index grid cell and fills them from an entry.
 */
package life.index.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.LifeIndexEntity;
import recycler.holder.SelectableViewHolder;

import weather.forecast.trend.alert.R;
import weather.resource.WeatherResources;

public class LifeIndexViewHolder extends SelectableViewHolder {
    public final AppCompatImageView icon;
    public final AppCompatTextView title;
    public final AppCompatTextView value;

    public LifeIndexViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.item_rv_life_index_iv_icon);
        title = itemView.findViewById(R.id.item_rv_life_index_tv_title);
        value = itemView.findViewById(R.id.item_rv_life_index_tv_value);
    }

    /**
     * A null entry turns the cell INVISIBLE, which keeps its space in the grid. Otherwise the cell
     * is shown again, because a recycled holder may have been hidden, and the icon is chosen by
     * the entry type.
     */
    public void bind(LifeIndexEntity item) {
        if (item == null) {
            itemView.setVisibility(View.INVISIBLE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            icon.setImageResource(WeatherResources.getIndexIcon(item.getType()));
            title.setText(item.getTitle());
            value.setText(item.getValue());
        }
    }
}
