package volcano;

import ixsanix.app.weather.base.api.ApiConfig;

import java.util.List;

import jpinfo.NoticeListFragment;

/**
 * The volcano alert levels and recent earthquakes near the city.
 */
public class VolcanoEarthquakeFragment extends NoticeListFragment {
    @Override
    protected List<Notice> loadNotices(double latitude, double longitude) {
        return readNotices(ApiConfig.getUrlJapanInfo("volcano", latitude, longitude, 0));
    }
}
