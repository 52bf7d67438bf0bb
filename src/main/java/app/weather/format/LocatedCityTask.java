/*
 * Matches a device location to a city on the shared executor. It reverse-geocodes a place name,
 * then decides whether the location still belongs to the original city; if not, it looks up a city
 * by name and coordinates. At most one outcome per run is posted to the callback on the main
 * thread, and none once cancel has taken effect. The cancelled and done flags are read and written
 * under the object's lock.
 */
package app.weather.format;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.weather.base.WeatherBase;
import app.weather.data3.CityLookup;

import ixsanix.app.weather.base.entities.CityEntity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocatedCityTask {
    /**
     * onNoChange means the location is still the original city, onCityLocated brings a different
     * city, and onCancelled means no city was found; cancel itself calls none of these.
     */
    public interface LocateCallback {
        void onCancelled();
        void onCityLocated(CityEntity city);
        void onNoChange();
    }

    private final CityEntity originCity;
    private final Location location;
    private final LocateCallback callback;
    /**
     * Kept across runs, so once a name is found, later start calls skip geocoding.
     */
    private String locatedName = null;
    private CityEntity resultCity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled = false;
    private boolean done = false;

    private final Runnable lookupTask = new Runnable() {
        @Override
        public void run() {
            locate();
        }
    };

    public LocatedCityTask(CityEntity originCity, Location location, LocateCallback callback) {
        this.originCity = originCity;
        this.location = location;
        this.callback = callback;
    }

    public synchronized void cancel() {
        // Ignored once a result has been committed. Because the flag is checked only before a
        // callback is posted, geocoding and the lookup still run to the end.
        if (!done) {
            cancelled = true;
        }
    }

    public synchronized void start() {
        // Resets both flags, so the same task can be started again.
        cancelled = false;
        done = false;
        WeatherBase.executor.execute(lookupTask);
    }

    private void locate() {
        if (TextUtils.isEmpty(locatedName)) {
            // Geocoder.getFromLocation blocks, which is why locate runs on the executor. A
            // sub-locality from any address is preferred, with locality as the fallback.
            try {
                Geocoder geocoder = new Geocoder(WeatherBase.application, Locale.getDefault());
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    for (Address address : addressList) {
                        if (address == null) {
                            continue;
                        }
                        String name = address.getSubLocality();
                        if (!TextUtils.isEmpty(name)) {
                            locatedName = name;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(locatedName)) {
                        for (Address address : addressList) {
                            if (address == null) {
                                continue;
                            }
                            String name = address.getLocality();
                            if (!TextUtils.isEmpty(name)) {
                                locatedName = name;
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // 地理编码失败时继续按距离判断
            }
        }

        // 经纬度是否跟原来的相差30km
        boolean isLocatedCurrentCity = false;
        if (originCity != null) {
            final double distanceMeters = distanceMeters(originCity.getLongitude(), originCity.getLatitude(),
                    location.getLongitude(),
                    location.getLatitude());
            if (distanceMeters < 30 * 1000) {
                // Within 30 km, the location counts as the same city only if it is under 100 m
                // away or the geocoded name equals the stored city name. For example, 5 km away
                // with a matching name counts, but 5 km away with no name goes on to the lookup.
                if (distanceMeters < 100 || originCity.getCityName().equals(locatedName)) {
                    isLocatedCurrentCity = true;
                }
            }
        }

        if (isLocatedCurrentCity) {
            // The original city is updated in place before the cancel check, so this happens even
            // if the run was cancelled.
            originCity.setLatitude(location.getLatitude());
            originCity.setLongitude(location.getLongitude());
            if (!TextUtils.isEmpty(locatedName)) {
                originCity.setCityName(locatedName);
            }
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                done = true;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onNoChange();
                }
            });
            return;
        }

        // locatedName may still be null or empty here if geocoding failed or found no name.
        CityEntity foundCity = CityLookup.findCity(locatedName, location.getLatitude(), location.getLongitude());

        synchronized (this) {
            if (cancelled) {
                return;
            }
            done = true;
        }

        if (foundCity != null) {
            // The same location key counts as no change, and in that case the original city's
            // coordinates are not updated.
            if (originCity != null && originCity.getLocationKey().equals(foundCity.getLocationKey())) {
                // 当前定位的城市和原来城市一样，不做处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNoChange();
                    }
                });
            } else {
                // Stored in a field before posting so the posted runnable can read it.
                resultCity = foundCity;
                // 回调当前新定位的城市
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCityLocated(resultCity);
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancelled();
                }
            });
        }

        // Reached only when the run was not cancelled. The found name is logged for Russian or
        // Urdu device languages and for the India device country.
        if (!TextUtils.isEmpty(locatedName)) {
            if ("ru".equals(Locale.getDefault().getLanguage())) {
                WeatherBase.SystemInfo.logAttribute("Locate", "HotLang_ru", locatedName);
            }
            if ("ur".equals(Locale.getDefault().getLanguage())) {
                WeatherBase.SystemInfo.logAttribute("Locate", "HotLang_ur", locatedName);
            }
            if ("IN".equals(Locale.getDefault().getCountry())) {
                WeatherBase.SystemInfo.logAttribute("Locate", "HotCountry_IN", locatedName);
            }
        }
    }

    /**
     * Flat-earth approximation using an Earth radius of 6371229 m: the longitude difference is
     * scaled by the cosine of the mean latitude. One degree of latitude apart gives about 111,200
     * m. The arguments take longitude first, as in the call in locate.
     */
    public static double distanceMeters(double longitude1, double latitude1,
                                        double longitude2, double latitude2) {
        // 地球半径
        final double R = 6371229f;
        double dx = (longitude2 - longitude1) * Math.PI * R * Math.cos(((latitude1 + latitude2) / 2) * Math.PI / 180) / 180;
        double dy = (latitude2 - latitude1) * Math.PI * R / 180;
        return Math.hypot(dx, dy);
    }

}
