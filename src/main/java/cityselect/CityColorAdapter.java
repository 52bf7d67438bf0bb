/*
 * Renders prefectures, each a list of cities, read live from the select view's cityList, so the
 * view must replace that list and then notify this adapter. Rows are built in code, not inflated:
 * a vertical LinearLayout with a name line over a comma-joined city line. The three public style
 * fields are read at bind time, so rows already on screen keep their old look until they are bound
 * again.
 */
package cityselect;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.List;

/**
 * One row per prefecture of the list view's cityList: the prefecture's name in textColor at
 * textSize (sp), and its cities below in secondaryColor. A tap goes to the view's selectCallback.
 */
public class CityColorAdapter extends RecyclerView.Adapter<CityColorAdapter.PrefectureHolder> {
    public int textColor = 0xFF000000;
    public int textSize = 16;
    public int secondaryColor = 0x99000000;

    private final JpCityListSelectView listView;

    public CityColorAdapter(JpCityListSelectView listView) {
        this.listView = listView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before the loader delivers
        // anything.
        return listView.cityList == null ? 0 : listView.cityList.size();
    }

    @NonNull
    @Override
    public PrefectureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp converted to pixels; at density 2.0 that gives 32px on the sides and 16px at top
        // and bottom.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        TextView name = new TextView(parent.getContext());
        TextView cities = new TextView(parent.getContext());
        row.addView(name);
        row.addView(cities);
        return new PrefectureHolder(row, name, cities);
    }

    @Override
    public void onBindViewHolder(@NonNull PrefectureHolder holder, int position) {
        List<CityEntity> cities = listView.cityList.get(position);
        StringBuilder names = new StringBuilder();
        for (CityEntity city : cities) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(city.getCityName());
        }
        // The prefecture title comes from the first city, as a row holds only cities; an empty
        // prefecture shows a blank title.
        holder.name.setText(cities.isEmpty() ? "" : cities.get(0).getAdminLocalizedName());
        holder.name.setTextColor(textColor);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.cities.setText(names);
        holder.cities.setTextColor(secondaryColor);
        // Cities are drawn at three quarters of the title size, so 16sp gives 12sp.
        holder.cities.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 0.75f);
        holder.itemView.setOnClickListener(v -> {
            // The index is read at tap time, not captured at bind time, so it stays right after
            // rows shift; NO_POSITION means the row is being removed and the tap is dropped.
            int index = holder.getBindingAdapterPosition();
            if (index != RecyclerView.NO_POSITION && listView.selectCallback != null) {
                listView.selectCallback.onSelect(index);
            }
        });
    }

    static class PrefectureHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView cities;

        PrefectureHolder(LinearLayout row, TextView name, TextView cities) {
            super(row);
            this.name = name;
            this.cities = cities;
        }
    }
}
