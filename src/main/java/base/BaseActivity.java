package base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.citylist.SettingsStore;

import binding.ViewBinding;

import citydata.WeatherInfoProvider;
import citydata.WeatherLocation;

/**
 * Base of the screens that build their own binding: onCreate inflates it, shows its root, then
 * runs setupViews, setupListeners, onStartLoading and loadWeather in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public ViewBinding binding;

    public abstract ViewBinding inflateBinding();

    public abstract void setupViews();

    public void setupListeners() {
    }

    public void onStartLoading() {
    }

    public void loadWeather() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        setupViews();
        setupListeners();
        onStartLoading();
        loadWeather();
    }

    /**
     * Draws the screen behind the status bar and pads the root by the status bar's height, so the
     * toolbar at the top stays below it.
     */
    public void setupToolbar() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(binding.getRoot());
    }

    public void initBaseViews() {
        setupToolbar();
    }

    /**
     * The city whose id the intent's "position" extra holds, else the one last shown; null when it
     * is not among the saved cities.
     */
    public WeatherLocation getWeatherLocation() {
        return WeatherInfoProvider.findByCityId(getIntent().getIntExtra("position", SettingsStore.getLastCity()));
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /** The city's data source changed: the caller learns of it and this screen loads again. */
    public void onDataSourceChanged() {
        setResult(RESULT_OK);
        loadWeather();
    }
}
