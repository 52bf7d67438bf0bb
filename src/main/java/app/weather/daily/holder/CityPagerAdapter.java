/*
 * Pager adapter with one MainWeatherFragment page per WeatherData in its list. setCities replaces
 * the list and notifies; because getItemPosition returns POSITION_NONE for every page, existing
 * pages are dropped and rebuilt through getItem, which passes each page its position and city id
 * as fragment arguments.
 */
package app.weather.daily.holder;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.weather.data3.WeatherData;
import fenvaro.app.weather.weather10.App;

import java.util.ArrayList;
import java.util.List;

public class CityPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Backing list for getCount, the titles, getItem and getCity; only setCities changes it.
     */
    private final ArrayList<WeatherData> cities = new ArrayList<>();

    public CityPagerAdapter(FragmentManager fm) {
        // 1: 仅当前页面进入 resumed 状态
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * 页面数量
     */
    @Override
    public int getCount() {
        return cities.size();
    }

    /**
     * 页面标题，开发版附加调试信息
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return cities.get(position).getCityEntity().getCityName() + (App.DEVELOP ? " " + cities.get(position).getCityEntity().getDebugLabel() : "");
    }

    /**
     * 创建对应位置的页面
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MainWeatherFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // For example, the city at position 2 yields a fragment whose arguments hold position 2
        // and that city's id.
        args.putInt("cityId", cities.get(position).getCityEntity().getCityId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据页面的位置返回城市数据
     */
    public WeatherData getCity(int position) {
        return cities.get(position);
    }

    /**
     * 设置并刷新展示的城市列表
     */
    public void setCities(List<WeatherData> entityList) {
        // A null list leaves the pager empty rather than failing.
        cities.clear();
        if (entityList != null) {
            cities.addAll(entityList);
        }
        notifyDataSetChanged();
    }

    /**
     * 始终重新创建页面（-2: POSITION_NONE）
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
