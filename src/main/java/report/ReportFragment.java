package report;

import ixsanix.app.weather.base.api.ApiConfig;

import java.util.List;

import jpinfo.NoticeListFragment;

/**
 * The regional weather report of the next days for the city.
 */
public class ReportFragment extends NoticeListFragment {
    @Override
    protected List<Notice> loadNotices(double latitude, double longitude) {
        return readNotices(ApiConfig.getUrlJapanInfo("report", latitude, longitude, 0));
    }
}
