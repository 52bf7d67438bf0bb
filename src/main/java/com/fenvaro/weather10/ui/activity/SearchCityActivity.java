/*
 * Shows a searchable list of cities and filters it locally as the user types. initViews wires the
 * search box, icons, list scroll and back listeners, and onDataLoaded asks the presenter to load
 * the full list. Each text change goes through textWatcher: empty text calls
 * presenter.loadCities(null), other text is matched against presenter.cityList in searchCity, and
 * the matches go to showResults. showResults builds the adapter on its first call and swaps its
 * data on later calls. The static language field lets a later instance see the language used last
 * time and clear the shared city cache when it differs.
 */
package com.fenvaro.weather10.ui.activity;

import a0.l_2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b7.CityListUtils;

import com.fenvaro.weather.base.ads.SmallHorizonBannerAdView;

import d7.CityListAdapter;

import f7.ActivitySearchCityBinding;

import g7.SearchCityPresenter;

import i7.BackClickListener;
import i7.CityItemClickListener;
import i7.CityListScrollListener;
import i7.SearchIconClickListener;
import i7.TopCityClickListener;
import i7.TopCityResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import k9.CityInfo;
import k9.WeatherInfoProvider;

import t3.BaseMvpActivity;

import weather.forecast.trend.alert.R;

public class SearchCityActivity extends BaseMvpActivity<SearchCityPresenter, ActivitySearchCityBinding> {
    /**
     * Stays null until the first showResults call, which creates it; later calls reuse it.
     */
    public CityListAdapter cityListAdapter;
    /**
     * Static, so it outlives this activity; holds the language seen at the previous initViews and
     * is compared on the next open.
     */
    public static String language;

