/*
 * Shows a blurred, one-eighth-size snapshot of an activity's window as its image. Each snapshot is
 * drawn on the UI thread, blurred on a one-thread executor that exists only while the view is
 * attached, and posted back to be set. isBlurPending, guarded by the view's lock, allows one blur
 * at a time. One blur runs on attach; if refresh is on, a repeating animator requests another each
 * time its value changes.
 */
package fenvaro.app.weather.app_base.cos_view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 模糊背景 View
 */
public class BlurBgDialogBackgroundView extends AppCompatImageView {

    public Activity activity;
    public ThreadPoolExecutor executor;
    public boolean isAnimating = false;
    /**
     * Zero or negative means requestBlur uses its default radius of 6.
     */
    public int blurRadius = -1;
    public boolean isBlurEnabled = false;
    /**
     * Set when a snapshot is taken and cleared by blurCompletionTask on the UI thread after the
     * bitmap is shown; both sides lock on the view.
     */
    public boolean isBlurPending = false;

    public final Runnable blurFailureTask = new Runnable() {
        @Override
        public final void run() {
            // 执行时总是抛出 NullPointerException
            throw null;
        }
    };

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
    /**
     * The last animator value seen, so a blur is requested only when the value changes, not on
     * every frame.
     */
    public int lastBlurStep = -1;

    public BlurBgDialogBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs until cancelled; requests made while a blur is pending return early, so the real
        // rate is also bounded by how long a blur takes.
        this.blurAnimator = ValueAnimator.ofInt(0, 25);
        this.blurAnimator.setDuration(1000L);
        this.blurAnimator.setInterpolator(new LinearInterpolator());
        this.blurAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.blurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value steps 25 times a second; one blur per step.
                int step = (Integer) animation.getAnimatedValue();
                if (step != lastBlurStep && isBlurEnabled) requestBlur();
                lastBlurStep = step;
            }
        });
        this.blurAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
    }

    /**
     * activity is the screen drawn blurred behind the dialog; refresh keeps re-blurring it while
     * shown (for an animated background), otherwise it is blurred once when attached.
     */
    public void setActivity(Activity activity, boolean refresh) {
        this.activity = activity;
        this.isBlurEnabled = refresh;
    }

    /**
     * With no executor, before attach or after detach, only the flag is stored; onAttachedToWindow
     * then starts the animator if the flag is on.
     */
    public void startRefresh(boolean refresh) {
        isBlurEnabled = refresh;
        if (executor == null) return;
        if (refresh) {
            if (!blurAnimator.isStarted()) blurAnimator.start();
        } else {
            blurAnimator.cancel();
        }
    }

    /**
     * Draws the activity's window at 1/8 size on the UI thread, blurs it on the executor and shows
     * it. Skipped while an earlier blur is still pending.
     */
    public void requestBlur() {
        final ThreadPoolExecutor exec = executor;
        if (activity == null || exec == null) return;
        View decor = activity.getWindow().getDecorView();
        // Integer division: a 1080 by 2400 window gives a 135 by 300 bitmap and a scale of 0.125
        // on both axes; a side under 8 px gives 0 and the method returns without setting the
        // pending flag.
        int w = decor.getWidth() / 8, h = decor.getHeight() / 8;
        if (w <= 0 || h <= 0) return;
        // Checked and set under the lock, so any request made before the completion task runs
        // returns here.
        synchronized (this) {
            if (isBlurPending) return;
            isBlurPending = true;
        }
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(w / (float) decor.getWidth(), h / (float) decor.getHeight());
        decor.draw(canvas);
        final int radius = blurRadius > 0 ? blurRadius : 6;
        exec.execute(new Runnable() {
            @Override
            public void run() {
                boxBlur(bitmap, radius);
                // The result goes back to the UI thread, where the image is set and only then the
                // pending flag is cleared.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                        blurCompletionTask.run();
                    }
                });
            }
        });
    }

    /**
     * Three horizontal and vertical box-blur passes, close to a Gaussian blur.
     */
    public static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs the rows into temp and then the columns of temp back into pixels, so
        // pixels holds the result after every pass.
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, temp, w, h, radius, 1, w);
            blurLine(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each pixel with radius neighbours on both sides along lines of length len; step is
     * the distance between pixels along a line and lineStep between lines.
     */
    public static void blurLine(int[] src, int[] dst, int len, int lines, int radius, int step, int lineStep) {
        // The window holds 2r+1 samples, 13 for the default radius 6; indices are clamped to the
        // line's ends, so at i = 0 the first pixel counts 7 times.
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Alpha is read with an unsigned shift, so an alpha of 0xFF gives 255 and not a
                // negative number.
                int c = src[base + Math.min(len - 1, Math.max(0, i)) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Running sum: after pixel i is written, the clamped sample at i - radius leaves
                // and the one at i + radius + 1 enters, so each pixel costs one add and one
                // remove.
                int out = src[base + Math.max(0, i - radius) * step];
                int in = src[base + Math.min(len - 1, i + radius + 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // One worker with an unbounded queue; the discard policy only applies after shutdown, so
        // tasks submitted after detach are dropped silently.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
        // This first blur runs whether or not refresh is on, but it returns early until
        // setActivity has been called and the window has been laid out.
        requestBlur();
        if (isBlurEnabled) blurAnimator.start();

    }

    @Override
    public final void onDetachedFromWindow() {
        blurAnimator.cancel();
        // shutdown lets a queued or running blur finish; the null field makes requestBlur and
        // startRefresh return early until the next attach.
        executor.shutdown();
        executor = null;
        super.onDetachedFromWindow();
    }

}
