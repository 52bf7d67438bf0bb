/*
 * Shows a location wizard scene that follows the city list module's locate state. It bounces a pin
 * while locating and shows a message per state. When the state returns to idle after a failure or
 * success, it hands off to the activity. Entering the scene starts observing the state and turns
 * on refreshing. Leaving the scene or calling stop removes the observer and halts the animator. In
 * develop builds, every state change is also appended with a time stamp to an on-screen log.
 */
package app.weather.daily.holder;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.transition.Scene;
import androidx.transition.TransitionManager;

import app.citylist.CityListModule;
import animator.flag.FlagAnimator;
import app.weather.data3.WeatherData;

import fenvaro.app.weather.weather10.App;
import fenvaro.app.weather.weather10.ui.activity.ac_main.MainWeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weather.forecast.trend.alert.R;

public class LocateWizardHolder {

    private final MainWeatherActivity activity;

    private final Scene guide;

    private final AppCompatTextView debugStateText;

    private final AppCompatImageView locateIcon;

    private final AppCompatTextView locateMessage;

    private final FlagAnimator locateAnimator;

    private final StringBuilder debugLog = new StringBuilder();

    /**
     * Prefix for each debug log line: hours, minutes and seconds followed by a space.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ", Locale.US);

    /**
     * Used both by stop() and as the scene's exit action. It also removes every update
     * listener, so the icon stops moving for good; restarting the animator later would not move it
     * again.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            CityListModule.getLocateStateLiveData().removeObserver(stateObserver);

            locateAnimator.cancel();
            locateAnimator.removeAllUpdateListeners();
        }
    };

    /**
     * Outcome flags: states 3 and 4 set them, state 1 resets them, and idle reads them.
     */
    private boolean locateFailed = false;
    private boolean locateSucceeded = false;

    public LocateWizardHolder(@NonNull MainWeatherActivity activity, @NonNull ViewGroup rootView) {
        this.activity = activity;
        View wizardView = activity.getLayoutInflater()
                .inflate(R.layout.scene_ac_main_wizard, rootView, false);

        debugStateText = wizardView.findViewById(R.id.tv_debug_locate_state);
        if (App.DEVELOP) {
            debugStateText.setVisibility(View.VISIBLE);
        }

        locateIcon = wizardView.findViewById(R.id.scene_ac_main_wizard_iv_locate);
        locateMessage = wizardView.findViewById(R.id.scene_ac_main_wizard_tv_locate_msg);

        locateAnimator = FlagAnimator.ofFloats(0F, 1F);
        locateAnimator.setDuration(750L);
        // Infinite repeat: only end(), finishIfRunning() or cancel() stop the bounce.
        locateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locateAnimator.setInterpolator(new LinearInterpolator());
        locateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull final ValueAnimator animation) {
                final float time = animation.getAnimatedFraction();
                // The offset is 4h·t(t−1), which is 0 at both ends and −h at t = 0.5. Each 750 ms
                // cycle lifts the icon by its own height and drops it back. For example, a 40 px
                // icon is 30 px up at t = 0.25.
                locateIcon.setTranslationY(locateIcon.getHeight() * 4 * (time * (time - 1)));
            }
        });

        // The constructor only inflates the wizard view; it appears once this scene is entered.
        guide = new Scene(rootView, wizardView);
        guide.setEnterAction(new Runnable() {
            @Override
            public void run() {
                // observeForever is tied to no lifecycle, so the observer stays until stopTask
                // removes it.
                CityListModule.getLocateStateLiveData().observeForever(stateObserver);
                activity.setRefreshing(true);
            }
        });
        guide.setExitAction(stopTask);
    }

    public void stop() {
        stopTask.run();
    }

    public void dismissGuide() {
        // Transitions the root to the wizard scene, which runs the enter action and so starts
        // observing.
        TransitionManager.go(guide);
    }

    private final Observer<Integer> stateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            if (App.DEVELOP) debugObserver.onChanged(integer);
            // An unlisted code changes nothing.
            switch (integer) {
                case 0: // idle
                    // Idle stops the bounce, and it navigates only if an earlier state reported a
                    // result.
                    locateAnimator.end();
                    if (locateFailed || locateSucceeded) navigateByState();
                    break;

                case 1: // locating
                    locateSucceeded = false;
                    locateFailed = false;
                    // Clearing both flags means only the latest attempt decides where idle
                    // navigates.
                    locateAnimator.start();
                    locateMessage.setText(R.string.w10_Manager_locating);
                    break;

                case 2: // updating
                    // Updating can arrive while the bounce from locating still runs, so it starts
                    // the animator only when it is not started.
                    if (!locateAnimator.isStarted()) locateAnimator.start();
                    locateMessage.setText(R.string.w10_Manager_locating);
                    break;

                case 3: // currently failed
                    // The failure is only stored here; the activity is told when idle arrives
                    // next.
                    locateAnimator.finishIfRunning();
                    locateFailed = true;
                    locateMessage.setText(R.string.w10_Manager_locate_failed);
                    break;

                case 4: // currently successful
                    locateAnimator.finishIfRunning();
                    locateSucceeded = true;
                    locateMessage.setText(R.string.w10_Manager_locate_successful);
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private final Observer<Integer> debugObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            debugLog.append(timeFormat.format(new Date()));
            switch (integer) {
                case 0:
                    debugLog.append("locate state = LOCATE_STATE_IDLE");
                    break;
                case 1:
                    debugLog.append("locate state = LOCATE_STATE_LOCATING");
                    break;
                case 2:
                    debugLog.append("locate state = LOCATE_STATE_UPDATING");
                    break;
                case 3:
                    debugLog.append("locate state = LOCATE_STATE_CURRENTLY_FAILED");
                    break;
                case 4:
                    String name = null;
                    // Finds the first city marked as located. If none is found, name stays null
                    // and the log line ends with "null".
                    List<WeatherData> cityList = CityListModule.getCityListLiveData().getValue();

                    // 获取定位城市实体的城市名称
                    if (cityList != null) {
                        for (WeatherData weatherData : cityList) {
                            if (weatherData.getCityEntity().isLocated()) {
                                name = weatherData.getCityEntity().getCityName();
                                break;
                            }
                        }
                    }
                    debugLog.append("locate state = LOCATE_STATE_CURRENTLY_SUCCESSFUL ").append(name);
                    break;
            }
            debugLog.append('\n');
            // The whole accumulated log is set each time, newest line last.
            debugStateText.setText(debugLog);
        }
    };

    private void navigateByState() {
        // A failure wins over a success if both flags are set.
        if (locateFailed) {
            navigateToFailed();
        } else if (locateSucceeded) {
            navigateToNavigator();
        } else if (activity != null && !activity.isFinishing()) {
            activity.setRefreshing(true);
        }
    }

    private void navigateToFailed() {
        if (activity != null && !activity.isFinishing()) {
            activity.handleLocateFailed("locate_failed");
        }
    }

    private void navigateToNavigator() {
        if (activity != null && !activity.isFinishing()) {
            // Success moves the activity into its navigator state, while failure goes to
            // handleLocateFailed instead.
            activity.setState("navigator");
        }
    }

}
