/*
 * Holds one row of the daily forecast list. It looks up the row's views once, fills them from a
 * DailyWeatherEntity in bind, and shows the row only while it is both expanded and bound. A single
 * ValueAnimator slides the divider, precipitation, temperature, description and icon views in from
 * the start edge. reset parks those views far off along X, and startAnimation replays the slide
 * from the beginning. Clicks reach the abstract onItemClick only for a visible, bound row, so
 * subclasses decide what a tap does.
 */
package app.weather.daily.holder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

import app.background.BackgroundManager;
import app.weather.format.WeatherFormat;
import weather.resource.WeatherResources;

import java.text.SimpleDateFormat;
import java.util.Date;

import weather.forecast.trend.alert.R;

public abstract class DailyBaseHolder  {
    public final View itemView;
    public final View dateDivider;
    public final AppCompatTextView dateView, precView, tempView, descView, weekView;
    public final AppCompatImageView iconView, umbrellaView;
    public final SimpleDateFormat dateFormat, weekFormat;

    public final ValueAnimator animator;

    /**
     * The row is shown only when this flag is true and entity is non-null; see updateVisibility.
     */
    public boolean expanded = false;
    public DailyWeatherEntity entity = null;

    /**
     * The position argument is read only here. The first row's highlight colour is fixed when the
     * holder is built and is not cleared by a later bind.
     */
    public DailyBaseHolder(@NonNull View itemView, @NonNull SimpleDateFormat dateFormat, @NonNull SimpleDateFormat weekFormat, int position) {
        this.itemView = itemView;
        this.dateDivider = itemView.findViewById(R.id.item_daily_holder_list_div_date);
        this.weekView = itemView.findViewById(R.id.item_daily_holder_list_tv_week);
        this.dateView = itemView.findViewById(R.id.item_daily_holder_list_tv_date);
        this.precView = itemView.findViewById(R.id.item_daily_holder_list_tv_prec);
        this.tempView = itemView.findViewById(R.id.item_daily_holder_list_tv_temp);
        this.descView = itemView.findViewById(R.id.item_daily_holder_list_tv_des);
        this.iconView = itemView.findViewById(R.id.item_daily_holder_list_iv_icon);
        this.umbrellaView = itemView.findViewById(R.id.item_daily_holder_list_iv_umbrella);

        this.dateFormat = dateFormat;
        this.weekFormat = weekFormat;

        // Row 0 gets yellow week and date text; other rows keep the layout's colours.
        if (position == 0) {
            weekView.setTextColor(itemView.getResources().getColor(R.color.text_color_main_yellow));
            dateView.setTextColor(itemView.getResources().getColor(R.color.text_color_main_yellow));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped whenever BackgroundManager.isRecentCall() reports true, before
                // any other check.
                if (BackgroundManager.isRecentCall()) {
                    return;
                }
                // A hidden or unbound row never forwards a click.
                if (expanded && entity != null)
                    onItemClick(entity);
            }
        });

        // The fraction runs from 0 to 1. Every frame sets each view's offset to (1 - fraction)
        // times its starting distance, so all views end with zero translation.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                if (itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // In right-to-left layouts each view starts shifted toward the right by its
                    // own right edge plus the divider width.
                    dateDivider.setTranslationX((1 - v) * (dateDivider.getRight() + dateDivider.getWidth()));
                    precView.setTranslationX((1 - v) * (precView.getRight() + dateDivider.getWidth()));
                    tempView.setTranslationX((1 - v) * (tempView.getRight() + dateDivider.getWidth()));
                    descView.setTranslationX((1 - v) * (descView.getRight() + dateDivider.getWidth()));
                    iconView.setTranslationX((1 - v) * (iconView.getRight() + dateDivider.getWidth()));
                    umbrellaView.setTranslationX((1 - v) * (umbrellaView.getRight() + dateDivider.getWidth()));
                } else {
                    // In left-to-right layouts each view starts shifted left by its own left edge
                    // plus the divider width. Example: left 200 and divider width 40 give -240 at
                    // fraction 0, -120 at 0.5 and 0 at 1.
                    dateDivider.setTranslationX((1 - v) * -(dateDivider.getLeft() + dateDivider.getWidth()));
                    precView.setTranslationX((1 - v) * -(precView.getLeft() + dateDivider.getWidth()));
                    tempView.setTranslationX((1 - v) * -(tempView.getLeft() + dateDivider.getWidth()));
                    descView.setTranslationX((1 - v) * -(descView.getLeft() + dateDivider.getWidth()));
                    iconView.setTranslationX((1 - v) * -(iconView.getLeft() + dateDivider.getWidth()));
                    umbrellaView.setTranslationX((1 - v) * -(umbrellaView.getLeft() + dateDivider.getWidth()));
                }
            }
        });
    }

    /**
     * Called only from the row's click listener, with the currently bound entity.
     */
    public abstract void onItemClick(DailyWeatherEntity entity);

    @SuppressLint("SetTextI18n")
    public void bind(DailyWeatherEntity entity) {
        // A null entity clears the binding and hides the row.
        if (entity == null) {
            this.entity = entity;
            updateVisibility();
            return;
        }
        // When the id matches the bound entity, the views are left untouched, so the texts and the
        // day/night choice stay from the earlier bind.
        if (this.entity != null && this.entity.getId() == entity.getId()) {
            //数据没有更新就刷新了界面
            new IllegalStateException("MwHolderDailyListItem, 主页每日天气在数据没有更新时刷新了界面，不是说不可以，但是切换填充的数据会需要计算很多字符串导致卡顿。。");
        } else {
            this.entity = entity;

            weekView.setText(weekFormat.format(new Date(entity.getTimeMillis())));
            dateView.setText(dateFormat.format(new Date(entity.getTimeMillis())));
            // Below 10 both the percentage and the umbrella are GONE and take no space. For
            // example, 8 hides them and 30 shows "30%".
            int chanceRain = WeatherFormat.getDailyPrecipitationProbability(entity);
            if (chanceRain >= 10) {
                precView.setText(chanceRain + "%");
                precView.setVisibility(View.VISIBLE);
                umbrellaView.setVisibility(View.VISIBLE);
            } else {
                precView.setVisibility(View.GONE);
                umbrellaView.setVisibility(View.GONE);
            }
            tempView.setText(WeatherFormat.formatDailyTemperatureRange(entity, true));

            // Before the entity's day end time the day description and icon are shown; from then
            // on the night ones. The clock is read only at bind time.
            if (entity.getDayEndTime() > System.currentTimeMillis()) {
                descView.setText(entity.getDayDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(entity.getDayWeatherCode()));
            } else {
                descView.setText(entity.getNightDescription());
                iconView.setImageResource(WeatherResources.getWeatherIcon(entity.getNightWeatherCode()));
            }

        }
        // Runs on both the fresh and the unchanged-id paths, so visibility follows the current
        // expanded flag.
        updateVisibility();
    }

    /**
     * Cancels any running slide and moves each animated view 10000 pixels along X; the next
     * animation frame overwrites these offsets.
     */
    public void reset() {
        animator.cancel();
        dateDivider.setTranslationX(10000);
        precView.setTranslationX(10000);
        tempView.setTranslationX(10000);
        descView.setTranslationX(10000);
        iconView.setTranslationX(10000);
        umbrellaView.setTranslationX(10000);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        updateVisibility();
    }

    /**
     * The row is visible only when it is expanded and bound. Otherwise it is GONE and takes no
     * space in the list.
     */
    public final void updateVisibility() {
        if (expanded && entity != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling first makes the restart begin at fraction 0 even if a slide is mid-way. The
     * duration is set again on every call.
     */
    public void startAnimation(long animationTime) {
        animator.cancel();
        animator.setDuration(animationTime);
        animator.start();
    }
}
