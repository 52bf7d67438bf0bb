package app.theme;

import weather.forecast.trend.alert.R;

/**
 * Strings of the theme picker, under the names the theme code uses (the app's R.string).
 */
public final class AppStrings {
    public static final int Accu_exo_download_completed = R.string.Accu_exo_download_completed;
    public static final int Accu_exo_download_failed = R.string.Accu_exo_download_failed;
    public static final int co_please_wait_download = R.string.co_please_wait_download;
    public static final int fenvaro_app_not_installed_title = R.string.fenvaro_app_not_installed_title;
    public static final int fenvaro_apply = R.string.fenvaro_apply;
    public static final int fenvaro_delete = R.string.fenvaro_delete;
    public static final int fenvaro_deleted = R.string.fenvaro_deleted;
    public static final int fenvaro_download = R.string.fenvaro_download;

    private AppStrings() {
    }
}
