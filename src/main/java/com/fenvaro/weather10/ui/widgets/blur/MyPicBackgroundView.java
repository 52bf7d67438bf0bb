/*
 * Draws a picture background and keeps a reduced-size snapshot of it in a static bitmap that other
 * code reads through getBlurOriMap. Each on-screen draw cancels and re-posts a main-thread task
 * 500 ms ahead, so the snapshot is taken only once drawing has paused for half a second. The task
 * redraws the view into a dedicated canvas at two-thirds size. The static field is shared by all
 * instances, so the most recent snapshot from any of them replaces the others.
 */
package com.fenvaro.weather10.ui.widgets.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import fenvaro.lib.weather.ui_helper.base_view.background.PicBackgroundView;

import errors.ErrorReporter;

import log.AppLog;

public class MyPicBackgroundView extends PicBackgroundView {
    public static Bitmap blurBitmap;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable blurRunnable = new Runnable() {
        @Override
        public final void run() {
            AppLog.log("MyPicBackgroundView", "create blur map");
            createBlurBitmap();
        }
    };
    public final Canvas blurCanvas = new Canvas();

    /**
     * Returns null both when no snapshot exists and when the stored bitmap was recycled.
     */
    public static Bitmap getBlurOriMap() {
        if (blurBitmap == null) {
            return null;
        } else {
            if ((blurBitmap.isRecycled())) {
                return null;
            }
            return blurBitmap;
        }

    }

    public MyPicBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final Bitmap createBlurBitmap() {
        try {
            // A view not yet laid out has zero size, and Bitmap.createBitmap rejects zero
            // dimensions.
            if ((getWidth() == 0) || (getHeight() == 0)) {
                return null;
            } else {
                // Size is two-thirds of the view, truncated: a 1080x1920 view gives a 720x1280
                // bitmap.
                Bitmap bitmap = Bitmap.createBitmap((int) ((float) getWidth() / 1.5f), (int) ((float) getHeight() / 1.5f), Bitmap.Config.ARGB_4444);
                blurCanvas.setBitmap(bitmap);
                int saveCount = blurCanvas.save();
                // Scale comes from the truncated bitmap size, so the whole view still fits after
                // rounding down.
                blurCanvas.scale((float) bitmap.getWidth() / (float) getWidth(), (float) bitmap.getHeight() / (float) getHeight());
                // This call reaches onDraw with blurCanvas, which the check there skips so no new
                // snapshot is scheduled.
                draw(blurCanvas);
                blurCanvas.restoreToCount(saveCount);
                blurBitmap = bitmap;
                return blurBitmap;
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            throwable.printStackTrace();
        }
        // On failure the previous snapshot, possibly null, stays and is returned.
        return blurBitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraw the blur map shortly after the last on-screen draw, not for its own canvas
        if (canvas != blurCanvas) {
            handler.removeCallbacks(blurRunnable);
            handler.postDelayed(blurRunnable, 500);
        }
    }
}
