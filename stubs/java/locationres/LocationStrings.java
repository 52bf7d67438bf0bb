// Stand-in for the string ids of the maker's location library, which no registry serves: the
// texts of its "open the app's settings" dialog, as string resources of the app.
package locationres;

import weather.forecast.trend.alert.R;

public final class LocationStrings {
    public static final int co_tips = R.string.co_tips;
    public static final int co_open_app_settings = R.string.co_open_app_settings;
    public static final int co_ok = R.string.co_ok;
    public static final int co_cancel = R.string.co_cancel;

    private LocationStrings() {
    }
}
