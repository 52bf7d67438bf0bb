/*
 * Adapter for the scrolling list of weather cards, where each row is one view type and holders are
 * built by type in onCreateViewHolder. itemTypes holds the enabled types, each once, in VIEW_TYPES
 * order; setTypeEnabled inserts or removes a type at its ranked slot and sends the matching notify
 * call. Three banner ads load lazily as binding reaches positions 2, 5 and 9, and each ad's row is
 * enabled only after its load succeeds. Each bind records the holder's getSpanSize value by
 * position, so refreshByFlag can redraw only matching rows; destroyAds releases the ads.
 */
package app.weather.daily.holder;

import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ads.core.AdLoadListener;
import ads.core.admob.AdsHelper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

public class ForecastAdapter extends RecyclerView.Adapter<BaseHolder> {

    static final int TYPE_WEATHER = 0;
    static final int TYPE_HOURLY = 1;
    static final int TYPE_DAILY = 2;
    static final int TYPE_TODAY = 3;
    static final int TYPE_AIR_QUALITY = 11;
    static final int TYPE_UV = 5;
    static final int TYPE_VISIBILITY = 7;
    static final int TYPE_HUMIDITY = 8;
    static final int TYPE_PRECIPITATION = 6;
    static final int TYPE_WindyMapView = 12;
    static final int TYPE_CloudMapView = 16;
    static final int TYPE_LifeIndex = 9;
    static final int TYPE_NATIVE_AD_FIRST = 15;
    static final int TYPE_NATIVE_AD_SECOND = 13;
    static final int TYPE_NATIVE_AD_THIRD = 14;
    /**
     * 此处是固定的，{@link #itemTypes} 仅展示启用的item
     * 顺序很重要,越靠前的拥有越高的优先级
     */
    static final int[] VIEW_TYPES = new int[]{
            TYPE_WEATHER,
            TYPE_HOURLY,
            TYPE_DAILY,
            TYPE_NATIVE_AD_FIRST,
            TYPE_TODAY,
            TYPE_AIR_QUALITY,
            TYPE_NATIVE_AD_SECOND,
            TYPE_UV,
            TYPE_VISIBILITY,
            TYPE_HUMIDITY,
            TYPE_PRECIPITATION,
            TYPE_NATIVE_AD_THIRD,
            TYPE_LifeIndex,
            TYPE_CloudMapView,
            TYPE_WindyMapView,
    };
    /**
     * Enabled view types in display order; an index in this list is the adapter position of that
     * row.
     */
    private final ArrayList<Integer> itemTypes;
    /**
     * Maps an adapter position to the getSpanSize value of the holder last bound there; positions
     * never bound read as 0 in refreshByFlag.
     */
    private final SparseIntArray itemDataFlags;
    private final MainWeatherFragment fragment;
    /**
     * Ad containers made once with the fragment's activity and kept for the adapter's life, so a
     * loaded ad outlives holder recycling; NativeAdHolder moves a frame into whichever row shows
     * it.
     */
    private final ViewGroup secondAdFrame;
    private final ViewGroup thirdAdFrame;
    private final ViewGroup firstAdFrame;
    /**
     * Null until the matching load starts and reset to null when a load fails, so a later bind
     * past the threshold starts a new load.
     */
    private AdView secondAd;
    private AdView thirdAd;
    private AdView firstAd;