    @Override
    public final ActivitySearchCityBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_city_search, null, false);
        // id is set before each lookup, so when a required view is missing, the exception at the
        // end names that view; e.g. a missing search icon leaves id as R.id.iv_search_icon.
        int id = R.id.ac_manage_div_search;
        // This container and the ad banner are only checked for presence and are not passed into
        // the binding.
        if ((LinearLayout) l_2.l0(view, R.id.ac_manage_div_search) != null) {
            id = R.id.ac_manage_et_search;
            AppCompatEditText etSearch = (AppCompatEditText) l_2.l0(view, R.id.ac_manage_et_search);
            if (etSearch != null) {
                id = R.id.ac_manage_iv_clear_et;
                AppCompatImageView ivClearEt = (AppCompatImageView) l_2.l0(view, R.id.ac_manage_iv_clear_et);
                if (ivClearEt != null) {
                    id = R.id.ac_search_rv_city_list;
                    RecyclerView rvCityList = (RecyclerView) l_2.l0(view, R.id.ac_search_rv_city_list);
                    if (rvCityList != null) {
                        LinearLayout root = (LinearLayout) view;
                        id = R.id.ad_banner_layout;
                        if ((SmallHorizonBannerAdView) l_2.l0(view, R.id.ad_banner_layout) != null) {
                            id = R.id.div_add_item_city;
                            RelativeLayout divAddItemCity = (RelativeLayout) l_2.l0(view, R.id.div_add_item_city);
                            if (divAddItemCity != null) {
                                id = R.id.iv_search_icon;
                                AppCompatImageView ivSearchIcon = (AppCompatImageView) l_2.l0(view, R.id.iv_search_icon);
                                if (ivSearchIcon != null) {
                                    id = R.id.toolbar_ac_manage_iv_back;
                                    AppCompatImageView ivBack = (AppCompatImageView) l_2.l0(view,
                                            R.id.toolbar_ac_manage_iv_back);
                                    if (ivBack != null) {
                                        id = R.id.tv_no_found;
                                        TextView tvNoFound = (TextView) l_2.l0(view, R.id.tv_no_found);
                                        if (tvNoFound != null) {
                                            id = R.id.tv_top_city;
                                            TextView tvTopCity = (TextView) l_2.l0(view, R.id.tv_top_city);
                                            if (tvTopCity != null) {
                                                return new ActivitySearchCityBinding(root, etSearch, ivClearEt,
                                                        rvCityList, divAddItemCity, ivSearchIcon, ivBack, tvNoFound,
                                                        tvTopCity);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final SearchCityPresenter createPresenter() {
        return new SearchCityPresenter(this);
    }

    @Override
    public final void initViews() {
        // On the first open language is null, so nothing is cleared; e.g. last opened in "en" and
        // now "ja", the map is emptied.
        if (language != null && !language.equals(getResources().getConfiguration().locale.getLanguage())) {
            // The language changed, so the cached city data is out of date
            HashMap<String, ArrayList<CityInfo>> cityMap = WeatherInfoProvider.CityCache.cityMap;
            // Locks the map itself, taking the same monitor as any other code that synchronizes on
            // this map.
            synchronized (cityMap) {
                cityMap.clear();
            }
        }
        // Stored after the comparison so the next open compares against this value.
        language = getResources().getConfiguration().locale.getLanguage();
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_rect_black_a3000000_r10));
        initWindow();
        binding.acManageEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only Done and Search are consumed; returning false for other actions leaves them to
            // the editor. Empty text is passed through as an empty string, not null.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.loadCities(v.getText().toString());
                return true;
            }
            return false;
        });
        binding.ivSearchIcon.setOnClickListener(new SearchIconClickListener(this));
        // Clearing the text fires afterTextChanged with empty text, which reloads the unfiltered
        // list.
        binding.acManageIvClearEt.setOnClickListener(v -> binding.acManageEtSearch.setText(""));
        binding.acSearchRvCityList.addOnScrollListener(new CityListScrollListener(this));
        binding.toolbarAcManageIvBack.setOnClickListener(new BackClickListener(this));

        // Removed again in onDestroy.
        binding.acManageEtSearch.addTextChangedListener(textWatcher);
        Locale locale = Locale.getDefault();
        // Checks the default locale, not the resource configuration used for the cache check
        // above, so the two can differ.
        if (locale.getLanguage() != null) {
            if (locale.getLanguage().equals(Locale.JAPAN.getLanguage())) {
                binding.divAddItemCity.setVisibility(View.VISIBLE);
                binding.tvTopCity.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // registerForActivityResult may only be called before the activity is started, so
                // this branch relies on initViews running during creation.
                ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(), new TopCityResultCallback(this));
                binding.tvTopCity.setOnClickListener(new TopCityClickListener(this, launcher));
            }
        }

        binding.acManageEtSearch.requestFocus();
    }

    /**
     * Assigned as an instance field initializer, so it exists before initViews adds it to the edit
     * text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Empty or null text resets to the presenter's full list instead of filtering.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                presenter.loadCities(null);
            } else {
                searchCity(s.toString());
            }
        }
    };

    /**
     * Does nothing when the presenter has no list yet. When no city matches, the "not found" text
     * is shown.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void searchCity(String text) {
        if (text == null) {
            return;
        }
        List<CityInfo> list = new ArrayList<>();
        // Lowercases with the default locale and strips all whitespace, e.g. "New York" becomes
        // "newyork". searchKey is compared as stored, while cityName is lowercased but keeps its
        // spaces, so "newyork" matches the name "New York" only through searchKey.
        text = text.toLowerCase().replaceAll("\\s", "");
        List<CityInfo> cityList = presenter.cityList;
        if (cityList != null) {
            for (CityInfo cityInfo : cityList) {
                String name = cityInfo.searchKey;
                // && binds tighter than ||, so a city matches when either its searchKey or its
                // lowercased name contains the text; null fields are skipped.
                if (name != null && name.contains(text) || cityInfo.cityName != null && cityInfo.cityName.toLowerCase().contains(text)) {
                    list.add(cityInfo);
                }
            }
            // An empty match list is still passed on so the "not found" text can be shown.
            showResults(list);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showResults(List<CityInfo> list) {
        // First call sets up the layout manager, adapter, item click listener and entry animation
        // once.
        if (cityListAdapter == null) {
            cityListAdapter = new CityListAdapter(2);
            cityListAdapter.data = list;
            binding.acSearchRvCityList.setLayoutManager(new LinearLayoutManager(this));
            binding.acSearchRvCityList.setAdapter(cityListAdapter);
            cityListAdapter.onItemClickListener = new CityItemClickListener(this);
            // The layout animation plays only for the first list shown.
            binding.acSearchRvCityList.scheduleLayoutAnimation();
        } else {
            cityListAdapter.data = list;
            // Redraws every row, since the whole list is replaced.
            cityListAdapter.notifyDataSetChanged();
        }
        // An empty result hides the list and shows the "not found" text; any result does the
        // reverse.
        if (CityListUtils.isEmpty(list)) {
            binding.tvNoFound.setVisibility(View.VISIBLE);
            binding.acSearchRvCityList.setVisibility(View.GONE);
        } else {
            binding.tvNoFound.setVisibility(View.GONE);
            binding.acSearchRvCityList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so it relies on the binding still being set at that point.
        binding.acManageEtSearch.removeTextChangedListener(textWatcher);
    }

    @Override
    public final void onDataLoaded() {
        // Each data load resets the screen to the unfiltered list, whatever text is in the box.
        presenter.loadCities(null);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
