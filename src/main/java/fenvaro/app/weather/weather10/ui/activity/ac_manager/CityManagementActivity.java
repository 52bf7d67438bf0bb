/*
 * Shows the saved city list and lets the user pick, add, delete and reorder-free edit cities, with
 * a locate button in the toolbar. Two CityListModule LiveData streams drive it: list changes go
 * through updateCityList, which recounts located and normal cities to set the title and edit
 * controls, then into the adapter; locate-state changes swap the locate icon via setLocateIcon.
 * The fields editMode, normalCityCount and locatedCityCount are shared by updateCityList,
 * applyEditMode and the click handlers, and applyEditMode relies on the counts being current.
 * Tapping a city returns its id as the activity result, and deletions update the adapter at once
 * and the data layer 500 ms later.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_manager;

import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.base.WeatherBase;
import app.citylist.CityListModule;
import app.background.BackgroundManager;
import app.ui.citymanage.CityManageAdapter;
import app.weather.data3.CityLookup;
import app.weather.data3.WeatherData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fenvaro.app.weather.app_base.activity.LocationWeatherActivityBase;
import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_manager.ac_search.SearchCityActivity;

import weather.forecast.trend.alert.R;

import java.util.List;

public class CityManagementActivity extends LocationWeatherActivityBase {
    public static final String TAG = CityManagementActivity.class.getSimpleName();
    /**
     * Limits only non-located cities: the search entry is refused once normalCityCount reaches it,
     * and the title shows capacity as this plus the located count, e.g. release limit 10 with 1
     * located and 4 normal cities gives "(5/11)".
     */
    public static final int MAX_CITY_COUNT = App.DEVELOP ? 50 : 10;
    /**
     * Static, so the last press time is kept across instances of this activity in the same
     * process; starting at 0 lets the first press through.
     */
    public static long lastBackPressTime = 0;
    public View toolbarView;
    public AppCompatTextView titleView;
    public AppCompatImageView backButton;
    public View locateDivider;
    public AppCompatImageView locateUpdatingIcon;
    public AppCompatImageView locateButton;
    public AppCompatImageView editButton;
    public AppCompatTextView disableEditButton;
    public AppCompatImageView editPlaceButton;
    public AppCompatImageView deleteLocateButton;
    public ValueAnimator locateAnimator;
    public RecyclerView cityListView;
    public CityManageAdapter cityAdapter;
    public View searchDivider;
    public ValueAnimator listEntranceAnimator;
    /**
     * Main-thread handler for posted list updates and the delayed refreshRunnable; onDestroy
     * removes everything queued on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One listener serves back, locate, edit, disable-edit and, in develop builds, delete-locate,
     * telling them apart by view identity.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens for this click when BackgroundManager.isRecentCall() returns true.
            if (BackgroundManager.isRecentCall()) return;
            if (view == backButton) {
                onBackPressed();
            } else if (view == locateButton) {
                startLocate(TAG, true);
            } else if (view == editButton) {
                applyEditMode(true);
            } else if (view == disableEditButton) {
                applyEditMode(false);
            }
            // Develop-only action that removes every city whose entity reports isLocated through
            // WeatherData.removeCity.
            if (App.DEVELOP) {
                if (view == deleteLocateButton) {
                    List<WeatherData> all = WeatherData.getAllInstances();
                    for (WeatherData data : all) {
                        if (data.getCityEntity().isLocated())
                            WeatherData.removeCity(data.getCityEntity().getCityId());
                    }
                }
            }
        }
    };
    public final CityManageAdapter.CityActionListener actionListener = new CityManageAdapter.CityActionListener() {
        @Override
        public void onItemLongClick(CityManageAdapter adapter, WeatherData data, int pos) {
            // Long-press only enters edit mode; applyEditMode itself still refuses when there are
            // fewer than two cities.
            if (editMode) return;
            applyEditMode(true);
        }

        @Override
        public void onItemClick(CityManageAdapter adapter, WeatherData data, int pos) {
            if (BackgroundManager.isRecentCall()) return;
            // Taps are ignored in edit mode; otherwise the chosen cityId goes back under the
            // "cityId" extra with RESULT_OK and the activity closes.
            if (editMode) return;
            int cityId = data.getCityEntity().getCityId();
            Intent data1 = new Intent();
            data1.putExtra("cityId", cityId);
            setResult(RESULT_OK, data1);
            finish();
        }

        @Override
        public void onDelete(CityManageAdapter adapter, WeatherData data, int pos) {
            if (BackgroundManager.isRecentCall()) return;
            // The row leaves the adapter immediately, while the data-layer delete runs 500 ms
            // later on a fresh main-looper Handler rather than the field handler, so onDestroy
            // does not cancel it; cityId is captured first so the runnable does not depend on data
            // later.
            cityAdapter.removeCity(pos);
            final int cityId = data.getCityEntity().getCityId();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A failed delete is neither retried nor shown to the user; it is only
                    // recorded as a non-fatal exception in Crashlytics.
                    if (!CityListModule.deleteCity(cityId)) {
                        IllegalStateException exception = new IllegalStateException("CityListModule.deleteCity(); 删除城市失败！！！");
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                }
            }, 500);
        }
    };
    public int normalCityCount = 0;
    public boolean editMode = false;
    public int locatedCityCount = 0;
    /**
     * Full adapter redraw, posted 3500 ms after each list update and dropped whenever edit mode
     * toggles.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            cityAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads SearchCityActivity's top-city list on the background executor; onDestroy clears it
        // again.
        WeatherBase.executor.execute(SearchCityActivity.getTopCityRunnable);

        setContentView(R.layout.activity_city_management);

        View rootView = findViewById(R.id.activity_root);
        rootView.setBackgroundResource(BackgroundManager.blurBackground);
        Window window = getWindow();
        // With the blurred background on the root view, the window's own background is removed so
        // only the root's is drawn.
        window.setBackgroundDrawable(null);

        toolbarView = findViewById(R.id.include_toolbar);
        titleView = findViewById(R.id.toolbar_ac_manage_tv_title);
        backButton = findViewById(R.id.toolbar_ac_manage_iv_back);
        backButton.setOnClickListener(clickListener);
        locateButton = findViewById(R.id.toolbar_ac_manage_iv_locate);
        locateButton.setOnClickListener(clickListener);
        locateDivider = findViewById(R.id.toolbar_ac_manage_div_locate);
        locateUpdatingIcon = findViewById(R.id.toolbar_ac_manage_iv_locate_updating);
        editButton = findViewById(R.id.toolbar_ac_manage_iv_edit);
        editButton.setOnClickListener(clickListener);
        disableEditButton = findViewById(R.id.toolbar_ac_manage_tv_disable_edit);
        disableEditButton.setOnClickListener(clickListener);
        editPlaceButton = findViewById(R.id.toolbar_ac_manage_iv_edit_place);

        // The delete-locate button is found and wired only in develop builds; otherwise the field
        // stays null, which is why each use is guarded by App.DEVELOP.
        if (App.DEVELOP) {
            deleteLocateButton = findViewById(R.id.toolbar_ac_manage_iv_delete_locate);
            deleteLocateButton.setOnClickListener(clickListener);
        }

        cityListView = findViewById(R.id.ac_manage_rv_city_list);
        cityAdapter = new CityManageAdapter(cityListView);
        cityListView.setLayoutManager(new LinearLayoutManager(CityManagementActivity.this, RecyclerView.VERTICAL, false));
        cityListView.setAdapter(cityAdapter);
        cityAdapter.setListener(actionListener);
        searchDivider = findViewById(R.id.ac_manage_div_search);
        searchDivider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BackgroundManager.isRecentCall()) return;
                // Only normal cities count toward the limit, so located cities never block adding
                // one.
                if (normalCityCount >= MAX_CITY_COUNT) {
                    Toast.makeText(CityManagementActivity.this, R.string.w10_Manager_max_city_count, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CityManagementActivity.this, SearchCityActivity.class);
                // The search divider is shared with SearchCityActivity under the name
                // "div_search", and overridePendingTransition(0, 0) turns off the default window
                // animation.
                Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(CityManagementActivity.this, searchDivider, "div_search").toBundle();
                startActivity(intent, bundle);
                overridePendingTransition(0, 0);
            }
        });

        CityListModule.getCityListLiveData().observe(CityManagementActivity.this, new Observer<List<WeatherData>>() {
            @Override
            public void onChanged(List<WeatherData> weatherData) {
                // The update is posted rather than run inline, so the counts, adapter data and
                // delayed refresh happen on a later main-loop pass.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Counts and edit-mode state are updated before the adapter receives the
                        // new list.
                        updateCityList(weatherData);
                        cityAdapter.setNewData(weatherData);
                        handler.postDelayed(refreshRunnable, 3500);
                    }
                });
            }
        });
        // Location state: 0 idle, 1/2 locating, 3 failed, 4 succeeded
        CityListModule.getLocateStateLiveData().observe(CityManagementActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Values outside 0–4 leave the icon and clickability unchanged.
                switch (integer) {
                    case 0:
                        setLocateIcon(R.drawable.ic_management_locate);
                        locateButton.setClickable(true);
                        break;
                    case 1:
                    case 2:
                        setLocateIcon(R.drawable.ic_management_location_updating);
                        locateButton.setClickable(false);
                        break;
                    case 3:
                        setLocateIcon(R.drawable.ic_management_locate_failure);
                        locateButton.setClickable(false);
                        Toast.makeText(CityManagementActivity.this, R.string.w10_Manager_locate_failed, Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        setLocateIcon(R.drawable.ic_management_locate_success);
                        locateButton.setClickable(false);
                        Toast.makeText(CityManagementActivity.this, R.string.w10_Manager_locate_successful, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // Endless one-second linear spin of the updating icon, from 0 to 360 degrees each cycle;
        // setLocateIcon starts and cancels it.
        locateAnimator = ValueAnimator.ofFloat(0, 1);
        locateAnimator.setDuration(1000);
        locateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locateAnimator.setInterpolator(new LinearInterpolator());
        locateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                locateUpdatingIcon.setRotation(value * 360);
            }
        });
        // Must come after the animator is built, since setLocateIcon cancels it; it also shows the
        // idle icon before any locate state arrives.
        setLocateIcon(R.drawable.ic_management_locate);

        // Entrance slide: row i starts shifted up by its height times i and moves to 0 over 550
        // ms, e.g. row 2 of height 100 at fraction 0.5 sits at -100 * 2 * 0.5 = -100.
        listEntranceAnimator = ValueAnimator.ofFloat(0, 1);
        listEntranceAnimator.setDuration(550);
        listEntranceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                for (int i = 0; i < cityAdapter.getItemCount(); i++) {
                    RecyclerView.ViewHolder holder = cityListView.findViewHolderForAdapterPosition(i);
                    // Rows without a laid-out holder at this frame are skipped.
                    if (holder != null) {
                        View view = holder.itemView;
                        view.setTranslationY(-view.getHeight() * i * (1 - value));
                    }
                }
            }
        });
        listEntranceAnimator.start();
    }

    /**
     * Recounts cities by isLocated and refreshes title and edit controls; a null or empty list
     * gives zero for both counts.
     */
    public final void updateCityList(List<WeatherData> cityList) {
        normalCityCount = 0;
        locatedCityCount = 0;
        if (cityList != null && !cityList.isEmpty()) {
            for (WeatherData c : cityList) {
                if (c.getCityEntity().isLocated())
                    locatedCityCount++;
                else
                    normalCityCount++;
            }
        }
        // With at most one city the title is plain; otherwise it gets "(total/capacity)".
        if (locatedCityCount + normalCityCount <= 1) {
            titleView.setText(R.string.w10_Manager_LocationManagement);
        } else {
            String title = getString(R.string.w10_Manager_LocationManagement) + "(" + (normalCityCount + locatedCityCount) + "/" + (MAX_CITY_COUNT + locatedCityCount) + ")";
            titleView.setText(title);
        }
        // Editing needs at least two cities, so at one or none the edit controls hide and edit
        // mode is left, e.g. after deleting down to one city.
        if (normalCityCount + locatedCityCount <= 1) {
            editButton.setVisibility(View.GONE);
            editPlaceButton.setVisibility(View.GONE);
            if (editMode) applyEditMode(false);
        } else {
            if (editMode) {
                editButton.setVisibility(View.GONE);
                editPlaceButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                // The placeholder stays INVISIBLE rather than GONE while the edit button shows, so
                // it still takes its layout space.
                editPlaceButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing when the mode is unchanged, and refuses to enter edit mode with fewer than two
     * cities.
     */
    public final void applyEditMode(boolean mode) {
        if (mode == editMode) return;
        if (mode) {
            if (locatedCityCount + normalCityCount <= 1)
                return;
        }
        editMode = mode;
        // Cancels a pending full redraw so it does not run right after the mode switch.
        handler.removeCallbacks(refreshRunnable);
        // Entering edit mode hides both dividers, which also removes the search entry, and shows
        // the text button that ends editing.
        if (editMode) {
            editButton.setVisibility(View.GONE);
            editPlaceButton.setVisibility(View.GONE);
            locateDivider.setVisibility(View.GONE);
            searchDivider.setVisibility(View.GONE);
            disableEditButton.setVisibility(View.VISIBLE);
            if (App.DEVELOP) deleteLocateButton.setVisibility(View.VISIBLE);
            cityAdapter.setEditMode(editMode);
        } else {
            disableEditButton.setVisibility(View.GONE);
            if (App.DEVELOP) deleteLocateButton.setVisibility(View.GONE);
            if (locatedCityCount + normalCityCount <= 1) {
                editButton.setVisibility(View.GONE);
                editPlaceButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                editPlaceButton.setVisibility(View.INVISIBLE);
            }
            locateDivider.setVisibility(View.VISIBLE);
            searchDivider.setVisibility(View.VISIBLE);
            cityAdapter.setEditMode(editMode);
        }
    }

    /**
     * The updating drawable is never set on locateButton; that state hides the button and spins
     * locateUpdatingIcon instead, while any other id is set on the button and stops the spin.
     */
    public final void setLocateIcon(int resId) {
        if (resId == R.drawable.ic_management_location_updating) {
            locateButton.setVisibility(View.INVISIBLE);
            locateUpdatingIcon.setVisibility(View.VISIBLE);
            locateAnimator.start();
        } else {
            locateButton.setImageResource(resId);
            locateButton.setVisibility(View.VISIBLE);
            locateUpdatingIcon.setVisibility(View.INVISIBLE);
            locateAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignore back presses that follow each other within 250 ms
        long currentBackPressed = System.currentTimeMillis();
        long time = currentBackPressed - lastBackPressTime;
        // A difference of zero or a negative one, such as after the clock moves back, is let
        // through.
        if (time < 250 && time > 0) return;
        lastBackPressTime = currentBackPressed;
        // In edit mode, back only leaves editing; the activity stays open.
        if (editMode)
            applyEditMode(false);
        else
            super.onBackPressed();
    }

    /**
     * Left empty because the locate-state observer in onCreate updates the UI.
     */
    @Override
    public void onLocateStarted() {
    }

    @Override
    public void onLocateSuccess() {
    }

    @Override
    public void onLocateFailed() {
    }

    @Override
    public void onDestroy() {
        // Clears the city lookup and top-city caches, drops every queued handler callback,
        // including posted list updates and refreshRunnable, and stops the spinning locate
        // animator.
        CityLookup.clear();
        handler.removeCallbacksAndMessages(null);
        if (locateAnimator != null) {
            locateAnimator.cancel();
            locateAnimator.removeAllUpdateListeners();
        }
        SearchCityActivity.clearTopCityList();
        super.onDestroy();
    }
}
