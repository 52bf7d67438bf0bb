/*
 * Serves as the source of an RxJava Observable: it reads the top-city JSON for the current
 * language, keeps only cities whose country is JP, and emits them once as a list of prefecture
 * groups before completing. A missing stream ends in onError instead of an item.
 */
package cityselect;

import app.weather.data2.EntityConverter;
import app.weather.data2.WeatherApiClient;

import com.fenvaro.common.component.activity.jp_city.JpCityListSelectView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import ixsanix.app.weather.base.api.ApiConfig;
import ixsanix.app.weather.base.api.bean._JsonCityBean;
import ixsanix.app.weather.base.entities.CityEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the Japanese cities of the weather service's top-city list, one list per prefecture,
 * ordered by prefecture code.
 */
public class CityListLoader implements ObservableOnSubscribe<List<List<CityEntity>>> {
    public static final String COUNTRY_JAPAN = "JP";

    /**
     * The list comes from the weather service, so nothing is read from the view it is shown in.
     */
    public CityListLoader(JpCityListSelectView listView) {
    }

    @Override
    public void subscribe(ObservableEmitter<List<List<CityEntity>>> emitter) throws Exception {
        final String language = WeatherApiClient.getLanguage();
        final InputStream inputStream = ApiConfig.getUrlTopCities(language);
        // Returning right after onError keeps onNext and onComplete from following the error.
        if (inputStream == null) {
            emitter.onError(new IOException("The top cities could not be loaded"));
            return;
        }
        List<_JsonCityBean> json;
        // try-with-resources closes the reader and its stream even when Gson throws; an exception
        // thrown from subscribe reaches the subscriber's error handler.
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            json = new Gson().fromJson(reader, new TypeToken<List<_JsonCityBean>>() {
            }.getType());
        }
        // The TreeMap keeps groups in the string order of their admin ids, so "01" comes before
        // "13"; within a group cities keep their JSON order.
        final Map<String, List<CityEntity>> prefectures = new TreeMap<>();
        // Gson gives null for empty input, which leads to an empty list being emitted rather than
        // an error.
        if (json != null) {
            for (_JsonCityBean bean : json) {
                CityEntity city = EntityConverter.convertCity(bean);
                if (city == null || !COUNTRY_JAPAN.equals(city.getCountryId())) {
                    continue;
                }
                city.setDataLang(language);
                city.setLastUpdateTime(System.currentTimeMillis());
                city.setTopCity(true);
                // A missing admin id is grouped under the empty key, which sorts ahead of every
                // other group.
                String adminId = city.getAdminId() == null ? "" : city.getAdminId();
                List<CityEntity> cities = prefectures.get(adminId);
                if (cities == null) {
                    cities = new ArrayList<>();
                    prefectures.put(adminId, cities);
                }
                cities.add(city);
            }
        }
        emitter.onNext(new ArrayList<>(prefectures.values()));
        emitter.onComplete();
    }
}
