/*
 * Shows one hour of forecast as a pager page. onCreate reads the position and HourlyWeatherEntity
 * from the arguments and looks up the city's WeatherData. onCreateView then takes an
 * HourlyViewHolder from the activity's shared pool, or inflates a new one, and binds it.
 * onDestroyView returns the holder to that pool, so inflated layouts are reused across pages. Each
 * holder wraps eight HourlyDetailRow pairs of labelled readings. As its scroll view moves, it
 * slides and scales the weather icon and description toward placeholder views with an eased
 * progress.
 */
package app.hourly.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import ixsanix.app.weather.base.entities.HourlyWeatherEntity;

import app.weather.data3.WeatherData;
import app.weather.format.DateFormats;
import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;

import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_data_hourly.HourlyWeatherActivity;

import weather.forecast.trend.alert.R;

public class HourlyWeatherFragment extends Fragment {
    public static final String TAG = HourlyWeatherFragment.class.getSimpleName();

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Looked up by the entity's city id in onCreate. bindData takes the city's time zone from it
     * to format the hour.
     */
    public WeatherData pageData;
    public HourlyWeatherEntity entity;
    public int position;
    /**
     * Set by HourlyPagerAdapter before the fragment is attached. When true and the pool is empty,
     * onCreateView also inflates three spare holders for later pages.
     */
    public boolean prefetchViews = false;

    public HourlyWeatherFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, entity, position and pageData keep their default values.
        if (bundle == null) {
            return;
        }


