// Stand-in for the Japanese city-list screen of the maker's UI-component library, which no
// registry serves: a full-screen list of prefectures (JpCityListSelectView) over the app's
// weather background. The subclass fills the list (initCityList), watches for the picked city
// (observeCityChange) and shows or closes the city dialog of a prefecture.
package com.fenvaro.common.component.activity.jp_city;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundManager;

import weather.forecast.trend.alert.R;

public abstract class JpCityListActivity extends AppCompatActivity {
    public Binding binding;

    public abstract void initCityList();

    public abstract void observeCityChange();

    public abstract void showCityDialog(int position);

    public abstract void dismissCityDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new Binding(new FrameLayout(this), new JpCityListSelectView(this));
        setContentView(binding.root);
        BackgroundManager.applyActivityBackground(this);
        initCityList();
        observeCityChange();
    }

    @Override
    protected void onDestroy() {
        dismissCityDialog();
        super.onDestroy();
    }

    /** The screen's views. */
    public static class Binding {
        public final FrameLayout root;
        public final RecyclerView cityListView;

        Binding(FrameLayout root, RecyclerView cityListView) {
            this.root = root;
            this.cityListView = cityListView;
            root.setId(R.id.activity_root);
            root.addView(cityListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
