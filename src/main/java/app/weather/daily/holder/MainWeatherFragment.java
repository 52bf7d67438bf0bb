/*
 * Shows one city's forecast as a vertical RecyclerView page, picking the city's WeatherData by the
 * "cityId" argument or, failing that, by the city list entry at "position". Data results reach the
 * ForecastAdapter through weatherListener. Load-state changes, scroll offsets and detail requests
 * go to the host MainWeatherActivity's presenter, keyed by position. A nested-scrolling callback
 * lets a downward drag at the list top translate the list; on release it animates back and may
 * request fresh data. weatherData must be found in onCreate, since onCreateView otherwise returns
 * no view; onDestroyView detaches listeners, pending handler posts, ads and cloud-map cards.
 */
package app.weather.daily.holder;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ads.AdsHelper;
import app.citylist.CityListModule;
import app.citylist.SettingsStore;
import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;
import ixsanix.app.weather.base.entities.HourlyWeatherEntity;
import ixsanix.app.weather.base.entities.WeatherAlertEntity;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fenvaro.app.weather.app_base.cos_view.ConstraintLayoutNestScrollingParent;
import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.trend.alert.R;

public class MainWeatherFragment extends Fragment {
    public static final String TAG = MainWeatherFragment.class.getSimpleName();
    /**
     * Page index read from the arguments; used as the fallback index into the city list and as the
     * key in every presenter call below.
     */
    public int position;
    public ForecastAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Stays null when neither lookup in onCreate succeeds, in which case onCreateView returns null
     * and no listeners are registered.
     */
    public WeatherData weatherData;
    /**
     * Banner container adopted by loadAdView; destroyAdView destroys its first child and sets this
     * back to null.
     */
    public FrameLayout adContainer;
    /**
     * Pending posts on both are cleared in onDestroyView; delayHandler is created lazily on the
     * main looper the first time the wizard has to wait for window focus.
     */
    public Handler uiHandler,delayHandler;

