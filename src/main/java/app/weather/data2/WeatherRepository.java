/*
 * Turns the beans fetched by WeatherApiClient into entity objects through EntityConverter, for a
 * provider id and a city key. Each method fetches, returns null when the fetch returns null,
 * converts, drops null conversions, and stamps every kept entity with one update time taken per
 * call. Empty results are handled differently: hourly and index lookups turn an empty result into
 * null, while current weather and alerts return an empty list.
 */
package app.weather.data2;

import ixsanix.app.weather.base.api.bean._Json10DayWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonAlertBean;
import ixsanix.app.weather.base.api.bean._JsonCloudMapBean;
import ixsanix.app.weather.base.api.bean._JsonCurrentWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonHourWeatherBean;
import ixsanix.app.weather.base.api.bean._JsonIndicesBean;
import ixsanix.app.weather.base.entities.CloudMapEntity;
import ixsanix.app.weather.base.entities.CurrentWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.DailyWeatherHeadLineEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.LifeIndexEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import java.util.ArrayList;
import java.util.List;

public class WeatherRepository {
    /**
     * Latitude is passed only to the converter; the city key alone decides what is fetched.
     */
    public static List<CloudMapEntity> getCloudMaps(final int providerId, final double latitude, final String cityKey) {
        final _JsonCloudMapBean json = WeatherApiClient.fetchCloudMaps(cityKey);
        if (json == null) {
            return null;
        }

        // The time is taken once, so every entity in this batch shares the same update time.
        final long currentTimeMillis = System.currentTimeMillis();
        final List<CloudMapEntity> list = EntityConverter.convertCloudMaps(providerId, latitude, json);

        // A null list from the converter is passed through as null. Null elements inside the list
        // are skipped by the stamping loop but stay in the returned list.
        if (list == null) return null;

        for (CloudMapEntity cloudMapEntity : list) {
            if (cloudMapEntity != null) {
                cloudMapEntity.setUpdateTime(currentTimeMillis);
            }
        }

        return list;
    }

    public static List<CurrentWeatherEntity> getCurrentWeather(final int providerId, final String cityKey) {
        final List<_JsonCurrentWeatherBean> list = WeatherApiClient.fetchCurrentConditions(cityKey);
        if (list == null) return null;

        // The result can be empty when every conversion yields null; unlike the hourly and index
        // lookups, the empty list is returned as is.
        List<CurrentWeatherEntity> result = new ArrayList<>(list.size());
        final long currentTimeMillis = System.currentTimeMillis();

        for (_JsonCurrentWeatherBean jsonBean : list) {
            final CurrentWeatherEntity entity = EntityConverter.convertCurrentWeather(providerId, jsonBean);
            if (entity != null) {
                entity.setUpdateTime(currentTimeMillis);
                result.add(entity);
            }

        }
        return result;
    }

    /**
     * Returns a two-element array, with index 0 holding a one-item List of
     * DailyWeatherHeadLineEntity and index 1 the List of DailyWeatherEntity, so callers cast by
     * position. Returns null when the fetch, the headline conversion or the day conversion fails,
     * or when no days are produced.
     */
    public static Object[] getDailyWeatherBundle(final int providerId, final String cityKey) {
        final _Json10DayWeatherBean json = WeatherApiClient.fetchDailyForecast(cityKey);
        if (json == null) {
            return null;
        }

        final long currentTimeMillis = System.currentTimeMillis();
        final DailyWeatherHeadLineEntity headLineBean = EntityConverter.convertDailyHeadline(providerId, json);
        if (headLineBean == null) {
            return null;
        }
        headLineBean.setUpdateTime(currentTimeMillis);

        List<DailyWeatherHeadLineEntity> headLineList = new ArrayList<>(1);
        headLineList.add(headLineBean);

        List<DailyWeatherEntity> bodyList = EntityConverter.convertDailyList(providerId, json);
        if (bodyList == null || bodyList.isEmpty()) return null;

        // Drops null days in place while stamping the others.
        for (int i = 0; i < bodyList.size(); ) {
            // The index advances only when a day is kept, because remove shifts later items left.
            // For [A, null, B], A at 0 is kept, index 1 is removed, and B, now at 1, is kept.
            // Removing requires the converter to return a mutable list.
            DailyWeatherEntity bean = bodyList.get(i);
            if (bean != null) {
                i++;
                bean.setUpdateTime(currentTimeMillis);
            }else{
                bodyList.remove(i);
            }
        }
        // If every day was null, the body list is empty after removal and is still returned inside
        // the array.
        return new Object[]{headLineList, bodyList};
    }

    public static List<HourlyWeatherEntity> getHourlyWeather(final int providerId,
                                                                    final String cityKey) {
        final List<_JsonHourWeatherBean> json = WeatherApiClient.fetchHourlyForecast(cityKey);
        // An empty forecast is treated the same as a failed fetch.
        if (json == null || json.isEmpty()) return null;

        final List<HourlyWeatherEntity> list = new ArrayList<>(json.size());
        final long currentTimeMillis = System.currentTimeMillis();
        for (_JsonHourWeatherBean jsonBean : json) {
            final HourlyWeatherEntity bean = EntityConverter.convertHourly(providerId, jsonBean);
            if (bean != null) {
                bean.setUpdateTime(currentTimeMillis);
                list.add(bean);
            }
        }
        
        // Null also when no hour converted, so callers never receive an empty hourly list.
        return list.isEmpty() ? null : list;
    }

    public static List<LifeIndexEntity> getLifeIndices(final int providerId,
                                                              final String cityKey) {
        final List<_JsonIndicesBean> json = WeatherApiClient.fetchIndices(cityKey);
        if (json == null) return null;

        final List<LifeIndexEntity> list =
                new ArrayList<>(json.size());
        final long currentTimeMillis = System.currentTimeMillis();

        for (_JsonIndicesBean jsonBean : json) {
            LifeIndexEntity entity =
                    EntityConverter.convertIndex(providerId, jsonBean);
            if (entity != null) {
                entity.setUpdateTime(currentTimeMillis);
                list.add(entity);
            }
        }

        // As with hourly data, a result in which no index converted becomes null.
        return list.isEmpty() ? null : list;
    }

    public static List<WeatherAlertEntity> getWeatherAlerts(final int providerId, final String cityKey) {
        final List<_JsonAlertBean> json = WeatherApiClient.fetchAlerts(cityKey);
        if (json == null) {
            return null;
        }

        final List<WeatherAlertEntity> list = new ArrayList<>(json.size());
        final long currentTimeMillis = System.currentTimeMillis();

        for (_JsonAlertBean jsonAlertBean : json) {
            final WeatherAlertEntity bean = EntityConverter.convertAlert(providerId, jsonAlertBean);
            if (bean != null) {
                bean.setUpdateTime(currentTimeMillis);
                list.add(bean);
            }
        }

        // Unlike hourly and index lookups, an empty list is returned when no alert converts, while
        // null means the fetch itself returned null.
        return list;
    }
}
