/*
 * Lets the user pick a city, either from a shared list of top cities or from a typed search, and
 * then adds the chosen city. A static LiveData holds the top-city list for every instance:
 * getTopCityRunnable fetches and sorts it off the main thread, and searchResultObserver passes it
 * to the adapter while the activity's lifecycle allows. Pressing search opens a CitySearchDialog
 * whose results replace the list and detach the observer, so a later top-city post cannot
 * overwrite them; clearing the text attaches it again. Tapping a result adds the city, requests
 * its data and closes the screen.
 */
package fenvaro.app.weather.weather10.ui.activity.ac_manager.ac_search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixsanix.app.weather.base.entities.CityEntity;

import fenvaro.app.weather.app_base.activity.WeatherActivityBase;

import app.weather.base.WeatherBase;
import app.citylist.CityListModule;
import app.background.BackgroundManager;
import app.ui.citymanage.search.CitySearchAdapter;
import app.ui.citymanage.search.CitySearchDialog;
import app.weather.data3.CityLookup;
import app.weather.data3.WeatherData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class SearchCityActivity extends WeatherActivityBase {

    /**
     * Static, so the fetched list outlives a single activity instance; writers cast it to
     * MutableLiveData to post.
     */
    public static final LiveData<List<CityEntity>> topCityList = new MutableLiveData<>();
    /**
     * Runs on WeatherBase.executor rather than the main thread, so the result goes out with
     * postValue, which can be called from any thread.
     */
    public static final Runnable getTopCityRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (topCityList) {
                List<CityEntity> list = CityLookup.getTopCities();
                // Cities in the device's country come first
                Collections.sort(list, new Comparator<CityEntity>() {
                    // Read each time this comparator is created, so a locale change shows up on
                    // the next fetch.
                    public final String countryCode = Locale.getDefault().getCountry();

                    @Override
                    public int compare(CityEntity o1, CityEntity o2) {
                        boolean local1 = countryCode.equals(o1.getCountryId());
                        boolean local2 = countryCode.equals(o2.getCountryId());
                        if (local1 && local2) {
                            return 0;
                        } else if (local1) {
                            return -1;
                        } else if (local2) {
                            return 1;
                        }
                        return 0;
                    }
                });
                ((MutableLiveData<List<CityEntity>>) topCityList).postValue(list);
            }
        }
    };

    public RecyclerView cityList;
    public CitySearchAdapter adapter;

    public AppCompatImageView clearButton;
    public AppCompatEditText searchEdit;
    public InputMethodManager inputMethodManager;
    public Toast toast;

    /**
     * Attached by loadTopCities with this activity as lifecycle owner, so it receives values only
     * while the activity is started and is dropped when the activity is destroyed.
     */
    public final Observer<List<CityEntity>> searchResultObserver = new Observer<List<CityEntity>>() {
        @Override
        public void onChanged(List<CityEntity> list) {
            // A null value triggers a reload; an empty list is shown as it is, so an empty answer
            // does not refetch forever. clearTopCityList posts null, so an active observer
            // refetches right away.
            if (list == null)
                WeatherBase.executor.execute(getTopCityRunnable);
            else
                adapter.setNewData(list);
        }
    };
    public CitySearchDialog searchTask;

    /**
     * Takes the same lock as getTopCityRunnable, so a clear and a running fetch do not issue their
     * posts at the same time.
     */
    public static void clearTopCityList() {
        synchronized (topCityList) {
            ((MutableLiveData<List<CityEntity>>) topCityList).postValue(null);
        }
    }

    public static LiveData<List<CityEntity>> getTopCityList() {
        return topCityList;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the transition when the screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(BackgroundManager.blurBackground);

        setContentView(R.layout.activity_city_search);
        AppCompatImageView iv_back = findViewById(R.id.toolbar_ac_manage_iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While BackgroundManager.isRecentCall() reports true the tap is ignored; the same
                // check guards the search key below.
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                onBackPressed();
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        cityList = findViewById(R.id.ac_search_rv_city_list);

        adapter = new CitySearchAdapter() {
            @Override
            public void onCityClick(CityEntity city) {
                selectCity(city);
            }
        };
        cityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cityList.setAdapter(adapter);
        cityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll of the list hides the soft keyboard; movement with dy 0 is
                // ignored.
                if (dy != 0) {
                    hideKeyboard();
                }
            }
        });

        clearButton = findViewById(R.id.ac_manage_iv_clear_et);
        searchEdit = findViewById(R.id.ac_manage_et_search);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or with the clear button, hides the clear button
                // and attaches the top-city observer again, which undoes the detach done by
                // showSearchResults.
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
                if (s.length() == 0) {
                    loadTopCities();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isFinishing()) {
                    return false;
                }
                // IME_NULL covers the Enter key as well as the soft keyboard's search action.
                // Returning true consumes the event even when the recent-call check skips the
                // search; false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (BackgroundManager.isRecentCall()) {
                        return true;
                    }
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        loadTopCities();
        searchEdit.requestFocus();

    }

    public final void showNoResultToast() {
        showToastText(getString(R.string.w10_Manager_search_no_result) + "\n" + getString(R.string.w10_Manager_search_check_spell));
    }

    @SuppressLint("ShowToast")
    public final void showToastRes(int resId) {
        showToastText(getString(resId));
    }

    @SuppressLint("ShowToast")
    public final void showToastText(String text) {
        // The previous toast is cancelled first, so quick repeats replace each other instead of
        // queueing.
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public final void loadTopCities() {
        // If showSearchResults removed the observer, adding it back makes LiveData deliver the
        // latest value and restores the top cities; adding it while it is still attached changes
        // nothing.
        topCityList.observe(SearchCityActivity.this, searchResultObserver);
    }

    /**
     * Checks run in order: blank text after trimming shows the no-result toast, then a missing
     * network shows the network error, and only after both is a dialog started. Any dialog left
     * open by an earlier search is dismissed before the new one is shown.
     */
    public final void performSearch() {
        CharSequence text = searchEdit.getText();
        String keyword = text == null ? null : text.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showNoResultToast();
            return;
        }

        if (!isNetworkAvailable()) {
            showToastRes(R.string.w10_common_network_error);
            return;
        }

        if (searchTask != null)
            searchTask.dismiss();

        searchTask = new CitySearchDialog(this, keyword) {
            @Override
            public void showResults(List<CityEntity> list) {
                // A null result is shown as a network error; an empty result as "no result".
                if (list == null) {
                    showToastRes(R.string.w10_common_network_error);
                } else if (list.isEmpty()) {
                    showNoResultToast();
                } else {
                    showSearchResults(list);
                }
            }
        };
        searchTask.show();
    }

    public final void hideKeyboard() {
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive(searchEdit)) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }
        searchEdit.clearFocus();
    }

    public final void selectCity(CityEntity city) {
        if (city == null)
            return;
        // The city counts as added only if findOrAddCity returns data; only then is its data
        // requested and the screen closed. A null return leaves the screen open.
        WeatherData data = CityListModule.findOrAddCity(city);
        if (data != null) {
            data.requestData(12);
            finish();
        }
    }

    public final void showSearchResults(List<CityEntity> resultList) {
        // Detaching the observer first keeps a later top-city post from replacing the search
        // results until the text is cleared.
        topCityList.removeObserver(searchResultObserver);
        adapter.setNewData(resultList);
    }
}
