/*
 * Shows a sequence of cloud map images as a playable card. bindData copies the fragment's cloud
 * map list, builds one time label per frame under a seek bar, and starts playback. Playback and
 * debug taps advance the frame only by moving the seek bar, and every progress change calls
 * showCloudMap. showCloudMap loads that frame's cached file with Glide into a fresh
 * CloudMapTarget. release stops playback, drops the image and remembers whether to resume. A later
 * bindData with the same list then shows currentIndex again and restarts playback if it was
 * running.
 */
package app.weather.daily.holder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import ixsanix.app.weather.base.entities.CloudMapEntity;

import app.weather.format.DateFormats;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import fenvaro.app.weather.weather10.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weather.forecast.trend.alert.R;

public class CloudMapHolder extends BaseHolder {
    /**
     * Local copy of the fragment's list. bindData compares its first element by reference to tell
     * the set already shown from a new one.
     */
    private final List<CloudMapEntity> cloudMaps = new ArrayList<>();
    /**
     * Index of the last frame handed to Glide. bindData reuses it to restore the frame after a
     * release.
     */
    private int currentIndex = 0;
    private final ContentLoadingProgressBar progressBar;
    private final AppCompatImageView cloudMapImage;
    private final View controlBar;
    private final AppCompatImageView playButton;
    private final AppCompatSeekBar seekBar;
    private final LinearLayout seekTextLayout;
    /**
     * Created on the constructing thread. It posts animated seek steps, and release and a new set
     * clear it so that no stale step lands later.
     */
    private final Handler handler = new Handler();
    /**
     * Set by release when playback was running and cleared whenever playback starts. bindData
     * restarts playback only when it is set.
     */
    private boolean resumeOnVisible = false;
    /**
     * The state animateControls last requested, so the fade runs only on a real change.
     */
    private boolean controlsVisible = false;

    /**
     * 保存当前正在处理的 TARGET。
     */
    private CloudMapTarget imageTarget;

    /**
     * Each pass lasts one second, and every repeat advances the seek bar by one frame. With a
     * repeat count of 5, one start covers at most 5 steps, for example from frame 0 to frame 5,
     * before the play icon comes back.
     */
    private final ValueAnimator playAnimator;
    private final ValueAnimator controlBarAnimator;

    private final Context context;
    private final MainWeatherFragment fragment;

    /**
     * Built with the city's time zone, so the labels under the seek bar show the city's local
     * times.
     */
    private final SimpleDateFormat dateFormat;

