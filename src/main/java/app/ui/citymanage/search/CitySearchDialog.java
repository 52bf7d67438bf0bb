/*
 * Blurred dialog that shows a loading view while CityLookup.findCities runs on
 * WeatherBase.executor, then hands the results to the subclass's showResults on the main thread
 * and closes itself.
 */
package app.ui.citymanage.search;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ixsanix.app.weather.base.entities.CityEntity;

import app.weather.base.WeatherBase;

import app.weather.data3.CityLookup;

import dialog.blur.BlurDialog;

import java.util.List;

import weather.forecast.trend.alert.R;

public abstract class CitySearchDialog extends BlurDialog {
    private final View loadingView;
    private long loadStartTime;
    private String query;
    private Handler handler = new Handler(Looper.getMainLooper());

    public CitySearchDialog(Activity mContext, String query) {
        super(mContext, 1);
        this.query = query;

        loadingView = mContext.getLayoutInflater().inflate(
                R.layout.dialog_ac_search_loading, null, false);
        this.getCardView().addView(loadingView);

        // Touching outside does not cancel, so a stray tap does not abandon the lookup.
        this.setCancelOnTouchOutside(false);
    }

    @Override
    public boolean interceptDismiss() {
        // Dismiss requests in the first 3000 ms after show are ignored; after that the dialog
        // dismisses itself. True is returned in both cases.
        if (System.currentTimeMillis() > loadStartTime + 3000) {
            dismiss();
        }
        return true;
    }

    @Override
    public void show() {
        super.show();

        loadStartTime = System.currentTimeMillis();
        WeatherBase.executor.execute(new Runnable() {
            @Override
            public void run() {
                List<CityEntity> cities = CityLookup.findCities(query);
                // The result is posted back to the main-thread handler because showResults and
                // dismiss touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog was closed before the lookup finished, the results are
                        // dropped.
                        if (isShowing()) {
                            showResults(cities);
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    public abstract void showResults(List<CityEntity> results);

}
