/*
 * Canvas helpers that draw a drawable into any rectangle by giving it fixed 100 by 100 bounds and
 * scaling the canvas, optionally centred on a point and rotated about it. Each call saves and
 * restores both the canvas state and the drawable's bounds, so callers see no lasting change.
 */
package app.weather.format;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableTransform {
    public static void rotateDrawable(Canvas canvas, Drawable drawable,
                                      float centerX, float centerY, float width, float height, float degree) {
        int d = canvas.save();
        canvas.rotate(degree, centerX, centerY);
        drawCentered(canvas, drawable, centerX, centerY, width, height);
        // Restoring to the saved count undoes the rotation even if drawing left extra saves.
        canvas.restoreToCount(d);
    }

    public static void drawCentered(Canvas canvas, Drawable drawable,
                                    float cx, float cy, float width, float height) {
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        float left = cx - halfWidth;
        float top = cy - halfHeight;
        float right = cx + halfWidth;
        float bottom = cy + halfHeight;
        drawScaled(canvas, drawable, left, top, right, bottom);
    }

    public static void drawScaled(Canvas canvas, Drawable drawable,
                                  float left, float top, float right, float bottom) {
        Rect oldViewport = drawable.getBounds();
        int oldBoundsLeft = oldViewport.left;
        int oldBoundsRight = oldViewport.right;
        int oldBoundsTop = oldViewport.top;
        int oldBoundsBottom = oldViewport.bottom;
        drawable.setBounds(0, 0, 100, 100); // Always a 100 by 100 unit drawable!
        int d = canvas.save();
        canvas.translate(left, top);
        // Maps the 100-unit bounds onto the target box; for example, a 40 by 20 box gives scale
        // factors 0.4 and 0.2.
        canvas.scale((right - left) / 100, (bottom - top) / 100, 0, 0);
        drawable.draw(canvas);
        canvas.restoreToCount(d);
        drawable.setBounds(oldBoundsLeft, oldBoundsTop, oldBoundsRight, oldBoundsBottom); // restores what was there before
    }

}
