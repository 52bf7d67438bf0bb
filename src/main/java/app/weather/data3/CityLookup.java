package app.weather.data3;

import android.text.TextUtils;

import app.weather.data2.EntityConverter;
import app.weather.data2.WeatherApiClient;

import ixsanix.app.weather.base.api.bean._JsonCityBean;
import ixsanix.app.weather.base.api.bean._JsonLocalTopCityBean;
import ixsanix.app.weather.base.entities.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * City search: the located city by coordinates, cities by keyword, and the bundled top cities.
 * The top-city list is read once and kept until clear() or release().
 */
public class CityLookup {
    private static List<CityEntity> topCities;

    /**
     * Never null: an empty list when no top-city list can be read.
     */
    public static synchronized List<CityEntity> getTopCities() {
        if (topCities == null) {
            topCities = loadTopCities();
        }
        return topCities == null ? new ArrayList<CityEntity>(0) : topCities;
    }

    /**
     * Forgets the top-city list (the search screens are closed).
     */
    public static synchronized void clear() {
        topCities = null;
    }

    /**
     * Drops everything the lookup holds (the main screen is closed).
     */
    public static void release() {
        clear();
    }

    private static List<CityEntity> loadTopCities() {
        final List<_JsonLocalTopCityBean> json = WeatherApiClient.fetchLocalTopCities();
        if (json == null || json.isEmpty()) return null;

        final List<CityEntity> list = new ArrayList<CityEntity>(json.size());
        final long currentTimeMillis = System.currentTimeMillis();
        for (_JsonLocalTopCityBean bean : json) {
            CityEntity entity = EntityConverter.convertLocalTopCity(bean);
            if (entity != null) {
                entity.setLastUpdateTime(currentTimeMillis);
                // Bundled top cities are always flagged as top cities and never as located.
                entity.setLocated(false);
                entity.setTopCity(true);
                list.add(entity);
            }
        }

        return list.isEmpty() ? null : list;
    }

    /**
     * Marks the result as the located city. A non-empty district (the geocoded locality) replaces
     * the service's city name, and the stored coordinates are the ones passed in, not those in
     * the response.
     */
    public static CityEntity findCity(String district, double latitude, double longitude) {
        final _JsonCityBean json = WeatherApiClient.fetchCityByGeo(latitude, longitude);
        if (json == null) {
            return null;
        }
        final CityEntity result = EntityConverter.convertCity(json);
        final long currentTimeMillis = System.currentTimeMillis();
        if (result != null) {
            result.setLastUpdateTime(currentTimeMillis);
            result.setLocated(true);
            result.setTopCity(false);
            if (!TextUtils.isEmpty(district)) {
                result.setCityName(district);
            }

            result.setLatitude(latitude);
            result.setLongitude(longitude);
            return result;
        }

        return null;
    }

    /**
     * keyword must be non-null, because the client calls replaceAll on it. Hits are flagged
     * neither located nor top city.
     */
    public static List<CityEntity> findCities(final String keyword) {
        final List<_JsonCityBean> json = WeatherApiClient.fetchCitiesByKeyword(keyword);
        if (json == null) {
            return null;
        }

        final List<CityEntity> list = new ArrayList<CityEntity>(json.size());
        final long currentTimeMillis = System.currentTimeMillis();

        for (_JsonCityBean jsonBean : json) {
            CityEntity bean = EntityConverter.convertCity(jsonBean);
            if (bean != null) {
                bean.setLastUpdateTime(currentTimeMillis);
                bean.setLocated(false);
                bean.setTopCity(false);
                list.add(bean);
            }
        }

        return list;
    }
}
