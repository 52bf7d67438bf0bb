/*
 * Builds a per-city air-quality screen whose look (colors, background, icons, ads and city list)
 * comes from the abstract getters a subclass supplies. onCreateView picks the initial city and
 * wires the views, the pollutant tabs and the AQI gauges, then refreshData fetches a feed. That
 * feed reaches applyFeedToViews from both a background cache read and a WeatherNotifier callback,
 * while LiveData observers feed the daily charts and the map bounds. The daily charts are built by
 * filtering AirElement rows by type and turning them into a smoothed Bezier path. The mutable
 * fields (currentCity, locationFeed, webLoaded) are shared between the click handlers, the
 * callbacks and the refresh logic, all of which run against the same view references set up during
 * creation.
 */
package app.airquality.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvaro.air.adapter.CitiesAqiAdapter;
import com.fenvaro.air.adapter.DailyAqiAdapter;
import com.fenvaro.air.bean.BezierLinePoint;
import com.fenvaro.air.bean.CityBean;
import com.fenvaro.air.bean.DailyItemData;
import com.fenvaro.air.bean.MapBounds;
import com.fenvaro.air.db.entity.AirElement;
import com.fenvaro.air.db.entity.LocationFeed;
import com.fenvaro.air.ui.AirMapModel;
import com.fenvaro.air.widget.AqiArcView;
import com.fenvaro.air.widget.CirclePieView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.airquality.R;
import app.airquality.callback.FeedCallback;
import air.quality.sdk.feed.WeatherNotifier;
import app.airquality.util.AirDisplayMode;
import app.airquality.util.AppExecutors;
import app.airquality.util.AqiColorUtil;
import app.airquality.util.ScrollHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 空气质量主 Fragment 基类。
 *
 * <p>封装了所有城市共用的 UI 逻辑与数据获取流程：
 * 地图初始化、TabLayout、每日 AQI 曲线图、弧形 AQI 仪表盘、
 * 饼图。子类只需通过抽象方法提供背景、颜色、广告容器等差异，即可复用全部逻辑。
 *
 * <p>额外提供一个多城市列表（RecyclerView），用户可切换查看 {@link #getCities()} 返回的任意城市。
 *
 * <p>{@link #buildBezierCurve} 将散点连成平滑曲线，算法：
 * <ol>
 *   <li>根据数据最大/最小值与图表高度计算缩放因子
 *   <li>在每个数据点间插入中点，再插入二次中点
 *   <li>由中点与二次中点求出控制点，以二次/三次贝塞尔曲线依次连接数据点
 * </ol>
 */
public abstract class AirQualityBaseFragment extends Fragment {

    /**
     * 加载底部 banner 广告到指定容器。子类实现。
     */
    public abstract void loadBottomAd(ViewGroup bottomAdLayout);

    /**
     * 加载原生广告到指定容器。子类实现。
     */
    public abstract void loadNativeAd(ViewGroup nativeAdLayout);

    /** 弧形仪表盘与饼图圆环颜色 */
    public abstract int getArcColor();

    /** 正文文字颜色 */
    public abstract int getTextColor();

    /** 标题文字颜色 */
    public abstract int getTitleColor();

    /** 图表标签颜色 */
    public abstract int getLabelColor();

    /** 页面根容器背景 Drawable */
    public abstract Drawable getBackgroundDrawable();

    /**
     * 附加城市列表（多城市场景下使用）。
     *
     * @return 城市列表，若只需显示 {@link #getInitialCity()} 可返回 null
     */
    public abstract List<CityBean> getCities();

    /**
     * 第一次加载的城市。
     *
     * @return 初始城市
     */
    public abstract CityBean getInitialCity();

    /** Tab 指示器与平均值图标颜色，返回 0 时使用默认色 */
    public abstract int getAccentColor();

    /** 分隔线颜色 */
    public abstract int getDividerColor();

    /** 返回按钮图标 */
    public abstract int getReturnIconRes();

    /**
     * True when the default locale lays out right-to-left; computed once in onCreateView.
     */
    public boolean isRtl;
    public View rootView;
    /**
     * 地图模块
     */
    public AirMapModel mapModel;
    /**
     * Ad containers found in initViews and handed to loadBottomAd and loadNativeAd; the bottom one
     * also slides with scrolling.
     */
    public ViewGroup bottomAdLayout, nativeAdLayout;

    /**
     * Only given an adapter when getCities() returns two or more cities; with fewer it stays
     * adapter-less and its toggle button is hidden.
     */
    public RecyclerView citiesRecycler;
    public CitiesAqiAdapter citiesAdapter;

    /**
     * The three dividers tinted with getDividerColor(); the third one is also kept separately in
     * dividerThird.
     */
    public View[] dividerViews;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // currentCity has to be set before the map model and initViews, because both read it
        // straight away (isLight() and getName()).
        rootView = inflater.inflate(R.layout.air_layout_air_quality, container, false);
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        currentCity = getInitialCity();
        mapModel = new AirMapModel(rootView, getChildFragmentManager(), currentCity.isLight());
        // The order matters. initViews creates swipeRefresh, the ad containers and avgIcon.
        // initAqiViews then uses avgIcon and dailyTitleText, and refreshData needs aqiArcView and
        // swipeRefresh. Any exception here is only printed, so the inflated root is still
        // returned, possibly half wired.
        try {
            initViews();
            initTabs();
            initAqiViews();

            refreshData();
            initWebDialog();
            loadBottomAd(bottomAdLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Lets the map model redraw its UI every time the fragment comes back to the foreground; the
     * null check covers a failed or skipped creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapModel != null) {
            mapModel.updateMapUI();
        }
    }

    /**
     * 加载当前城市的 AQI 数据与图表；下拉刷新或切换城市时也会重新调用。
     */
    public final void refreshData() {

        // Resets the arc gauge to a placeholder reading (-1) before new data arrives, so the
        // previous city's value does not linger while loading.
        aqiArcView.setValuesWithAnim(0, 600, -1, 100);
        // The cached feed is read on the network executor and, if one exists, posted back to the
        // main thread. The network request below can therefore run in parallel, and whichever
        // finishes last leaves its values on screen.
        AppExecutors.getInstance().networkExecutor().execute(this::loadCachedFeed);
        WeatherNotifier.getInstance().requestFeed(currentCity.getCityId(),
                currentCity.getName(),
                currentCity.getLat(),
                currentCity.getLng(),
                new FeedCallback() {
                    @Override
                    public void onFeedReceived(LocationFeed feed) {
                        applyFeedToViews(feed);
                        // Stale means older than 20 minutes (20 * 60000 = 1,200,000 ms). With a
                        // network the spinner is shown and a network refresh is requested,
                        // presumably delivered through the same callback. Without one the spinner
                        // stops and a toast appears, but only while the fragment is attached.
                        if (WeatherNotifier.isOutdated(feed, 20 * 60000)) {
                            if (AqiColorUtil.isNetworkAvailable(getContext())) {
                                swipeRefresh.setRefreshing(true);
                                WeatherNotifier.getInstance().refreshFeedFromNetwork(currentCity.getCityId(),
                                        currentCity.getName(),
                                        currentCity.getLat(),
                                        currentCity.getLng());
                            } else {
                                swipeRefresh.setRefreshing(false);
                                if (isAdded() && WeatherNotifier.getAppContext() != null) {
                                    Toast.makeText(getContext(), WeatherNotifier.getAppContext().getString(R.string.fenvaro_no_network), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // applyFeedToViews already ignores a null feed; this return keeps the
                        // web-page and area-URL steps from dereferencing it.
                        if (feed == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(feed.getUrlAreaString())) {
                            loadWebPage(feed.getUrlAreaString(), AqiColorUtil.getLanguage());
                        }
                        // The area URL is saved again once the daily timestamp is at least a day
                        // old (24 * 60 * 60 * 1000 = 86,400,000 ms).
                        if (System.currentTimeMillis() - feed.getTime_v_daily() >= 24 * 60 * 60 * 1000) {
                            final String urlAreaString = feed.getUrlAreaString();
                            WeatherNotifier.getInstance().saveAreaUrl(currentCity.getCityId(), currentCity.getName(), urlAreaString);
                        }
                        // Kept so renderDailyElements can pass the latest feed to the daily
                        // adapter.
                        locationFeed = feed;
                    }

                    @Override
                    public void onFeedFailed(LocationFeed staleFeed) {
                        // When a request fails, any stale feed is still shown, and its area URL is
                        // reused for the web page and saved.
                        swipeRefresh.setRefreshing(false);
                        if (staleFeed != null) {

                            final String urlAreaString = staleFeed.getUrlAreaString();
                            if (!TextUtils.isEmpty(urlAreaString)) {
                                loadWebPage(urlAreaString, AqiColorUtil.getLanguage());
                                WeatherNotifier.getInstance().saveAreaUrl(currentCity.getCityId(), currentCity.getName(), urlAreaString);
                            }
                            applyFeedToViews(staleFeed);
                        }
                    }
                });

        // Before switching cities, the observers on the previous city's LiveData are detached;
        // otherwise both cities' daily lists would keep feeding renderDailyElements.
        if (observedCity != null) {
            WeatherNotifier.getInstance().getFeedLiveData(observedCity.getCityId()).removeObservers(getViewLifecycleOwner());
        }
        observedCity = currentCity;
        WeatherNotifier.getInstance().getFeedLiveData(currentCity.getCityId()).observe(getViewLifecycleOwner(), this::renderDailyElements);
        // The map-bounds observer is removed and added again on every refresh, so only one stays
        // attached however many times refreshData runs.
        WeatherNotifier.getInstance().getMapBoundsLiveData().removeObservers(getViewLifecycleOwner());
        WeatherNotifier.getInstance().getMapBoundsLiveData().observe(getViewLifecycleOwner(), new Observer<MapBounds>() {
            @Override
            public void onChanged(MapBounds mapBounds) {
                mapModel.onMapBoundsDataBack(mapBounds);
            }
        });
        // Asks the map model for air quality at the current city's coordinates; results come back
        // through the map-bounds LiveData observed above.
        mapModel.requestAirQualityByLatLng(currentCity.getLat(), currentCity.getLng());
    }

    /**
     * The city whose feed LiveData is currently observed, so its observers can be removed when
     * currentCity changes.
     */
    private CityBean observedCity;

    private void onFeedLoaded(LocationFeed feed) {
        applyFeedToViews(feed);
    }


    /**
     * Created in initWebDialog and used by loadWebPage; it stays null until initWebDialog has run
     * with a context.
     */
    public WebView mapWebView;
    /**
     * Runs off the main thread (see refreshData) and only switches to the main thread to touch
     * views, and only when a cached feed exists.
     */
    private void loadCachedFeed() {
        LocationFeed locationFeed =
                WeatherNotifier.getInstance().getCachedFeed(currentCity.getCityId(), currentCity.getName(), currentCity.getLat(), currentCity.getLng());
        if(null != locationFeed){
            AppExecutors.getInstance().mainThread().execute(() -> onFeedLoaded(locationFeed));
        }
    }




    public View aqiContentView;

    public FloatingActionButton citiesButton;
    /**
     * Reads getArcColor, getLabelColor and getTextColor, and needs initViews to have run first so
     * that avgIcon and dailyTitleText are set. The pie is primed with -1 and the neutral color so
     * it shows an empty state until a feed arrives.
     */
    public final void initAqiViews(){
        aqiArcView = rootView.findViewById(R.id.aqi_arc_view);
        aqiArcView.setPaintParams(getArcColor(), getLabelColor(), true);
        aqiArcView.setValuesWithAnim(0, 600, -1, 100);
        pieTitleText = rootView.findViewById(R.id.tv_aqi_pie_title);
        pieChartView = rootView.findViewById(R.id.pie_chart_view);
        pieChartView.setRingNormalColor(getArcColor());
        pieChartView.setValueWithAnim(currentCity.isLight(), -1, 600, R.color.color_air_0, pieTitleText);

        aqiDescText = rootView.findViewById(R.id.tv_aqi_desc);
        aqiTitleText = rootView.findViewById(R.id.tv_aqi_title);
        lastUpdateText = rootView.findViewById(R.id.tv_last_update_time);
        feedLayout = rootView.findViewById(R.id.linear_air_feed);
        // Shows the pie or the arc, depending on the stored display mode.
        updateAqiLayout();
        setTextColorSafe(aqiDescText, getTextColor());
        setTextColorSafe(pieTitleText, getTextColor());
        setTextColorSafe(dailyTitleText, getTextColor());
        setTextColorSafe(aqiTitleText, getTitleColor());
        setTextColorSafe(lastUpdateText, getTitleColor());
        try {
            // An accent color of 0 means "use the default", so the gray resource is used instead.
            int avgColor = getAccentColor();
            if(0 == avgColor){
                avgColor = getResources().getColor(R.color.color_666666);
            }
            avgIcon.setColorFilter(avgColor);
        } catch (Exception e){
            e.printStackTrace();
        }

        // 长按在饼图与弧形仪表盘之间切换
        pieChartView.setOnLongClickListener(v -> {
                    // Flips the stored mode and re-lays out at once. Returning false leaves the
                    // long click unconsumed.
                    AirDisplayMode.setNightMode(!AirDisplayMode.isNightMode());
                    updateAqiLayout();
                    return false;
                }
        );
        aqiArcView.setOnLongClickListener(v -> {
            AirDisplayMode.setNightMode(!AirDisplayMode.isNightMode());
            updateAqiLayout();
            return false;
        });
    }




    public View dailyView, dividerThird;
    public TextView pieTitleText, dailyTitleText, aqiTitleText, aqiDescText, lastUpdateText, cityNameText;
    public AppCompatImageView avgIcon, itemTipsIcon;
    /**
     * Finds and wires every static view: dividers, the scroll-driven ad slide, the horizontal
     * daily list, pull-to-refresh, the optional cities list, the web and tips buttons, the back
     * button, and the themed background and title.
     */
    public final void initViews(){

        View contentView = rootView.findViewById(R.id.content_view);

        aqiContentView = rootView.findViewById(R.id.aqi_content_view);
        dailyView = rootView.findViewById(R.id.view_daily);
        TextView mapTitle = rootView.findViewById(R.id.tv_title_map);

        bottomAdLayout = (ViewGroup) rootView.findViewById(R.id.bottom_banner_ad);
        nativeAdLayout = (ViewGroup) rootView.findViewById(R.id.native_ad_layout);
        avgIcon = rootView.findViewById(R.id.tv_avg_icon);
        itemTipsIcon = rootView.findViewById(R.id.item_tips);
        dividerThird = rootView.findViewById(R.id.view_divider_3);
        dailyTitleText = rootView.findViewById(R.id.tv_title_daily);

        dividerViews = new View[]{
                rootView.findViewById(R.id.view_divider_1),
                rootView.findViewById(R.id.view_divider_2),
                dividerThird};
        // Each divider is looked up by id and tinted, so all three must exist in the layout.
        for(View view : dividerViews) {
            view.setBackgroundColor(getDividerColor());
        }
        NestedScrollView scrollView = rootView.findViewById(R.id.nested_scroll);
        // Lets the map model handle its own scroll interplay with the NestedScrollView.
        mapModel.resolveScrollProblem(scrollView);
        scrollHelper = new ScrollHelper();
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if(null != bottomAdLayout){
                // Any scroll away from the top slides the bottom ad out by its full height. Back
                // at the top, the running animation is cancelled first and the ad slides back in.
                if(scrollY > 0){
                    scrollHelper.slideOut(bottomAdLayout, bottomAdLayout.getHeight());
                }
                else{
                    scrollHelper.cancel();
                    scrollHelper.slideIn(bottomAdLayout, bottomAdLayout.getHeight());
                }
            }
        });

        RecyclerView recyclerDaily = rootView.findViewById(R.id.recycler_daily);
        dailyAdapter = new DailyAqiAdapter(R.layout.aqi_item_recycler_daily, new ArrayList<>());
        recyclerDaily.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerDaily.setAdapter(dailyAdapter);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        // Pull-to-refresh simply reruns refreshData for the current city.
        swipeRefresh.setOnRefreshListener(this::refreshData);

        citiesRecycler = rootView.findViewById(R.id.rv_cities);
        citiesButton = rootView.findViewById(R.id.btn_cities);
        // The three checks together mean a list of at least two cities; a null, empty or
        // single-city list hides the cities button.
        if(null != getCities() && !getCities().isEmpty() && getCities().size() != 1){
            citiesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            citiesAdapter = new CitiesAqiAdapter(R.layout.aqi_item_cities_rv, getCities());
            citiesRecycler.setAdapter(citiesAdapter);
            citiesButton.setVisibility(View.VISIBLE);
            citiesAdapter.setTextColor(getTextColor());
            // Picking a city makes it current, reloads everything and returns from the list to the
            // main content with an updated title. webLoaded is cleared so the web button is shown
            // again only after the new page finishes loading.
            citiesAdapter.setOnItemClickListener((adapter, view1, position) -> {
                webLoaded = false;
                showWebButton.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(true);
                currentCity = citiesAdapter.getItem(position);
                refreshData();
                citiesRecycler.setVisibility(View.GONE);
                if (webLoaded) {
                    showWebButton.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setVisibility(View.VISIBLE);
                // The title is "air quality · <city name>", or just the base string when the name
                // is empty; the same format is rebuilt in the back button, in toggleCitiesList and
                // below.
                String cityTitle = getString(R.string.co_air_quality);
                if (!TextUtils.isEmpty(currentCity.getName())) {
                    cityTitle = cityTitle + " · " + currentCity.getName();
                }
                cityNameText.setText(cityTitle);
            });
        }
        else{
            citiesButton.setVisibility(View.GONE);
        }
        citiesButton.setOnClickListener(v -> toggleCitiesList());
        showWebButton = rootView.findViewById(R.id.btn_show_web);
        showWebButton.setOnClickListener(this::onShowWebClicked);

        itemTipsIcon.setOnClickListener(this::onUvInfoClicked);
        AppCompatImageButton backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> {
            // Back first closes the cities list when it is open, restoring the web button
            // according to webLoaded; only otherwise does it go to the activity's back handling.
            if(citiesRecycler.getVisibility() == View.VISIBLE){
                citiesRecycler.setVisibility(View.GONE);
                if(webLoaded){
                    showWebButton.setVisibility(View.VISIBLE);
                }
                else{
                    showWebButton.setVisibility(View.GONE);
                }
                swipeRefresh.setVisibility(View.VISIBLE);
                String cityTitle = getString(R.string.co_air_quality);
                if (!TextUtils.isEmpty(currentCity.getName())) {
                    cityTitle = cityTitle + " · " + currentCity.getName();
                }
                cityNameText.setText(cityTitle);
            }else if(getActivity() != null){
                getActivity().onBackPressed();
            }

        });

        // If the subclass's drawable cannot be applied, the content falls back to a plain white
        // background.
        try{
            contentView.setBackground(getBackgroundDrawable());
        } catch (Exception e) {
            contentView.setBackgroundColor(Color.WHITE);
        }
        // If the subclass's icon resource fails, a bundled return icon is used instead.
        try{
            backButton.setImageResource(getReturnIconRes());
        } catch (Exception e) {
            backButton.setImageResource(R.mipmap.air_btn_black_return);
        }
        setTextColorSafe(mapTitle, getTitleColor());

        // cityNameText is assigned here, after the listeners that use it were registered; those
        // listeners only run later, on user clicks.
        cityNameText = rootView.findViewById(R.id.tv_city_name);
        String cityTitle = getString(R.string.co_air_quality);
        if (!TextUtils.isEmpty(currentCity.getName())) {
            cityTitle = cityTitle + " · " + currentCity.getName();
        }
        cityNameText.setText(cityTitle);
        setTextColorSafe(cityNameText, getTitleColor());

    }

    private void onUvInfoClicked(View v) {
        showUvInfoDialog();
    }

    /**
     * Container that updatePollutants refills with one row per pollutant.
     */
    public LinearLayout feedLayout;

    public CirclePieView pieChartView;
    public AqiArcView aqiArcView;
    public DailyAqiAdapter dailyAdapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Last feed delivered to onFeedReceived; null until the first one arrives.
     */
    public LocationFeed locationFeed;
    /**
     * The city all requests and titles use; replaced when a city in the list is clicked.
     */
    public CityBean currentCity;
    public ScrollHelper scrollHelper;
    /**
     * Tab positions 0 to 3 map to daily item types 1 to 4 (position + 1); the fourth tab is the UV
     * tab.
     */
    public TabLayout tabLayout;

    /**
     * 주요 오염물질 정보 표시
     */
    public final void updatePollutants(LocationFeed feed){
        // Clears the old rows first so repeated feeds do not stack. The six rows are always added
        // in this order, and their index (0 to 5) is the type passed on for the color and info
        // lookup.
        feedLayout.removeAllViews();

        addPollutantItem(0, feedLayout, feed.getPm25(), "PM", "2.5");
        addPollutantItem(1, feedLayout, feed.getPm10(), "PM", "10");
        addPollutantItem(2, feedLayout, feed.getSo2(), "SO", "2");
        addPollutantItem(3, feedLayout, feed.getNo2(), "NO", "2");
        addPollutantItem(4, feedLayout, feed.getO3(), "O", "3");
        addPollutantItem(5, feedLayout, feed.getCo(), "CO", "");
    }

    /**
     * If setting the color throws, the text falls back to gray instead of aborting the caller's
     * setup.
     */
    public final void setTextColorSafe(TextView textView, int color){
        try {
            textView.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setTextColor(Color.GRAY);
        }
    }

    /**
     * Divides the scaled height in buildBezierCurve, which compresses the curve vertically (1.6
     * times flatter).
     */
    private static final float HEIGHT_FACTOR = 1.6f;
    /**
     * Top of the chart's drawing range, in dp; converted to pixels for maxHeight.
     */
    private static final int CHART_VIEW_HEIGHT_DP = 70;

    /**
     * Maps each element's avg to a point, with x spaced punkt_den_y apart and the first point
     * shifted half a step right. Larger values get smaller y, so they sit higher. Example:
     * maxHeight 140, minHeight 50, min 10, max 30 gives a scale of 90 / 20 = 4.5; the value 30
     * then lands at 140 - (50 + 90) / 1.6 = 52, and 10 at 140 - 50 / 1.6 = 108.
     */
    public final BezierLinePoint buildBezierCurve(List<AirElement> elements, float punkt_den_y, int paddingLeft) {
        // 当前空气数据
        final List<PointF> points = new ArrayList<>();
        final List<PointF> referNode1 = new ArrayList<>();
        final List<PointF> referNode2 = new ArrayList<>();
        final List<PointF> diffNode = new ArrayList<>();

        // 确定数据点
        int maxData = -Integer.MAX_VALUE;
        int minData = Integer.MAX_VALUE;
        for(AirElement element : elements) {
            int wert = (int)element.getAvg();
            if (wert > maxData) {
                maxData = wert;
            }
            if (wert < minData) {
                minData = wert;
            }
        }

        // When all values are equal the range is 0, so it is forced to 1 to avoid dividing by
        // zero; every point then sits at the same height.
        float ratioScale = (maxData - minData) * 1.0f;
        if (ratioScale == 0) {
            ratioScale = 1.0f;
        }
        final int maxHeight = (int) AqiColorUtil.dp(CHART_VIEW_HEIGHT_DP);
        // Half a step width serves both as the horizontal offset of the first point and as the
        // vertical floor added to every value.
        final int minHeight = (int)(punkt_den_y / 2.0f);
        final float scaleFactor = Math.abs(maxHeight - minHeight) / ratioScale;
        for(int step = 0; step < elements.size(); step++) {
            int height = (int)elements.get(step).getAvg();
            // 数据映射至坐标点
            PointF point = new PointF();
            point.x = step * punkt_den_y + minHeight + paddingLeft;
            // Truncating to int snaps each point to a whole pixel row.
            point.y = (int) (maxHeight - (minHeight + (height - minData) * scaleFactor) / HEIGHT_FACTOR);
            points.add(point);
        }

        // 计算参考点
        for (int step = 0; step < points.size(); step++) {
            if (step == points.size() - 1) {
                break;
            }
            PointF referF = new PointF();
            referF.x = (points.get(step).x + points.get(step + 1).x) / 2;
            referF.y = (points.get(step).y + points.get(step + 1).y) / 2;
            referNode1.add(referF);
        }
        // Midpoints of neighboring midpoints: n points give n - 2 of these.
        for (int step = 0; step < referNode1.size(); step++) {
            if (step == referNode1.size()-1)
                break;
            PointF diffF = new PointF();
            diffF.x = (referNode1.get(step).x + referNode1.get(step + 1).x) / 2;
            diffF.y = (referNode1.get(step).y + referNode1.get(step + 1).y) / 2;
            referNode2.add(diffF);
        }
        // For each interior point, the two adjacent midpoints are shifted by (point -
        // midpoint-of-midpoints). This moves the pair so their centre lies on the point, and they
        // become the control points on either side of it. That adds 2 * (n - 2) entries to
        // diffNode.
        for (int step = 0; step < points.size(); step++) {
            if (step == 0 || step == points.size()-1) {
                continue;
            }
            PointF third = new PointF();
            third.x = points.get(step).x - referNode2.get(step - 1).x + referNode1.get(step - 1).x;
            third.y = points.get(step).y - referNode2.get(step - 1).y + referNode1.get(step - 1).y;

            PointF fourth = new PointF();
            fourth.x = points.get(step).x - referNode2.get(step - 1).x + referNode1.get(step).x;
            fourth.y = points.get(step).y - referNode2.get(step - 1).y + referNode1.get(step).y;
            diffNode.add(third);
            diffNode.add(fourth);
        }

        // 设置贝塞尔曲线的数据点
        final Path path = new Path();
        // The loop stops once i reaches diffNode.size(), so with fewer than 3 points the path
        // stays empty. The first segment is quadratic through diffNode[0], middle segments are
        // cubic through diffNode[2i-1] and diffNode[2i], and the last is quadratic through the
        // last control point. Example with 3 points: diffNode has 2 entries, i = 0 draws point 0
        // to 1 and i = 1 draws point 1 to 2.
        for (int i = 0; i < points.size(); i++) {
            if(i >= diffNode.size()) {
                break;
            }
            if (i == 0) {// 第一个坐标点
                path.moveTo(points.get(i).x, points.get(i).y);
                path.quadTo(diffNode.get(i).x, diffNode.get(i).y, points.get(i + 1).x, points.get(i + 1).y);
            } else if (i < points.size() - 2) {// 中间的坐标点
                path.cubicTo(
                        diffNode.get(i * 2 - 1).x,    //两个参考点的坐标值
                        diffNode.get(i * 2 - 1).y,    //两个参考点的坐标值
                        diffNode.get(i * 2).x,    //两个参考点的坐标值
                        diffNode.get(i * 2).y,    //两个参考点的坐标值
                        points.get(i + 1).x,        //终点坐标
                        points.get(i + 1).y
                );
            } else if (i == points.size() - 2) {//最后一个坐标点
                // The last segment restarts at points[i] with moveTo before its quadratic curve,
                // so it begins exactly at that data point.
                path.moveTo(points.get(i).x, points.get(i).y);
                path.quadTo(diffNode.get(diffNode.size() - 1).x,
                        diffNode.get(diffNode.size() - 1).y,
                        points.get(i + 1).x,
                        points.get(i + 1).y);
            }
        }
        return new BezierLinePoint(path, points);
    }



    /**
     * Keeps only the elements of one type, tracks the largest min or max among them as the chart
     * ceiling, and pads it by 50 (20 for type 4, the UV tab). The column width fills the screen
     * minus 30dp when the screen is wider than 60dp per item minus 30dp; otherwise it is fixed at
     * 60dp. Example: 5 items on a 1080 px screen at 3 px per dp: 1080 > 810, so the width is (1080
     * - 90) / 5 = 198 px.
     */
    public final DailyItemData buildDailyItem(List<AirElement> airElements, int type) {
        List<AirElement> airElementsTo =  new ArrayList<>();
        // Double.MIN_VALUE is the smallest positive double, so the ceiling starts just above zero
        // before any element raises it.
        double size = Double.MIN_VALUE;
        for (AirElement item : airElements) {
            if (item.getType() == type) {
                if (size < item.getMax()) {
                    size = item.getMax();
                }
                if (size < item.getMin()) {
                    size = item.getMin();
                }
                airElementsTo.add(item);
            }
        }
        double offset = 50;
        if (type == 4) {
            offset = 20;
        }
        size = size + offset;

        int width = AqiColorUtil.getScreenWidth(getContext());
        float dp60 = AqiColorUtil.dp(60) * airElementsTo.size() - AqiColorUtil.dp(30);
        float pinWidth;
        if (width > dp60) {
            pinWidth = (width * 1.0f - AqiColorUtil.dp(30)) / airElementsTo.size() * 1.0f;
        } else {
            pinWidth = AqiColorUtil.dp(60);
        }
        BezierLinePoint bezierPath = buildBezierCurve(airElementsTo, pinWidth, 0);
        DailyItemData dailyItemData = new DailyItemData(type, (int) size, (int)pinWidth, airElementsTo, bezierPath);
        return dailyItemData;
    }

    /**
     * Receives the observed daily list. With three or fewer elements (or none), the daily section
     * and the native ad are hidden. Otherwise the section is shown, an ad is loaded and one chart
     * per type 1 to 4 is built.
     */
    private void renderDailyElements(List<AirElement> airElements) {
        if (airElements == null || airElements.isEmpty()) {
            dailyView.setVisibility(View.GONE);
            nativeAdLayout.setVisibility(View.GONE);
            return;
        }
        if (airElements.size() <= 3) {
            dailyView.setVisibility(View.GONE);
            nativeAdLayout.setVisibility(View.GONE);
            return;
        }
        dailyView.setVisibility(View.VISIBLE);
        loadNativeAd(nativeAdLayout);
        int avgColor = getAccentColor();
        if (avgColor == 0) {
            avgColor = getResources().getColor(R.color.color_666666);
        }
        try {
            SparseArray<DailyItemData> dailyItems = buildDailySparseArray(airElements);
            DailyItemData dailyItemData = dailyItems.get(4);
            if (dailyItemData.getData() != null && !dailyItemData.getData().isEmpty()) {
                // The UV tab is appended only when type 4 has data and fewer than four tabs exist,
                // so repeated emissions do not add it again.
                if (tabLayout.getTabCount() < 4) {
                    tabLayout.addTab(tabLayout.newTab().setText("UV"), tabLayout.getTabCount());
                }
            }
            // The selected tab's position + 1 picks which type's chart the adapter shows.
            dailyAdapter.setData(avgColor, getTextColor(), tabLayout.getSelectedTabPosition() + 1, locationFeed, dailyItems);
        } catch (Exception e) {
            e.printStackTrace();
            // If building or adding the tab failed, the charts are rebuilt and handed over without
            // the UV-tab step.
            dailyAdapter.setData(avgColor, getTextColor(), tabLayout.getSelectedTabPosition() + 1, locationFeed, buildDailySparseArray(airElements));
        }
    }

    /**
     * Keys 1 to 4 match tab positions 0 to 3 plus one; each entry is built from the same full
     * element list, filtered by its own type.
     */
    public final SparseArray<DailyItemData> buildDailySparseArray(List<AirElement> airElements) {
        SparseArray<DailyItemData> dailyItems = new SparseArray<>();
        dailyItems.put(1, buildDailyItem(airElements, 1));
        dailyItems.put(2, buildDailyItem(airElements, 2));
        dailyItems.put(3, buildDailyItem(airElements, 3));
        dailyItems.put(4, buildDailyItem(airElements, 4));
        return dailyItems;
    }

    public final void initTabs(){
        TextView maxTitle = rootView.findViewById(R.id.tv_max_min_title);
        TextView avgTitle = rootView.findViewById(R.id.tv_avg_title);
        setTextColorSafe(maxTitle, getLabelColor());
        setTextColorSafe(avgTitle, getLabelColor());
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Clears any earlier tabs so only the three fixed tabs exist before the optional UV tab is
        // added later.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("PM2.5"));
        tabLayout.addTab(tabLayout.newTab().setText("PM10"));
        tabLayout.addTab(tabLayout.newTab().setText("O3"));
        tabLayout.setTabTextColors(Color.WHITE, getResources().getColor(android.R.color.holo_orange_light));
        int avgColor = getAccentColor();
        if(0 == avgColor){
            avgColor = getResources().getColor(R.color.color_666666);
        }
        tabLayout.setSelectedTabIndicatorColor(avgColor);
        // Default page
        tabLayout.getTabAt(0).select();
        // Monitor Tab changes
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Position + 1 turns the tab index into the chart type key used in
                    // buildDailySparseArray.
                    dailyAdapter.setType(tab.getPosition() + 1);
                    // 仅在 UV 页显示提示按钮
                    if (tab.getPosition() == 3) {
                        itemTipsIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemTipsIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /** 污染物子项 */
    public final void addPollutantItem(int type, LinearLayout linearLayout, double value, String text1, String text2){
        // A value equal to NO_DATA renders the placeholder row instead of a number.
        if (value == LocationFeed.NO_DATA) {
            addEmptyPollutantItem(linearLayout, text1, text2);
        } else {
            // Inflated with attachToRoot false so the child gets the container's layout params,
            // then added explicitly.
            View childView = LayoutInflater
                    .from(linearLayout.getContext())
                    .inflate(R.layout.air_layout_air_feed_item, linearLayout, false);
            linearLayout.addView(childView);
            TextView textValue = childView.findViewById(R.id.tv_value);
            // The number is truncated, not rounded, for display: 35.7 shows as 35. The same
            // truncated value drives the background color and the info dialog.
            textValue.setText(String.valueOf((int) value));
            textValue.setVisibility(View.GONE);
            TextView textName1 = childView.findViewById(R.id.tv_name_1);
            TextView textName2 = childView.findViewById(R.id.tv_name_2);
            textName1.setText(text1);
            textName2.setText(text2);
            textName1.setTextColor(getTextColor());
            textName2.setTextColor(getTextColor());

            TextView ivValue = childView.findViewById(R.id.iv_value);
            ivValue.setBackgroundResource(AqiColorUtil.getPollutantBackgroundRes((int)value, type));
            ivValue.setText(String.valueOf((int)value));
            // 点击显示该污染物的说明
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the context through a WeakReference, and hands over the row's type
                    // index (0 to 5) and its value for the info text.
                    AqiColorUtil.showPollutantInfo(new WeakReference<Context>(getContext()), type, (int) value);
                }
            });
        }
    }

    /**
     * Shows the UV explanation as a dialog. Its content view is set after show(), once the window
     * exists. The width is set to 85% of the display, e.g. 1080 px gives 918 px.
     */
    public final void showUvInfoDialog() {
        final View UVView = LayoutInflater.from(getContext()).inflate(R.layout.aqi_dialog_ultraviolet_info, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Air_Dialog_Tips)
                .setCancelable(true)
                .create();
        dialog.show();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(UVView);
            // Lay out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set the status bar to transparent
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setWindowAnimations(R.style.AppTheme_FullScreenDialogFragment_Anim);
        }
        final Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
        window.setAttributes(attributes);
    }

    /**
     * Same row layout as addPollutantItem, but with "-" and the neutral background, used when a
     * pollutant has no data.
     */
    public final void addEmptyPollutantItem(LinearLayout linearLayout, String text1, String text2) {
        View childView = LayoutInflater
                .from(linearLayout.getContext())
                .inflate(R.layout.air_layout_air_feed_item, linearLayout, false);
        linearLayout.addView(childView);
        TextView textValue = childView.findViewById(R.id.tv_value);
        textValue.setText("-");
        textValue.setVisibility(View.GONE);
        TextView textName1 = childView.findViewById(R.id.tv_name_1);
        TextView textName2 = childView.findViewById(R.id.tv_name_2);
        textName1.setText(text1);
        textName2.setText(text2);
        textName1.setTextColor(getTextColor());
        textName2.setTextColor(getTextColor());
        TextView ivValue = childView.findViewById(R.id.iv_value);
        ivValue.setBackgroundResource(R.drawable.bg_color_air_0);
        ivValue.setText("-");
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Night mode shows the pie with its title and pushes the AQI title down to 225dp; otherwise
     * the arc is shown and the title sits at 165dp. Both branches need aqiTitleText, aqiArcView,
     * pieChartView and pieTitleText to be set by initAqiViews.
     */
    public final void updateAqiLayout(){
        if(AirDisplayMode.isNightMode()){
            ConstraintLayout.LayoutParams tvLayoutParams = (ConstraintLayout.LayoutParams) aqiTitleText.getLayoutParams();
            tvLayoutParams.topMargin = (int) AqiColorUtil.dp(225);
            aqiTitleText.setLayoutParams(tvLayoutParams);
            aqiArcView.setVisibility(View.GONE);
            pieChartView.setVisibility(View.VISIBLE);
            pieTitleText.setVisibility(View.VISIBLE);
        } else{
            ConstraintLayout.LayoutParams tvLayoutParams = (ConstraintLayout.LayoutParams) aqiTitleText.getLayoutParams();
            tvLayoutParams.topMargin = (int) AqiColorUtil.dp(165);
            aqiTitleText.setLayoutParams(tvLayoutParams);
            aqiArcView.setVisibility(View.VISIBLE);
            pieChartView.setVisibility(View.GONE);
            pieTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the web dialog; hidden until a page has loaded and shown by finishRefresh.
     */
    public FloatingActionButton showWebButton;
    public androidx.appcompat.app.AlertDialog webDialog;

    /**
     * Puts one feed on screen. An AQI of -1 stands for failure and shows the failure text with the
     * description hidden; any other value animates both gauges and sets the level and description
     * texts. The update time and the pollutant rows are filled either way, and the spinner stops
     * last, so an exception before then leaves it spinning.
     */
    public final void applyFeedToViews(LocationFeed feed) {
        if (feed == null) {
            return;
        }

        try {
            int aqi = feed.getAqi();
            if (aqi != -1) {
                aqiTitleText.setVisibility(View.VISIBLE);
                aqiDescText.setVisibility(View.VISIBLE);
                aqiArcView.setValuesWithAnim(0,600,aqi,1000);
                pieChartView.setValueWithAnim(currentCity.isLight(), aqi, 600, AqiColorUtil.getAqiColorRes(aqi), pieTitleText);
                String statusText = getString(AqiColorUtil.getAqiLevelRes(aqi, 0));
                // Text is replaced only when it differs, which avoids resetting identical text on
                // every feed.
                if (!statusText.contentEquals(aqiTitleText.getText())) {
                    aqiTitleText.setText(statusText);
                }
                String descText = getString(AqiColorUtil.getAqiDescRes(aqi));
                if (!descText.contentEquals(aqiDescText.getText())) {
                    aqiDescText.setText(AqiColorUtil.getAqiDescRes(aqi));
                }
            } else {
                aqiTitleText.setText(getString(R.string.fenvaro_fail_to_load));
                aqiDescText.setVisibility(View.INVISIBLE);
            }
            String update = getString(R.string.co_updated_on) + "  " + feed.getTime_s();
            lastUpdateText.setText(update);
            updatePollutants(feed);
            // Stop the refresh layout
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by finishRefresh once a page has loaded; decides whether the web button reappears when
     * the main content is shown again.
     */
    public boolean webLoaded = false;

    private void onShowWebClicked(View v) {
        // The dialog is built lazily here if initWebDialog could not build it earlier because
        // there was no context.
        if (webDialog == null) {
            initWebDialog();
        }
        if (webDialog != null){
            webDialog.show();
            webDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Builds the web dialog and takes mapWebView from its layout, so loadWebPage only has a
     * WebView after this has run with a context. The window is made transparent behind the status
     * bar, and its width is set to 80% of the display (1080 px gives 864 px).
     */
    public final void initWebDialog(){
        if (getContext() == null) {
            return;
        }
        final View webView = LayoutInflater.from(getContext()).inflate(R.layout.air_layout_air_web_dialog, null, false);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.Air_Dialog_Tips);
        builder.setView(webView);
        builder.setCancelable(true);
        webDialog = builder.create();
        mapWebView = webView.findViewById(R.id.map_web);
        final Window window = webDialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            // Lay out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set the status bar to transparent
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setWindowAnimations(R.style.AppTheme_FullScreenDialogFragment_Anim);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        final Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        window.setAttributes(attributes);
    }

    /**
     * Uses the visibility of the main content as the toggle state. Showing the list hides the
     * content and the web button and retitles the screen; hiding it restores both and the "air
     * quality · city" title.
     */
    public final void toggleCitiesList() {
        if(swipeRefresh.getVisibility() == View.VISIBLE){
            citiesRecycler.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            if(webLoaded){
                showWebButton.setVisibility(View.GONE);
            }
            cityNameText.setText(getString(R.string.co_cities));
        }else{
            citiesRecycler.setVisibility(View.GONE);
            if(webLoaded){
                showWebButton.setVisibility(View.VISIBLE);
            }
            swipeRefresh.setVisibility(View.VISIBLE);
            String cityTitle = getString(R.string.co_air_quality);
            if(!TextUtils.isEmpty(currentCity.getName())){
                cityTitle = cityTitle + " · " + currentCity.getName();
            }
            cityNameText.setText(cityTitle);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public final void loadWebPage(final String urlAreaString, final String language){
        try {
            final String htmlCode = readHtmlTemplate();
            if (TextUtils.isEmpty(htmlCode)) {
                return;
            }
            // Only the area value is encoded; the language string is inserted as given.
            final String htmlContent = htmlCode.replace("CITY_KUXUN", encodeTemplateValue(urlAreaString)).replace("LANG_KUXUN", language);
            final WebSettings webSettings = mapWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDefaultTextEncodingName("utf-8");


            mapWebView.setVerticalScrollBarEnabled(false);
            mapWebView.setHorizontalScrollBarEnabled(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDomStorageEnabled(true);



            mapWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            mapWebView.setBackgroundColor(Color.TRANSPARENT);

            mapWebView.setVisibility(View.VISIBLE);

            // Posting through the button's handler delays the reveal until after the load call has
            // been queued on the main thread.
            showWebButton.postDelayed(() -> finishRefresh(), 400);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces control characters and space (up to 0x20), DEL and the characters " ' < > \ ` with
     * %XX, two uppercase hex digits. For example a space becomes %20 and '<' becomes %3C; every
     * other character is copied. A null input returns null.
     */
    private static String encodeTemplateValue(String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c <= 0x20 || c == 0x7F || c == '"' || c == '\'' || c == '<' || c == '>'
                    || c == '\\' || c == '`') {
                builder.append(String.format(Locale.US, "%%%02X", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Acts only while the main content is visible, so a page that finishes while the cities list
     * is open does not bring the web button up over it.
     */
    private void finishRefresh() {
        if(swipeRefresh.getVisibility() == View.VISIBLE) {
            swipeRefresh.setRefreshing(false);
            showWebButton.setClickable(true);
            showWebButton.setVisibility(View.VISIBLE);
            webLoaded = true;
        }
    }

    /**
     * Reads the bundled template asset line by line. readLine drops line terminators, so the lines
     * are joined without newlines. Any read failure returns "", which loadWebPage treats as
     * "nothing to load".
     */
    public final String readHtmlTemplate(){
        String htmlCode = "";
        try (final InputStreamReader input = new InputStreamReader(getResources().getAssets().open("city_current_air_quality.html"));
             final BufferedReader bis = new BufferedReader(input)) {
            String line = "";
            while ((line = bis.readLine()) != null) {
                htmlCode += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return htmlCode;
    }
}
