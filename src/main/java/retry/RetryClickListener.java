package retry;

import android.view.View;

import com.fenvaro.jpweatherinfo.typhoon.OtherCountryTyphoonView;
import com.google.android.material.snackbar.Snackbar;

/**
 * The "try again" action of the typhoon view's error message: closes the message and loads the
 * same page again.
 */
public class RetryClickListener implements View.OnClickListener {
    public final OtherCountryTyphoonView typhoonView;
    public final Snackbar snackbar;

    public RetryClickListener(OtherCountryTyphoonView typhoonView, Snackbar snackbar) {
        this.typhoonView = typhoonView;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
        typhoonView.showTyphoonData(typhoonView.countryCode, typhoonView.latitude, typhoonView.longitude);
    }
}
