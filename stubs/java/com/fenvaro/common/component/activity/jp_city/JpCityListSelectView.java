// Stand-in for the prefecture list view of the maker's UI-component library, which no registry
// serves: a vertical RecyclerView whose adapter shows cityList (the cities of each prefecture);
// a tap on a prefecture goes to selectCallback.
package com.fenvaro.common.component.activity.jp_city;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cityselect.CityColorAdapter;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.List;

public class JpCityListSelectView extends RecyclerView {
    public final CityColorAdapter cityAdapter;
    public JpCitySelectCallback selectCallback;
    /** The cities of each prefecture, or null until they are loaded. */
    public List<List<CityEntity>> cityList;
    /** Set by the screen once it has set the list up. */
    public boolean initialized;

    public JpCityListSelectView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        cityAdapter = new CityColorAdapter(this);
        setAdapter(cityAdapter);
    }

    public void showCityList() {
        cityAdapter.notifyDataSetChanged();
    }
}
