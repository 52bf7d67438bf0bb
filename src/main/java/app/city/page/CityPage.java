/*
 * Fragment page that supplies its air-quality base class with the city list, the starting city, a
 * fixed light-on-dark color set and the ad views it hosts. onCreate resolves the city's
 * WeatherData from the "cityId" argument unless a model was set beforehand, and takes the city
 * entity from it. Ad views created through the load callbacks are kept so onDestroyView can
 * destroy them.
 */
package app.city.page;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import ixsanix.app.weather.base.entities.CityEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.data3.WeatherData;

import com.fenvaro.air.bean.CityBean;
import com.google.android.gms.ads.AdView;

import app.airquality.ui.AirQualityBaseFragment;

import app.weather.format.DateFormats;
import app.citylist.SettingsStore;

import ads.kit.mediation.manager.control.AdsHelper;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

public class CityPage extends AirQualityBaseFragment {

    /**
     * May be assigned before onCreate; otherwise onCreate looks it up by city id.
     */
    public WeatherData cityModel;
    public CityEntity cityEntity;
    public AdView topAdView;
    public AdView bottomAdView;

    @Override
    public void loadBottomAd(ViewGroup parent) {
        // The banner view is kept in a field so onDestroyView can destroy it.
        topAdView = AdsHelper.getInstance().showBannerAd(getContext(), parent);
    }

    @Override
    public void loadNativeAd(ViewGroup parent) {
        bottomAdView = AdsHelper.getInstance().showNativeAd(getContext(), parent);
    }

    /**
     * Theme 1 forces night and theme 2 forces day; otherwise the first hourly forecast decides,
     * and an empty forecast list counts as day.
     */
    public boolean isDayTime() {
        int theme = SettingsStore.getTheme();
        if (theme == 1) {
            return false;
        }
        if (theme == 2) {
            return true;
        }
        ArrayList<HourlyWeatherEntity> hourly = DateFormats.getHourlyForecasts(this.cityModel);
        if (hourly.isEmpty()) {
            return true;
        }
        return hourly.get(0).isDay();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (cityModel == null) {
            // A missing argument gives -1; if no model is found, cityModel and cityEntity both
            // stay null.
            cityModel = WeatherData.findByCityId(getArguments().getInt("cityId", -1));
        }
        if (cityModel != null) {
            cityEntity = cityModel.getCityEntity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the ad views with the fragment's view releases them; each is null if its load
        // callback never ran.
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
    }

    @Override
    public List<CityBean> getCities() {
        ArrayList<CityBean> result = new ArrayList<>();
        for (WeatherData data : WeatherData.getAllInstances()) {
            CityEntity info = data.getCityEntity();
            result.add(new CityBean(info.getCityId(), info.getCityName(), info.getLatitude(), info.getLongitude(), true));
        }
        return result;
    }

    @Override
    public CityBean getInitialCity() {
        // Needs cityEntity to be set, meaning onCreate found a model; unlike getCities, it passes
        // the page's computed day flag.
        return new CityBean(cityEntity.getCityId(), cityEntity.getCityName(), cityEntity.getLatitude(), cityEntity.getLongitude(), isDayTime());
    }

    @Override
    public int getDividerColor() {
        return 1089400558;
    }

    @Override
    public int getAccentColor() {
        return Color.WHITE;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public int getLabelColor() {
        return Color.WHITE;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getTitleColor() {
        return Color.WHITE;
    }

    @Override
    public int getArcColor() {
        // As an ARGB int, Integer.MAX_VALUE is 0x7FFFFFFF: white at alpha 127 of 255.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getReturnIconRes() {
        return R.mipmap.air_btn_white_return;
    }
}
