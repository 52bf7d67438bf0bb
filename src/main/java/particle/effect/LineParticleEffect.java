/*
 * Animates falling diagonal streaks for a particle view. Every particle is five floats in one flat
 * array, with positions stored as fractions of the canvas. update moves and wraps them, and draw
 * scales the fractions to the canvas size on each call, so the stored state does not depend on
 * pixel dimensions.
 */
package particle.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fenvaro.app.weather.weather10.ui.anim_view.ParticleEffectView;

import java.util.Random;

public class LineParticleEffect extends ParticleEffectView.ParticleDrawer {

    public float[] particles;
    public final Paint paint = new Paint();
    public Random random = new Random();
    public LineParticleEffect(int maxParticles) {
        paint.setAntiAlias(false);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);

        // Layout per particle: 0 head x, 1 head y, 2 speed per millisecond, 3 tail x, 4 tail y.
        particles = new float[maxParticles * 5];
        for (int i = 0; i < maxParticles; ++i) {
            resetParticle(i);
            // Gives each particle a random starting height so they do not all begin at the top
            // together, since resetParticle puts y at 0.
            particles[i * 5 + 1] = random.nextFloat();
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Stroke width follows canvas width, so a 1050 px wide canvas gives a 3 px line.
        float strokeWidth = canvas.getWidth()/350f;
        paint.setStrokeWidth(strokeWidth);
        int particleCount = particles.length / 5;

        for (int i = 0; i < particleCount; ++i) {
            float x = particles[i * 5 + 0] * canvas.getWidth();
            float y = particles[i * 5 + 1] * canvas.getHeight();


            float stopX = particles[i * 5 + 3] * canvas.getWidth();
            float stopY = particles[i * 5 + 4] * canvas.getHeight();

            // Streaks fade as they fall: alpha is 127 at the top and 0 at the bottom edge, and a
            // head at half the height gets 63.
            paint.setAlpha((int) (127f * (1 - y / canvas.getHeight())));
            canvas.drawLine(stopX,
                    stopY,x,
                    y, paint);
        }
    }

    @Override
    public void update(long millis) {
        int particleCount = particles.length / 5;
        for (int i = 0; i < particleCount; ++i) {
               // x moves half as far as y each frame, so the head travels diagonally down and to
               // the right.
               float distance = particles[i * 5 + 2] * millis;
            particles[i * 5 + 0] += distance/2;

            while (particles[i * 5 + 0] < 0) {
                ++particles[i * 5 + 0];
            }
            // Wraps x back into 0 to 1, so a particle leaving the right edge comes back on the
            // left; only passing the bottom causes a respawn.
            while (particles[i * 5 + 0] > 1) {
                --particles[i * 5 + 0];
            }

            particles[i * 5 + 1] += distance;

            if (particles[i * 5 + 1] > 1) {
                resetParticle(i);
            }

            // The tail trails the head by distance in x and twice that in y, so faster frames draw
            // longer streaks; with speed 1/1000 and 16 ms, the tail sits 0.016 left and 0.032
            // above the head.
            particles[i * 5 + 3] = particles[i * 5 + 0] - distance;
            particles[i * 5 + 4] = particles[i * 5 + 1] - distance * 2f;
        }
    }

    public final void resetParticle(int id) {
        particles[id * 5 + 1] = 0;
        particles[id * 5 + 0] = random.nextFloat();
        // Speed between 1/2000 and 1/1000 of the canvas per millisecond, so a particle crosses the
        // full height in about 1 to 2 seconds.
        particles[id * 5 + 2] = (1f + random.nextFloat()) / 2000f;
        particles[id * 5 + 3] = 0;
        particles[id * 5 + 4] = 0;
    }
}