    public ForecastAdapter(MainWeatherFragment fragment) {
        this.itemTypes = new ArrayList<>();
        this.itemDataFlags = new SparseIntArray();
        this.fragment = fragment;
        secondAdFrame = new FrameLayout(fragment.getActivity());
        thirdAdFrame = new FrameLayout(fragment.getActivity());
        firstAdFrame = new FrameLayout(fragment.getActivity());
        // Starts with every type enabled, then drops visibility, keeps the wind map only if
        // WebView loads, and hides all three ad rows until their ads arrive.
        for (int type : VIEW_TYPES) {
            itemTypes.add(type);
        }
        setTypeEnabled(TYPE_VISIBILITY, false);
        checkWebViewAvailable();
        setTypeEnabled(TYPE_NATIVE_AD_SECOND, false);
        setTypeEnabled(TYPE_NATIVE_AD_THIRD, false);
        setTypeEnabled(TYPE_NATIVE_AD_FIRST, false);
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position);
    }

    /**
     * 获取指定类型的item位置
     */
    private int indexOfType(int type) {
        // Gives the current adapter position of a type, or -1 when the type is disabled.
        for (int i = 0; i < itemTypes.size(); i++) {
            if (itemTypes.get(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 刷新 渲染完毕的item
     */
    public void refreshByFlag(int flag) {
        // Rechecks WebView first, which may insert or remove the wind map row before rows are
        // redrawn.
        checkWebViewAvailable();
        for (int i = 0; i < getItemCount(); i++) {
            // A row is redrawn when its stored value shares a bit with flag; for example flag 256
            // matches the air-quality row (stored 256) but never an ad or wind map row (stored 0).
            if ((itemDataFlags.get(i, 0) & flag) == 0) {
                continue;
            }
            notifyItemChanged(i);
        }
    }

    /**
     * 通知需要改变的 item
     */
    public int notifyTypeChanged(int type) {
        // Returns the position notified, or -1 if the type is not shown, so callers can tell
        // whether anything was redrawn.
        int index = indexOfType(type);
        if (index != -1) {
            notifyItemChanged(index);
        }
        return index;
    }

    public void checkWebViewAvailable() {
        boolean isAvailable;
        try {
            Class.forName("android.webkit.WebView");
            isAvailable = true;
        } catch (ClassNotFoundException e) {
            isAvailable = false;
        }

        // Without WebView the wind map row is removed; because setTypeEnabled returns early when
        // the state already matches, repeated checks with the same result change nothing.
        setTypeEnabled(TYPE_WindyMapView, isAvailable);

    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // 滚动到指定位置后才加载对应的广告
        if (position >= 2 && firstAd == null) {
            // Ads load only once binding reaches a position; for example, the first ad starts
            // loading when position 2 or later is bound, and its row appears only from onAdLoaded.
            firstAd = AdsHelper.getInstance().loadAdView(fragment.getActivity(), firstAdFrame, new AdLoadListener() {

                @Override
                public void onAdLoaded() {
                    setTypeEnabled(TYPE_NATIVE_AD_FIRST, true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // On failure the view is destroyed and the frame emptied; the row was never
                    // enabled, so nothing has to be removed from the list.
                    if (firstAd != null) {
                        firstAd.destroy();
                        firstAd = null;
                    }
                    firstAdFrame.removeAllViews();
                }

                @Override
                public void onAdOpened() {

                }
            });
        }
        // Same pattern for the second ad from position 5 and the third from position 9.
        if (position >= 5 && secondAd == null) {
            secondAd = AdsHelper.getInstance().loadAdView(fragment.getActivity(), secondAdFrame, new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    setTypeEnabled(TYPE_NATIVE_AD_SECOND, true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (secondAd != null) {
                        secondAd.destroy();
                        secondAd = null;
                    }
                    secondAdFrame.removeAllViews();
                }
            });
        }
        if (position >= 9 && thirdAd == null) {
            thirdAd = AdsHelper.getInstance().loadAdView(fragment.getActivity(), thirdAdFrame, new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    setTypeEnabled(TYPE_NATIVE_AD_THIRD, true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (thirdAd != null) {
                        thirdAd.destroy();
                        thirdAd = null;
                    }
                    thirdAdFrame.removeAllViews();
                }
            });
        }
        // Stored on every bind, keyed by the position at bind time, so refreshByFlag sees the
        // value of whichever holder was last bound at that position.
        this.itemDataFlags.put(position, holder.getSpanSize());
        holder.bindData();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Types without a case fall back to BaseHolder.create; each ad type wraps its own shared
        // frame.
        switch (viewType) {
            case TYPE_WEATHER:
                holder = WeatherTopHolder.create(parent, fragment);
                break;
            case TYPE_HOURLY:
                holder = HourlyHolder.create(parent, fragment);
                break;
            case TYPE_DAILY:
                holder = DailyForecastHolder.create(parent, fragment);
                break;
            case TYPE_TODAY:
                holder = TodayHolder.create(parent, fragment);
                break;
            case TYPE_AIR_QUALITY:
                holder = AirQualityHolder.create(parent, fragment);
                break;
            case TYPE_UV:
                holder = UvHolder.create(parent, fragment);
                break;
            case TYPE_VISIBILITY:
                holder = VisibilityHolder.create(parent, fragment);
                break;
            case TYPE_HUMIDITY:
                holder = HumidityHolder.create(parent, fragment);
                break;
            case TYPE_PRECIPITATION:
                holder = PrecipitationHolder.create(parent, fragment);
                break;
            case TYPE_LifeIndex:
                holder = LifeIndexHolder.create(parent, fragment);
                break;
            case TYPE_WindyMapView:
                holder = WindyMapHolder.create(parent, fragment);
                break;
            case TYPE_CloudMapView:
                holder = CloudMapHolder.createCloudMapHolder(parent, fragment);
                break;
            case TYPE_NATIVE_AD_SECOND:
                holder = new NativeAdHolder(parent, secondAdFrame);
                break;
            case TYPE_NATIVE_AD_THIRD:
                holder = new NativeAdHolder(parent, thirdAdFrame);
                break;
            case TYPE_NATIVE_AD_FIRST:
                holder = new NativeAdHolder(parent, firstAdFrame);
                break;
            default:
                holder = BaseHolder.create(parent);
        }

        return holder;
    }

    /**
     * Destroys each ad that was created and empties all three frames; the ad rows stay in
     * itemTypes.
     */
    public void destroyAds() {
        if (secondAd != null) {
            secondAd.destroy();
        }
        if (thirdAd != null) {
            thirdAd.destroy();
        }
        if (firstAd != null) {
            firstAd.destroy();
        }
        secondAdFrame.removeAllViews();
        thirdAdFrame.removeAllViews();
        firstAdFrame.removeAllViews();
    }

    /**
     * 启用或停用，对应view renderer
     */
    private void setTypeEnabled(int type, boolean isEnabled) {
        // Returns at once if the type is already in the wanted state, so a type is never added
        // twice and a missing type is not removed.
        boolean hasType = itemTypes.contains(type);
        if (hasType == isEnabled) {
            return;
        }
        if (isEnabled) {
            int indexType = -1;
            // Finds the type's rank in VIEW_TYPES; a type not listed there can't be enabled.
            for (int i = 0; i < VIEW_TYPES.length; i++) {
                if (VIEW_TYPES[i] == type) {
                    indexType = i;
                    break;
                }
            }
            if (indexType == -1) {
                return;
            }
            /*
             * 如果是第一位，那么就说明完全没有这个item，直接添加到头部
             */
            if (indexType == 0) {
                itemTypes.add(0, type);
                notifyItemInserted(0);
                return;
            }
            /*
             * 查看是否可以插入到现有的物品之间的位置
             */
            for (int i = 0; i < itemTypes.size(); i++) {
                int itemType = 0;
                int indexItem = itemTypes.get(i);
                for (int j = 0; j < VIEW_TYPES.length; j++) {
                    if (VIEW_TYPES[j] == indexItem) {
                        itemType = j;
                        break;
                    }
                }
                if (itemType > indexType) {
                    itemTypes.add(i, type);
                    notifyItemInserted(i);
                    // 不应该有重复的
                    return;
                }
            }
            /*
             * 如果都不符合规则，那么就说明只能添加到尾部
             */
            itemTypes.add(type);
            // No shown type ranks later, so the type was appended and the notify uses the last
            // index.
            notifyItemInserted(itemTypes.size() - 1);
            return;
        }

        // Disabling removes the type's single entry and notifies its old position.
        for (int i = 0; i < itemTypes.size(); i++) {
            if (itemTypes.get(i) == type) {
                itemTypes.remove(i);
                notifyItemRemoved(i);
                // 不应该有重复的
                return;
            }
        }
    }

}
