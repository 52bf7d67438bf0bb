/*
 * Receives the loader's result and hands the prefecture groups to the select view; the list is
 * stored before showCityList runs because the view and its adapter read cityList directly.
 */
package cityselect;

import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;

import io.reactivex.rxjava3.functions.Consumer;

import ixsanix.app.weather.base.entities.CityEntity;

import java.util.List;

/**
 * Shows the loaded prefectures in the list.
 */
public class CityListOnNext implements Consumer<List<List<CityEntity>>> {
    private final JpCityListSelectView listView;

    public CityListOnNext(JpCityListSelectView listView) {
        this.listView = listView;
    }

    @Override
    public void accept(List<List<CityEntity>> prefectures) {
        listView.cityList = prefectures;
        listView.showCityList();
    }
}
