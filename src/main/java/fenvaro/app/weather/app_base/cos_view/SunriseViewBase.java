package fenvaro.app.weather.app_base.cos_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.text.SimpleDateFormat;
import java.util.Date;

import ixsanix.app.weather.base.entities.DailyWeatherEntity;

/**
 * The state of a sun/moon arc view: the rise and fall labels, how far along the arc the sun or
 * moon is (per, 0..1), the sweep-in animation (animSch, 0..1) and which icon to show. A subclass
 * draws it.
 */
public abstract class SunriseViewBase extends View {

    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 0 follows the clock (sun by day, moon by night), 1 always the day arc, 2 always the night arc.
     */
    public int type = 0;
    public String textRise;
    public String textFall;
    public float per = 0f;
    public float animSch = 1f;
    public boolean useSunIcon = true;

    public DailyWeatherEntity dailyWeather;
    public SimpleDateFormat timeFormat;
    public final ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0f, 1f);

    public SunriseViewBase(Context context) {
        super(context);
        init();
    }

    public SunriseViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunriseViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SunriseViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        sweepAnimator.setDuration(1000);
        sweepAnimator.setInterpolator(new DecelerateInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animSch = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Shows the day (sunrise to sunset) or the night (sunset to the next sunrise) of the given
     * day; times are formatted with timeFormat. A new day sweeps the arc in again.
     */
    public void setDailyWeather(DailyWeatherEntity dailyWeather, SimpleDateFormat timeFormat) {
        boolean changed = this.dailyWeather == null || dailyWeather == null
                || this.dailyWeather.getTimeMillis() != dailyWeather.getTimeMillis();
        this.dailyWeather = dailyWeather;
        this.timeFormat = timeFormat;
        update();
        if (changed && dailyWeather != null) {
            animSch = 0f;
            sweepAnimator.cancel();
            sweepAnimator.start();
        }
    }

    public void setType(int type) {
        this.type = type;
        update();
    }

    public void update() {
        if (dailyWeather == null || timeFormat == null) {
            textRise = null;
            textFall = null;
            invalidate();
            return;
        }
        long sunrise = dailyWeather.getSunrise();
        long sunset = dailyWeather.getSunset();
        long now = System.currentTimeMillis();
        boolean day = type == 1 || (type == 0 && now >= sunrise && now < sunset);
        long start, end;
        if (day) {
            start = sunrise;
            end = sunset;
        } else if (type == 0 && now < sunrise) {
            // Before sunrise the night began at the previous sunset.
            start = sunset - DAY_MILLIS;
            end = sunrise;
        } else {
            start = sunset;
            end = sunrise + DAY_MILLIS;
        }
        useSunIcon = day;
        textRise = timeFormat.format(new Date(start));
        textFall = timeFormat.format(new Date(end));
        per = end > start ? Math.max(0f, Math.min(1f, (now - start) / (float) (end - start))) : 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sweepAnimator.isRunning()) {
            sweepAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
