package com.fenvaro.weather10.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import k7.BlurAnimatorListener;
import k7.BlurRejectedExecutionHandler;
import k7.BlurUpdateListener;

/**
 * 模糊背景 View
 */
public class BlurBgDialogBackgroundView extends AppCompatImageView {

    public Activity activity;
    public ThreadPoolExecutor executor;
    public boolean isAnimating = false;
    public int blurRadius = -1;
    public boolean isBlurEnabled = false;
    public boolean isBlurPending = false;

    public final Runnable blurFailureTask = new Runnable() {
        @Override
        public final void run() {
            // 执行时总是抛出 NullPointerException
            throw null;
        }
    };

    /**
     * Clears the pending flag under the view's lock and does nothing if no blur was pending, so
     * running it twice is harmless.
     */
    public final Runnable blurCompletionTask = new Runnable() {
        @Override
        public final void run() {
            synchronized (BlurBgDialogBackgroundView.this) {
                if (!isBlurPending) {
                    return;
                }
                isBlurPending = false;
            }
        }
    };

    public ValueAnimator blurAnimator;

    public BlurBgDialogBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Counts 0 to 25 linearly each second and repeats until it is cancelled on detach.
        this.blurAnimator = ValueAnimator.ofInt(0, 25);
        this.blurAnimator.setDuration(1000L);
        this.blurAnimator.setInterpolator(new LinearInterpolator());
        this.blurAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.blurAnimator.addUpdateListener(new BlurUpdateListener(this));
        this.blurAnimator.addListener(new BlurAnimatorListener(this));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // One worker with an unbounded queue runs tasks one at a time, in the order they were
        // submitted. A new executor is made on every attach because detach shuts the old one down.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new BlurRejectedExecutionHandler());
        blurAnimator.start();

    }

    @Override
    public final void onDetachedFromWindow() {
        blurAnimator.cancel();
        executor.shutdown();
        // executor is non-null only between attach and detach.
        executor = null;
        super.onDetachedFromWindow();
    }

}
