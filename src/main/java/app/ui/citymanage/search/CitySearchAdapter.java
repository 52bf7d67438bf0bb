/*
 * Lists city search results as a title with the city name and a subtitle of admin and country
 * names joined by a comma. The adapter keeps its own list filled by setNewData; subclasses supply
 * onCityClick, which receives the tapped city only after the click passes the
 * BackgroundManager.isRecentCall check, the row position check and a null check. Each created
 * holder gets a click listener that reads the position at tap time.
 */
package app.ui.citymanage.search;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.CityEntity;

import app.background.BackgroundManager;

import recycler.holder.SelectableViewHolder;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class CitySearchAdapter extends RecyclerView.Adapter<CitySearchAdapter.SearchViewHolder> {

    private final ArrayList<CityEntity> cities = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        CityEntity CityEntity = cities.get(position);
        AppCompatTextView tvTitle = holder.findView(R.id.item_rv_search_result_title);
        AppCompatTextView tvSub = holder.findView(R.id.item_rv_search_result_sub);
        tvTitle.setText(CityEntity.getCityName());
        tvSub.setText(CityEntity.getAdminLocalizedName() + ", " + CityEntity.getCountryLocalizedName());
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rv_search_result, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(inflate);
        viewHolder.setClickListener(new SelectableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(SelectableViewHolder selectableViewHolder) {
                // When isRecentCall returns true the tap is ignored.
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                int adapterPosition = selectableViewHolder.getAdapterPosition();
                // Positions outside the list, such as -1 during a pending update, are dropped
                // before indexing.
                if (adapterPosition < 0 || adapterPosition >= cities.size()) {
                    return;
                }
                CityEntity cityEntity = cities.get(adapterPosition);
                if (cityEntity == null) {
                    return;
                }
                onCityClick(cityEntity);
            }
        });
        return viewHolder;
    }

    public abstract void onCityClick(CityEntity cityEntity);

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public void setNewData(List<CityEntity> cities) {
        this.cities.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the rows until setNewData is called again.
        this.cities.addAll(cities);
        notifyDataSetChanged();
    }

    public static class SearchViewHolder extends SelectableViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }
}