        entity = bundle.getParcelable("HourlyWeatherEntity");
        position = bundle.getInt("position");
        pageData = WeatherData.findByCityId(entity.getCityId());
    }

    /**
     * Non-null between onCreateView and onDestroyView. onCreateView checks it, so an existing
     * holder is rebound instead of replaced.
     */
    public HourlyViewHolder holder;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (holder == null) {
            HourlyWeatherActivity activity = (HourlyWeatherActivity) getActivity();
            // Reuse takes the oldest pooled holder first. The pool is a list owned by the activity
            // and filled by every page fragment of that activity.
            if (activity != null && !activity.entityList.isEmpty()) {
                holder = activity.entityList.remove(0);
            } else {

                View itemViewParent = inflater.inflate(R.layout.fragment_hourly_weather, container, false);
                holder = new HourlyViewHolder(itemViewParent);

                // Pre-inflate a few extra holders into the activity's pool
                if (prefetchViews && activity != null) {
                    // The spares go into the pool, not onto this page. The loop's local holder
                    // variable shadows the field, so the field keeps the page's own holder.
                    for (int i = 0; i < 3; i++) {
                        View itemView = inflater.inflate(R.layout.fragment_hourly_weather, container, false);
                        HourlyViewHolder holder = new HourlyViewHolder(itemView);
                        activity.entityList.add(holder);
                    }
                }
            }
        }

        // Binding on every view creation is needed because a pooled holder still shows the page it
        // last served.
        HourlyViewHolder.bind(holder, pageData, entity);
        return HourlyViewHolder.getRootView(holder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Return the holder to the activity's pool for reuse
        if (holder != null) {
            HourlyWeatherActivity activity = (HourlyWeatherActivity) getActivity();
            if (activity != null) {
                activity.entityList.add(holder);
            }
            holder = null;
        }
    }

    /**
     * Caches every view lookup for one inflated page layout, so a pooled layout can be rebound to
     * another entity without repeating findViewById.
     */
    public static class HourlyViewHolder {
        public final View rootView;

        public final AppCompatTextView timeText;
        public final AppCompatImageView iconView;
        public final AppCompatTextView weatherText;
        public final AppCompatImageView iconAnimView;
        public final AppCompatTextView weatherTextAnimView;
        public final LinearLayout itemsLayout;
        public final NestedScrollView scrollView;
        public final AppCompatTextView debugText;
        public final HourlyDetailRow tempItem;
        public final HourlyDetailRow humidityItem;
        public final HourlyDetailRow windItem;
        public final HourlyDetailRow ceilingItem;
        public final HourlyDetailRow rainItem;
        public final HourlyDetailRow snowItem;
        public final HourlyDetailRow iceItem;
        public final HourlyDetailRow uvItem;

        @SuppressLint("SetTextI18n")
        public static void bind(HourlyViewHolder holder, WeatherData pageData, HourlyWeatherEntity entity) {
            holder.bindData(pageData, entity);
        }

        public static View getRootView(HourlyViewHolder holder) {
            return holder.rootView;
        }

        public static void onScrolled(HourlyViewHolder holder) {
            holder.updateParallax();
        }

        @SuppressLint("SetTextI18n")
        public final void bindData(WeatherData pageData, HourlyWeatherEntity entity) {
            // Scrolling back to the top comes first because a reused holder may still be scrolled.
            // If the position changes, the scroll listener recomputes the parallax for the top.
            scrollView.scrollTo(0, 0);

            // The hour is formatted in the city's own time zone, not the device's.
            timeText.setText(DateFormats.formatDateTime(entity.getTime(), pageData.getCityEntity().getTimeZone()));
            iconView.setImageResource(WeatherResources.getWeatherIcon(entity.getWeatherCode()));
            weatherText.setText(entity.getWeatherDesc() + (App.DEVELOP ? " abc def ghi jkl." : ""));

            // The placeholder views get the same icon and text as the visible ones, so each pair
            // lays out alike and the animation targets their real size and position.
            iconAnimView.setImageResource(WeatherResources.getWeatherIcon(entity.getWeatherCode()));
            weatherTextAnimView.setText(entity.getWeatherDesc() + (App.DEVELOP ? " abc def ghi jkl." : ""));

            // Each row shows two readings in the order set by its constructor labels. For example,
            // the humidity row also shows wind speed, and the wind row shows gust and cloud cover.
            HourlyDetailRow.bind(tempItem,
                    WeatherFormat.formatTemperature(entity.getFeelsLikeTemperature(), true),
                    WeatherFormat.formatTemperature(entity.getDewPoint(), true));

            HourlyDetailRow.bind(humidityItem,
                    entity.getHumidity() + "%",
                    WeatherFormat.formatWindSpeed(entity.getWindSpeed(), true));

            HourlyDetailRow.bind(windItem,
                    WeatherFormat.formatWindSpeed(entity.getWindGust(), true),
                    "" + entity.getCloudCover() + "%");

            HourlyDetailRow.bind(ceilingItem,
                    WeatherFormat.formatMetersOrFeet(entity.getCeiling()),
                    WeatherFormat.formatDistanceKm(entity.getVisibility()));

            HourlyDetailRow.bind(rainItem,
                    "" + entity.getRainProbability() + "%",
                    WeatherFormat.formatRainfall(entity.getRainAmount()));

            // Snow amount goes through the centimetre formatter, while rain and ice use
            // formatRainfall.
            HourlyDetailRow.bind(snowItem,
                    "" + entity.getSnowProbability() + "%",
                    WeatherFormat.formatRainfallFromCm(entity.getSnowAmount()));

            HourlyDetailRow.bind(iceItem,
                    entity.getIceProbability() + "%",
                    WeatherFormat.formatRainfall(entity.getIceAmount()));

            HourlyDetailRow.bind(uvItem,
                    "" + entity.getUvIndex(),
                    entity.getUvClass());

        }
        @SuppressLint("SetTextI18n")
        public final void updateParallax() {
            // Worked example: paddingTop 40 px, content 1200 px high, scroll view 600 px. This
            // gives sizeOffset 80, sizeTotal 600 and aniDistance 80. At scrollY 20, f is 0.25 and
            // progress is 0.5 + cos(1.25π)/2 ≈ 0.146; at scrollY 200, f clamps to 1.
            int y = scrollView.getScrollY();

            int sizeOffset = itemsLayout.getPaddingTop() * 2;
            int sizeTotal = itemsLayout.getHeight() - scrollView.getHeight();
            // The animation spans twice the top padding but never more than the real scroll range,
            // so it can still finish on short content.
            int aniDistance = Math.min(sizeOffset, sizeTotal);
            int clampedY = y;
            if (clampedY > aniDistance) {
                clampedY = aniDistance;
            }
            float f = (float) clampedY / aniDistance;

            if (App.DEVELOP) {
                debugText.setText(y + "/" + sizeTotal + " " + aniDistance + " " + (int) (f * 1000));
            }

            // When the content fits inside the scroll view or the padding is zero, there is no
            // range, and the transforms keep their last values.
            if (aniDistance <= 0) {
                return;
            }

            // f [0,1]
            float aniProcess = 0.5f + (float) ((Math.cos(Math.PI * (f + 1)) / 2));
            animateTransition(aniProcess);
        }


        /**
         * Moves the icon and description together by the offset from the visible icon to the
         * placeholder icon, scaled by progress from 0 to 1. It also grows the text toward the
         * placeholder's text size.
         */
        public final void animateTransition(float progress) {


            float offsetX;
            // In right-to-left layout the right edges are compared instead, so the shift lines up
            // the leading edge of each view.
            if (iconAnimView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                offsetX = iconAnimView.getRight() - iconView.getRight();
            } else {
                offsetX = iconAnimView.getLeft() - iconView.getLeft();
            }
            float offsetY = iconAnimView.getTop() - iconView.getTop();


            float lastTextSize = weatherText.getTextSize();
            float targetTextSize = weatherTextAnimView.getTextSize();
            // Relative size change: with 40 px text and a 60 px placeholder, the value is 0.5, so
            // full progress gives a scale of 1.5.
            float targetTextScale = (targetTextSize - lastTextSize) / lastTextSize;

            iconView.setTranslationX(offsetX * progress);
            iconView.setTranslationY(offsetY * progress);
            weatherText.setTranslationX(offsetX * progress);
            weatherText.setTranslationY(offsetY * progress);

            // A pivot of 0 keeps the text's left edge in place while it scales, so the grown text
            // stays next to the shifted icon.
            weatherText.setPivotX(0f);
            weatherText.setScaleX(1 + targetTextScale * progress);
            weatherText.setScaleY(1 + targetTextScale * progress);
        }

        @SuppressLint("SetTextI18n")
        public HourlyViewHolder(View rootView) {
            HourlyWeatherFragment.getLogTag();
            this.rootView = rootView;

            timeText = rootView.findViewById(R.id.fragment_hourly_tv_time);
            iconView = rootView.findViewById(R.id.fragment_hourly_iv_weather_ic);
            weatherText = rootView.findViewById(R.id.fragment_hourly_tv_weather_des);
            iconAnimView = rootView.findViewById(R.id.fragment_hourly_iv_weather_ic_anim_place);
            weatherTextAnimView = rootView.findViewById(R.id.fragment_hourly_tv_weather_des_anim_place);
            itemsLayout = rootView.findViewById(R.id.fragment_hourly_div_items);

            // Rows are built in layout order, item_0 to item_7. Each sets its icons and labels
            // once here, and bindData later fills only the values.
            tempItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_0),
                    R.drawable.ic_data_temp, R.string.w10_data_feel_like,
                    R.drawable.ic_data_dewpoint, R.string.w10_data_dew_point);
            humidityItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_1),
                    R.drawable.ic_data_humidity, R.string.w10_data_humidity,
                    R.drawable.ic_data_wind_speed, R.string.w10_data_wind_speed);
            windItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_2),
                    R.drawable.ic_data_windgust, R.string.w10_data_wind_gust,
                    R.drawable.ic_data_cloud_coverage, R.string.w10_data_cloud_cover);

            ceilingItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_3),
                    R.drawable.ic_data_ceiling, R.string.w10_data_ceiling,
                    R.drawable.ic_data_visibility, R.string.w10_data_visibility);
            rainItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_4),
                    R.drawable.ic_data_rainfall_probability, R.string.w10_data_rain_prob,
                    R.drawable.ic_data_rainfall, R.string.w10_data_rain_quan);
            snowItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_5),
                    R.drawable.ic_data_snowfall_probability, R.string.w10_data_snow_prob,
                    R.drawable.ic_data_snowfall, R.string.w10_data_snow_quan);
            iceItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_6),
                    R.drawable.ic_data_freezing_probability, R.string.w10_data_ice_prob,
                    R.drawable.ic_data_frozen, R.string.w10_data_ice_quan);
            uvItem = new HourlyDetailRow(itemsLayout.findViewById(R.id.item_rv_hourly_ac_item_7),
                    R.drawable.ic_data_uv_index, R.string.w10_data_uv_index,
                    R.drawable.ic_data_uv_class, R.string.w10_data_uv_index);

            debugText = rootView.findViewById(R.id.fragment_hourly_tv_debug);
            // The debug text is shown only in DEVELOP builds, where updateParallax writes the
            // scroll figures into it.
            if (App.DEVELOP) {
                debugText.setVisibility(View.VISIBLE);
            } else {
                debugText.setVisibility(View.GONE);
            }

            scrollView = rootView.findViewById(R.id.fragment_hourly_NestedScrollView);
            // Every scroll event recomputes the parallax. The listener stays attached while the
            // holder sits in the pool and is reused.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onScrolled(HourlyViewHolder.this);
                }
            });
        }

    }

    /**
     * Wraps one row of two labelled readings. Icons and labels are set once in the constructor,
     * and only the two value texts change afterwards.
     */
    public static class HourlyDetailRow {
        public final AppCompatTextView valueLeft;
        public final AppCompatTextView valueRight;

        public static void bind(HourlyDetailRow holder, String valueLeft, String valueRight) {
            holder.setTexts(valueLeft, valueRight);
        }

        public final void setTexts(String valueLeft, String valueRight) {
            this.valueLeft.setText(valueLeft);
            this.valueRight.setText(valueRight);
        }

        public HourlyDetailRow(View rootView, int rawIconLeft, int rawKeyLeft, int rawIconRight, int rawKeyRight) {
            AppCompatImageView iconLeft = rootView.findViewById(R.id.item_rv_hourly_ac_item_ic_0);
            AppCompatTextView keyLeft = rootView.findViewById(R.id.item_rv_hourly_ac_item_key_0);
            AppCompatImageView iconRight = rootView.findViewById(R.id.item_rv_hourly_ac_item_ic_1);
            AppCompatTextView keyRight = rootView.findViewById(R.id.item_rv_hourly_ac_item_key_1);

            // Strip any "{...}" placeholder from the label text
            String strKeyLeft = rootView.getResources().getString(rawKeyLeft).replaceAll("\\{.*\\}", "").trim();
            String strKeyRight = rootView.getResources().getString(rawKeyRight).replaceAll("\\{.*\\}", "").trim();
            iconLeft.setImageResource(rawIconLeft);
            keyLeft.setText(strKeyLeft);
            iconRight.setImageResource(rawIconRight);
            keyRight.setText(strKeyRight);

            // Only the value views are kept as fields. The icon and label views stay local because
            // they never change after construction.
            valueLeft = rootView.findViewById(R.id.item_rv_hourly_ac_item_value_0);
            valueRight = rootView.findViewById(R.id.item_rv_hourly_ac_item_value_1);
        }
    }
}
