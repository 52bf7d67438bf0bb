/*
 * Feeds a ViewPager2 hosted by HourlyWeatherActivity with one HourlyWeatherFragment page per
 * HourlyWeatherEntity in items. setNewData replaces the whole list and refreshes every page, and
 * createFragment passes each page its position and entity through fragment arguments. Only the
 * first fragment it creates is flagged to prefetch views.
 */
package app.hourly.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;

import java.util.ArrayList;
import java.util.List;

public class HourlyPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<HourlyWeatherEntity> items = new ArrayList<>();
    /**
     * Cleared by the first createFragment call and never set back to true here, so only one
     * fragment per adapter instance gets prefetchViews.
     */
    public boolean prefetchPending = true;

    public HourlyPagerAdapter(@NonNull HourlyWeatherActivity fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        HourlyWeatherFragment fragment = new HourlyWeatherFragment();

        // Only the first created fragment pre-inflates extra view holders
        if (prefetchPending) {
            fragment.prefetchViews = true;
            prefetchPending = false;
        }

        Bundle args = new Bundle();
        args.putInt("position", position);
        // The entity travels as a Parcelable in the arguments, which Android keeps when it
        // recreates the fragment, so the page can be rebuilt from them.
        args.putParcelable("HourlyWeatherEntity", getItem(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setNewData(List<HourlyWeatherEntity> entityList) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (entityList != null) {
            items.addAll(entityList);
        }
        notifyDataSetChanged();
    }

    public HourlyWeatherEntity getItem(int position) {
        return items.get(position);
    }
}
