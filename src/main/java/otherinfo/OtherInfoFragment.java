package otherinfo;

import ixsanix.app.weather.base.api.ApiConfig;

import java.util.List;

import jpinfo.NoticeListFragment;

/**
 * The other regional notices for the city, of the kind in the KEY_PAGE_TYPE argument.
 */
public class OtherInfoFragment extends NoticeListFragment {
    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";

    @Override
    protected List<Notice> loadNotices(double latitude, double longitude) {
        int pageType = getArguments() == null ? 0 : getArguments().getInt(KEY_PAGE_TYPE);
        return readNotices(ApiConfig.getUrlJapanInfo("other", latitude, longitude, pageType));
    }
}
