/*
 * Wind map card that shows a bundled static map image and, on tap, opens the wind map screen for
 * the fragment's current city. The image is decoded once when the holder is built, so bindData has
 * nothing to do, and its span value 0 never matches a refresh flag.
 */
package app.weather.daily.holder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.background.BackgroundManager;

import fenvaro.app.weather.weather10.ui.activity.ac_data_windy_map.WindyMapActivity;

import java.io.IOException;
import java.io.InputStream;

import weather.forecast.trend.alert.R;

public class WindyMapHolder extends BaseHolder {

    private final MainWeatherFragment fragment;

    public WindyMapHolder(View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        initMapView(itemView);
        AppCompatImageView mapView = itemView.findViewById(R.id.windy_map_holder_iv_map);
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while isRecentCall reports true; a detached fragment has no
                // activity, so the launch is skipped then.
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                if (WindyMapHolder.this.fragment.getActivity() != null) {
                    // The city id is read at click time, so the card opens the city the fragment
                    // holds at that moment.
                    Intent intent = WindyMapActivity.startActivityIntent((AppCompatActivity) WindyMapHolder.this.fragment.getActivity(), WindyMapHolder.this.fragment.weatherData.getCityEntity().getCityId());
                    BackgroundManager.startActivitiesSafely(((AppCompatActivity) WindyMapHolder.this.fragment.getActivity()), intent);
                }
            }
        });
    }

    private void initMapView(View view) {
        AppCompatImageView mapView = view.findViewById(R.id.windy_map_holder_iv_map);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream fileIn = mapView.getResources().openRawResource(R.mipmap.windy_map);
        Bitmap bmpCaruntu = BitmapFactory.decodeStream(fileIn, null, options);
        mapView.setImageBitmap(bmpCaruntu);

        // The raw stream is closed after decoding; a failure to close is ignored because the
        // bitmap is already set.
        try {
            fileIn.close();
        } catch (IOException ignored) {
        }
    }

    public static WindyMapHolder create(ViewGroup parent, MainWeatherFragment fragment) {
        return new WindyMapHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_main_weather_windy_map_holder, parent, false), fragment);
    }


    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindData() {

    }
}