    public CloudMapHolder(@NonNull View itemView, MainWeatherFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        // Registers this card in the fragment's card list as soon as it is created.
        fragment.cards.add(this);
        progressBar = itemView.findViewById(R.id.cloud_map_holder_ProgressBar);

        cloudMapImage = itemView.findViewById(R.id.cloud_map_holder_iv_cloud_map);

        controlBar = itemView.findViewById(R.id.cloud_map_holder_div_control_bar);
        playButton = itemView.findViewById(R.id.cloud_map_holder_iv_play_btn);
        seekBar = itemView.findViewById(R.id.cloud_map_holder_SeekBar);
        seekTextLayout = itemView.findViewById(R.id.cloud_map_holder_ll_seek_text);

        // In develop builds, the rain and snow header labels force the control bar in or out.
        if (App.DEVELOP) {
            TextView rain = itemView.findViewById(R.id.cloud_map_holder_header_tv_rain);
            TextView snow = itemView.findViewById(R.id.cloud_map_holder_header_tv_snow);
            rain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateControls(true);
                }
            });
            snow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateControls(false);
                }
            });
        }

        dateFormat = DateFormats.createTimeFormat(fragment.weatherData.getCityEntity().getTimeZone());

        playAnimator = ValueAnimator.ofFloat(0F, 1F);
        playAnimator.setDuration(1000L);
        playAnimator.setInterpolator(new LinearInterpolator());
        playAnimator.setRepeatCount(5);
        playAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                playButton.setImageResource(R.drawable.drawable_cloud_map_holder_pause);
                // Any start, including a resume, consumes the resume request, so a later bindData
                // does not start playback on its own.
                resumeOnVisible = false;
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                playButton.setImageResource(R.drawable.drawable_cloud_map_holder_play);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                playButton.setImageResource(R.drawable.drawable_cloud_map_holder_play);
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                // On API 24 and above the animated step is posted through the handler, so release
                // can still drop a step that has not run yet.
                final int progress = seekBar.getProgress();
                if (progress < seekBar.getMax()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setProgress(progress + 1, true);
                            }
                        });
                    } else {
                        seekBar.setProgress(progress + 1);
                    }
                } else {
                    // At the last frame, playback stops and wraps to progress 0, whose change
                    // shows the first image again.
                    animation.cancel();
                    seekBar.setProgress(0);
                }
            }
        });

        // 只有测试人员才能单击云图控制进度
        if (App.DEVELOP) {
            // Each tap advances one frame. Past the maximum the seek bar clamps the progress, so
            // the last frame stays.
            cloudMapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seekBar.setProgress(seekBar.getProgress() + 1, true);
                    } else {
                        seekBar.setProgress(seekBar.getProgress() + 1);
                    }
                }
            });
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. cancel fires onAnimationCancel and onAnimationEnd, and both
                // restore the play icon.
                if (playAnimator.isStarted()) {
                    playAnimator.cancel();
                } else {
                    playAnimator.start();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag stops playback first, so the animator cannot move the bar away from the
                // chosen frame. Both branches then show the frame at the new progress.
                if (fromUser) {
                    playAnimator.cancel();
                    showCloudMap(progress);
                } else {
                    showCloudMap(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Drives the control bar's entrance. start slides the bar up from 20% of the card height
        // to its resting place while it fades in, and reverse plays the same path backwards.
        controlBarAnimator = ValueAnimator.ofFloat(0F, 1F);
        controlBarAnimator.setDuration(250L);
        controlBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // For example, on a 500 px card t is 100, so at fraction 0.5 the bar sits 50 px
                // low at half opacity.
                float t = itemView.getHeight() * 0.2F;
                controlBar.setTranslationY(t * (1F - f));
                controlBar.setAlpha(f);
            }
        });
        // Hidden until the first animateControls(true), matching controlsVisible starting as
        // false.
        controlBar.setAlpha(0F);
    }

    @NonNull
    public static CloudMapHolder createCloudMapHolder(ViewGroup parent, MainWeatherFragment fragment) {
        return new CloudMapHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_main_weather_cloud_map_holder, parent, false), fragment);
    }

    @Override
    public int getSpanSize() {
        // Passed as-is to handleRefreshRequest at the start of bindData.
        return 32;
    }

    @Override
    public void bindData() {
        fragment.handleRefreshRequest(getSpanSize());
        List<CloudMapEntity> cloudMapList = fragment.weatherData.getCloudMaps();
        // There are three cases. With no maps yet, the progress bar shows and showCloudMap(-1) on
        // the emptied list hides the controls. The same set as before resumes at currentIndex.
        // Anything else is a new set, played from frame 0.
        if (cloudMapList.isEmpty()) {
            // 如果云图为空，那么显示进度条。
            cloudMaps.clear();
            progressBar.setVisibility(View.VISIBLE);
            showCloudMap(-1);

        } else if (!cloudMaps.isEmpty() && cloudMaps.get(0) == cloudMapList.get(0)) {
            // 如果云图是已加载的，那么显示当前帧的云图。
            showCloudMap(currentIndex);
            // 如果释放时正在播放，那么继续播放。
            if (resumeOnVisible) {
                playAnimator.start();
            }

        } else {
            // 否则，这是一个新的云图集合。
            cloudMaps.clear();
            cloudMaps.addAll(cloudMapList);
            progressBar.setVisibility(View.GONE);
            buildTimeLabels();
            showCloudMap(0);
            // Old playback and pending posted steps are dropped, and the bar is reset before the
            // new run, so no step from the previous set advances the new one.
            playAnimator.cancel();
            handler.removeCallbacksAndMessages(null);
            seekBar.setProgress(0);
            // 开始播放
            playAnimator.start();
        }
    }

    /**
     * Stops playback and notes a resume if it was running. It also drops pending seek steps and
     * clears both the shown drawable and the current Glide target.
     */
    public void release() {
        // 取消正在执行的播放动画。
        if (playAnimator.isRunning()) {
            playAnimator.cancel();
            resumeOnVisible = true;
        }
        handler.removeCallbacksAndMessages(null);
        cloudMapImage.setImageDrawable(null);
        Glide.with(context).clear(imageTarget);
    }

    /**
     * 0 - n-1
     *
     * @param index index of images
     */
    private void showCloudMap(final int index) {
        // Unless the fragment is attached and its activity is alive and not finishing, the card
        // releases instead of loading.
        if (fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (cloudMaps.isEmpty()) {
                release();
                animateControls(false);
            } else if (index < 0 || index >= cloudMaps.size()) {
                // An out-of-range index, such as -1 or a stale currentIndex, falls back to frame
                // 0. The list is not empty here, so the recursion stops after one step.
                showCloudMap(0);
            } else {
                // 每次显示云图前都替换 TARGET，让旧 TARGET 进行回收。
                imageTarget = new CloudMapTarget(cloudMapImage, imageTarget, context, index);
                Glide.with(context)
                        .load(new File(cloudMaps.get(index).getCacheFilePath()))
                        .into(imageTarget);
                currentIndex = index;
                animateControls(true);
            }

        } else {
            release();
        }
    }

    private void buildTimeLabels() {
        // A maximum of size minus one maps progress values directly onto frame indexes. For
        // example, 7 frames give progress 0 to 6.
        seekBar.setMax(cloudMaps.size() - 1);

        // fragment is detached
        if (fragment.getContext() == null) return;

        seekTextLayout.removeAllViews();

        for (int i = 0; i < cloudMaps.size(); i++) {

            // add text
            AppCompatTextView textView = new AppCompatTextView(fragment.getContext());
            textView.setTextAppearance(fragment.getContext(), R.style.ac_tv_text_normal);
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(dateFormat.format(new Date(cloudMaps.get(i).getUnixTimestamp())));
            seekTextLayout.addView(textView);

            // add space
            if (i < cloudMaps.size() - 1) {
                // A weighted spacer goes between each pair of labels, so n labels get n-1 spacers
                // and spread from edge to edge. With 3 frames the row is label, spacer, label,
                // spacer, label.
                View view = new View(fragment.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, 1);
                layoutParams.weight = 1F;
                view.setLayoutParams(layoutParams);
                seekTextLayout.addView(view);
            }
        }
    }

    private void animateControls(boolean visible) {
        // Only a change of requested visibility runs the animator. Repeated calls with the same
        // value, which showCloudMap makes for every frame, do nothing.
        if (controlsVisible != visible) {
            if (visible) {
                controlBarAnimator.start();
            } else {
                controlBarAnimator.reverse();
            }
        }
        controlsVisible = visible;
    }

    /**
     * Glide target that shows a loaded drawable in the card's image view and then clears the
     * target it replaced.
     */
    public static final class CloudMapTarget extends CustomTarget<Drawable> {

        private final AppCompatImageView imageView;
        private CloudMapTarget previousTarget;
        private final Context context;
        private final int index;

        private CloudMapTarget(@NonNull AppCompatImageView imageView, @Nullable CloudMapTarget previousTarget,
                               @NonNull Context context, int index) {
            this.imageView = imageView;
            this.previousTarget = previousTarget;
            this.context = context;
            this.index = index;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // When Glide clears this target, it clears its predecessor as well.
            clearTarget();
        }

        private void clearTarget() {
            Glide.with(context).clear(previousTarget);
            // Dropping the reference after clearing lets the old target be collected.
            previousTarget = null;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            imageView.setImageDrawable(resource);
            clearTarget();
        }
    }
}