    /**
     * Added in onCreateView and removed in onDestroyView, so its callbacks arrive while the
     * adapter built with the view exists.
     */
    public final WeatherData.DataListener weatherListener = new WeatherData.DataListener() {

        @Override
        public void onDataReady(int dataFlag) {
            // The finished data flag goes to the adapter, which picks the items to rebind.
            adapter.refreshByFlag(dataFlag);
        }

        @Override
        public void onDataError(int dataFlag) {
            // Load failures only surface as a toast when App.DEVELOP is set; otherwise nothing is
            // shown.
            if (App.DEVELOP) {
                Toast.makeText(getContext(), R.string.w10_common_update_data_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posted with a delay by showWizardIfNeeded; because it re-enters the same check, it keeps
     * retrying until the window has focus, the activity is finishing, or the wizard is disabled.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showWizardIfNeeded();
        }
    };

    // 初次进入弹出引导窗口
    public final void showWizardIfNeeded() {
        // markWizardDone is recorded before the dialog is created and shown; without window focus
        // the whole check is re-posted 750 ms later instead of showing the dialog.
        if (getActivity() != null && !getActivity().isFinishing() &&
                SettingsStore.isWizardEnabled()) {

            if (getActivity().hasWindowFocus()) {
                SettingsStore.markWizardDone();

                MainWizardDialog wizardDialog = new MainWizardDialog(getActivity());
                wizardDialog.show();
            } else {
                if (delayHandler == null) {
                    delayHandler = new Handler(Looper.getMainLooper());
                }
                delayHandler.postDelayed(refreshRunnable, 750);
            }
        }
    }

    // life cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments are reported to Crashlytics and leave weatherData null, so no page
        // view is built.
        if (getArguments() == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("MainWeatherFragment.onCreate():getArguments()==null"));
            return;
        }
        position = getArguments().getInt("position", 0);
        // The cityId lookup wins; -1 is the default when the argument is absent.
        weatherData = WeatherData.findByCityId(getArguments().getInt("cityId", -1));
        if (weatherData == null) {
            // Fallback: the city at this page's position, only if the current list exists and is
            // long enough, e.g. position 2 needs at least 3 entries.
            final List<WeatherData> list = CityListModule.getCityListLiveData().getValue();
            if (list != null && list.size() > position) {
                weatherData = list.get(position);
            }
        }

        if (weatherData == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("MainWeatherFragment.onCreate():weatherData==null"));
        }
    }

    /**
     * Walks every fragment in the activity's support fragment manager, this one included, telling
     * each MainWeatherFragment's adapter that the daily item type changed; pages whose view was
     * never created have a null adapter and are skipped.
     */
    public void refreshAllAdapters() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            List<Fragment> list = activity.getSupportFragmentManager().getFragments();
            for (Fragment f : list) {
                if (f instanceof MainWeatherFragment) {
                    ForecastAdapter adapter = ((MainWeatherFragment) f).adapter;
                    if (adapter != null) {
                        adapter.notifyTypeChanged(ForecastAdapter.TYPE_DAILY);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without data there is no page: returning null leaves the fragment viewless and skips all
        // registration below.
        if (weatherData == null) return null;
        View view = inflater.inflate(R.layout.fragment_main_weather, container, false);
        recyclerView = view.findViewById(R.id.fragment_main_weather_rv);

        // set Layout Manager
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Change animations are turned off below so partial rebinds from refreshByFlag and
        // notifyTypeChanged update in place without the default cross-fade.
        recyclerView.setLayoutManager(layoutManager);
        // Item animation disable
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            // Item animation disable
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        //adapter
        adapter = new ForecastAdapter(MainWeatherFragment.this);
        recyclerView.setAdapter(adapter);

        // Item Divider 分割线
        if (getContext() != null) {
            // Item Divider 分割线
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                // Adds 35 px above every item except adapter position 0, so the first item stays
                // flush with the top.
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // No top offset for the first item
                    final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    if (layoutManager != null) {
                        int pos = layoutManager.getPosition(view);
                        if (pos > 0) {
                            outRect.top = 35;
                        }
                    }
                }
            };
            recyclerView.addItemDecoration(itemDecoration);
        }

        // the parent forwards the RecyclerView's nested scrolling to nestedScrollCallback
        ConstraintLayoutNestScrollingParent nestedScrollingParent = view.findViewById(R.id.fragment_main_weather_NestScrollingParent);
        nestedScrollingParent.setCallback(nestedScrollCallback);
        // Starts as a 0 to 0 animator; onStopNestedScroll resets its values to run from scrollY
        // back to 0, and each frame goes through setScrollOffset.
        scrollAnimator = ValueAnimator.ofInt(0, 0);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator animation) {
                final int offset = (Integer) animation.getAnimatedValue();
                setScrollOffset(offset);
            }
        });

        // Observed with the view lifecycle, so it detaches on its own; addListener below needs
        // the manual removal in onDestroyView.
        weatherData.getLoadStateLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer newCode) {
                // Each new load-state code is forwarded to the presenter for this page.
                notifyOptionChanged(newCode);
            }
        });
        weatherData.addListener(weatherListener);

        // report the page scroll offset
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset grows as item 0 leaves: with its bottom at 600 px in a 1200 px list, (1 -
                // 600/1200) * 100 = 50; once item 0 is no longer laid out the offset is 100.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder != null) {
                    float top = viewHolder.itemView.getBottom();
                    float height = recyclerView.getHeight();
                    float offset = (1 - top / height) * 100;
                    notifyPageOffset((int) offset);
                } else {
                    notifyPageOffset(100);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        if (weatherData != null) {
            // Drops weatherListener first so no data callback reaches the adapter after the view
            // is gone.
            weatherData.removeListener(weatherListener);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Removes pending refreshRunnable posts so the wizard check cannot run after the view is
        // destroyed.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        // The fragment's own banner is freed here, then the adapter frees the ads it owns.
        destroyAdView();

        if (adapter != null) {
            adapter.destroyAds();
        }

        // Each CloudMapHolder in cards is released and the list emptied, so a recreated view
        // starts with none.
        for (CloudMapHolder card : cards) {
            card.release();
        }
        cards.clear();

        super.onDestroyView();
    }
    public  void updateWeatherAlert(){
        // Only the first entry of getAlerts is sent; an empty list sends null for this page.
        final List<WeatherAlertEntity> list = weatherData.getAlerts();
        MainWeatherActivity activity = (MainWeatherActivity) getActivity();

        if(activity != null && !activity.isFinishing()){
            if(list.isEmpty()){
                activity.presenter.showAlertDetail(position,null);
            }else {
                WeatherAlertEntity alert = list.get(0);
                activity.presenter.showAlertDetail(position,alert);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked again at every start, so the wizard shows on the first start where it is enabled
        // and the window has focus.
        showWizardIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void scrollToItem(int type) {
        // notifyTypeChanged returns the adapter position of that type, negative when absent; this
        // local shadows the page's position field.
        int position = adapter.notifyTypeChanged(type);
        if (position >= 0) {
            View item = layoutManager.findViewByPosition(position);
            if (item != null) {
                // Scrolls only when the item is laid out and within 25 px of an edge: in a 1000 px
                // list an item with bottom 990 gives 1015 > 1000, so it scrolls; an item not laid
                // out is not scrolled to.
                if (item.getBottom() + 25 > recyclerView.getHeight()
                        || item.getTop() - 25 < 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }
    }

    public void handleRefreshRequest(int dataFlag) {
        // weatherData reduces dataFlag to the bits it will request; a result of 0 skips the
        // request.
        final int flag = weatherData.collectStaleFlags(dataFlag);
        if (flag != 0) {
            weatherData.requestData(flag);
        }
    }
    public final void  notifyPageOffset(int rate){
        // The cast assumes the host is a MainWeatherActivity; calls made while it is detached or
        // finishing are dropped.
        MainWeatherActivity activity = (MainWeatherActivity) getActivity();
        if(activity != null && !activity.isFinishing()){
            activity.presenter.setPageOffset(position,rate);
        }
    }
    public final void notifyOptionChanged(int option){
        MainWeatherActivity activity = (MainWeatherActivity) getActivity();
        if(activity != null && !activity.isFinishing()){
            activity.presenter.setOptionChanged(position,option);
        }
    }

    /**
     * 更多天气数据详情
     */
    public void updateDailyForecast() {
        // Only the first daily entry is sent; with none, the presenter is not called.
        final ArrayList<DailyWeatherEntity> dailyForecasts = DateFormats.getDailyForecasts(weatherData);
        DailyWeatherEntity item = null;
        if(!dailyForecasts.isEmpty()) {
            item = dailyForecasts.get(0);
        }
        if(item != null){
            MainWeatherActivity activity = (MainWeatherActivity) getActivity();
            if(activity != null && !activity.isFinishing()){
                activity.presenter.showDailyDetail(position,item);
            }
        }
    }

    /**
     * 逐小时天气数据详情
     */
    public void updateHourlyForecast() {
        // Asks for a single hourly entry and sends it, or nothing when the list is empty.
        final ArrayList<HourlyWeatherEntity> hourlyForecasts = DateFormats.getHourlyForecasts(weatherData, 1);
        HourlyWeatherEntity item = null;
        if(!hourlyForecasts.isEmpty()) {
            item = hourlyForecasts.get(0);
        }
        if(item != null){
            MainWeatherActivity activity = (MainWeatherActivity) getActivity();
            if(activity != null && !activity.isFinishing()){
                activity.presenter.showHourlyDetail(position,item);
            }
        }
    }

    // nested scrolling
    public ValueAnimator scrollAnimator;
    public int lastPageOffset = -1;
    public boolean isUpdating = false;
    /**
     * The hour picked in the hourly card, or -1 for none.
     */
    public int selectedHourlyPosition = -1;
    /**
     * A downward drag the list cannot use at its top becomes scrollY, applied as translationY with
     * growing resistance up to a quarter of the list height; an upward drag first removes that
     * translation; release springs it back and may request data.
     */
    public final ConstraintLayoutNestScrollingParent.Callback nestedScrollCallback = new ConstraintLayoutNestScrollingParent.Callback() {
        @Override
        public boolean onStartNestedScroll(@NonNull final View child, @NonNull final View target, final int axes, final int type) {
            // Only nested scrolls from this page's list are accepted; cancelling the animator lets
            // a new drag catch the list mid-return.
            if (target == recyclerView) {
                scrollAnimator.cancel();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onStopNestedScroll(@NonNull final View child, final int type) {
            // On release a pulled list returns to 0 over 350 ms, and requestUpdateIfNeeded decides
            // on the pulled distance.
            if (scrollY > 0) {
                scrollAnimator.setDuration(350);
                scrollAnimator.setIntValues(scrollY, 0);
                scrollAnimator.start();
                requestUpdateIfNeeded();
            }
        }

        @Override
        public void onNestedScroll(@NonNull final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type, @NonNull final int[] consumed) {
            if (target == recyclerView) {
                // Negative dyUnconsumed means the list is already at its top while the finger
                // moves down; non-touch (fling) scrolls are ignored.
                if (dyUnconsumed < 0) {
                    if (type == ViewCompat.TYPE_NON_TOUCH) {
                        // 不处理fling
                        return;
                    }
                    // Example with a 1200 px list: MAX_SCROLL is 300; from scrollY 0 a
                    // dyUnconsumed of -40 gives fraction 1 and scrollY 40; from 280 it is clamped
                    // to -20, and the fraction near 0.008 keeps scrollY at 280 after truncation.
                    final int MAX_SCROLL = getQuarterHeight();
                    if (scrollY < MAX_SCROLL) {
                        int dyScroll = dyUnconsumed;
                        if (scrollY - dyUnconsumed > MAX_SCROLL) {
                            dyScroll = -(MAX_SCROLL - scrollY);
                        }
                        // All of dyUnconsumed is reported as consumed, even the part cut off by
                        // the clamp.
                        consumed[1] += dyUnconsumed;
                        // The compound assignment casts back to int, truncating the damped step
                        // toward zero.
                        scrollY -= (dyScroll * getCollapseFraction());
                        applyTranslation();
                    }
                }
            }
        }

        @Override
        public void onNestedPreScroll(@NonNull final View target, final int dx, final int dy, @NonNull final int[] consumed, final int type) {
            if (target == recyclerView) {
                // An upward touch drag removes translation before the list scrolls: scrollY 30
                // with dy 50 consumes 30, leaves scrollY 0, and the list scrolls the remaining 20.
                if (dy > 0 && type == ViewCompat.TYPE_TOUCH) {
                    if (scrollY > 0) {
                        int dyUnConsumed = scrollY - dy < 0 ? scrollY : dy;
                        consumed[1] += dyUnConsumed;
                        scrollY -= dyUnConsumed;
                        applyTranslation();
                    }
                }
            }
        }

        @Override
        public boolean onNestedFling(@NonNull final View target, final float velocityX, final float velocityY, final boolean consumed) {
            // Flings are never intercepted; they go to the list as usual.
            return false;
        }

        @Override
        public boolean onNestedPreFling(@NonNull final View target, final float velocityX, final float velocityY) {
            return false;
        }
    };
    /**
     * Current downward translation of the list in pixels; setScrollOffset and the pre-scroll clamp
     * keep it at 0 or above.
     */
    public int scrollY = 0;

    /**
     * Negative values, as from the animator, are clamped to 0 before the translation is applied.
     */
    public final void setScrollOffset(int scrollY) {
        this.scrollY = scrollY;
        if (this.scrollY < 0) {
            this.scrollY = 0;
        }
        applyTranslation();
    }

    public final float getCollapseFraction() {
        // scrollY <= 0.25 * quarterHeight：collapseFraction = 1；
        // scrollY > 0.25 * quarterHeight：collapseFraction 由1 到 0；
        float collapseFraction = 1;
        // With a quarter height of 300: scrollY 75 gives 1; 150 gives 1 - 0.25/0.75 = 0.667,
        // squared 0.444; 300 gives 0, so the pull stops growing at the quarter height.
        float percent = (float) scrollY / (float) getQuarterHeight();
        if (percent > 0.25f) {
            percent = 1 - (percent - 0.25f) / 0.75f;
            collapseFraction = percent * percent;
        }
        return collapseFraction;
    }

    public final int getQuarterHeight() {
        // A quarter of the list height, truncated: a 1201 px list gives 300.
        return (int) (0.25f * recyclerView.getHeight());
    }

    public final int getThresholdHeight() {
        // Half the quarter height, so a 1200 px list needs a pull past 150 px to trigger a
        // refresh.
        return (int) (0.5f * getQuarterHeight());
    }

    /**
     * 更新气象数据
     */
    public final void requestUpdateIfNeeded() {
        if (scrollY > getThresholdHeight()) {
            // Uses a fixed data flag, and only when the pull went past the threshold.
            weatherData.requestData(76);
        }
    }

    //tools
    public final void applyTranslation() {
        // Moves the whole list down by scrollY pixels without changing its scroll position.
        recyclerView.setTranslationY(scrollY);
    }

    /**
     * Each CloudMapHolder added here is released and removed in onDestroyView.
     */
    public ArrayList<CloudMapHolder> cards = new ArrayList<>();

    //ads
    public final void destroyAdView() {
        // free ad view
        if (adContainer != null) {
            // The first child is cast to AdView and destroyed before the container is emptied and
            // forgotten.
            AdView adView = (AdView) adContainer.getChildAt(0);
            if (adView != null) {
                adView.destroy();
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
    }


    public void loadAdView(FrameLayout adContainer) {
        //load banner
        destroyAdView();
        this.adContainer = adContainer;
        AdsHelper.getInstance().loadBanner(getContext(), this.adContainer);
    }
}
