/*
 * Feeds a ViewPager2 with one DailyWeatherFragment per daily forecast entry. setNewData replaces
 * the entries and redraws the pager; createFragment packs the entry and its position into
 * arguments that the fragment reads in onCreate.
 */
package app.daily.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import fenvaro.app.weather.weather10.ui.activity.ac_data_daily.DailyWeatherActivityBase;

import java.util.ArrayList;
import java.util.List;

public class DailyWeatherPagerAdapter extends FragmentStateAdapter {
    /**
     * Final list filled in place by setNewData; its order sets the page order.
     */
    public final ArrayList<DailyWeatherEntity> items = new ArrayList<>();

    public DailyWeatherPagerAdapter(@NonNull DailyWeatherActivityBase activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = new DailyWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The keys must match the ones DailyWeatherFragment reads, or the page shows an empty
        // layout.
        bundle.putParcelable("DailyWeatherEntity", getItem(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list leaves the pager with no pages.
     */
    public void setNewData(List<DailyWeatherEntity> dailyWeatherEntities) {
        this.items.clear();
        if (dailyWeatherEntities != null) {
            this.items.addAll(dailyWeatherEntities);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public DailyWeatherEntity getItem(int position) {
        return items.get(position);
    }
}
