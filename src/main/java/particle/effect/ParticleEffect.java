/*
 * Base for point-like particles that fall down the canvas and drift sideways. Each particle is
 * five floats in one flat array, held as canvas fractions. update moves each one down by its own
 * speed and sideways by its drift factor scaled by speedFactor. A particle is respawned at the top
 * once it passes the bottom, and x wraps around. draw turns each particle into pixels and hands it
 * to drawAt, which DotParticleEffect overrides to paint a small cross.
 */
package particle.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fenvaro.app.weather.weather10.ui.anim_view.ParticleEffectView;

import java.util.Random;

public class ParticleEffect extends ParticleEffectView.ParticleDrawer {

    public float[] particles;

    public Random random = new Random();


    /**
     * Particle movement speed factor
     */
    public float speedFactor = (1f + random.nextFloat()) / 6000f;

    public ParticleEffect(int maxParticles) {
        // Layout per particle: 0 x, 1 y, 2 rotation in degrees, 3 fall speed, 4 drift factor.
        // Rotation is set only in the constructor, so a respawned particle keeps it.
        particles = new float[maxParticles * 5];
        for (int i = 0; i < maxParticles; ++i) {
            resetParticle(i);
            particles[i * 5 + 1] = random.nextFloat();
            particles[i * 5 + 2] = random.nextFloat() * 360f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int particleCount = particles.length / 5;
        for (int i = 0; i < particleCount; ++i) {
            drawParticle(canvas, i);
        }
    }

    @Override
    public void update(long millis) {
        int particleCount = particles.length / 5;
        for (int i = 0; i < particleCount; ++i) {
            particles[i * 5 + 1] += particles[i * 5 + 3] * millis;
            if (particles[i * 5 + 1] > 1) {
                resetParticle(i);
            }
            // Sideways step is drift factor times speedFactor times millis; factor 0.75 with
            // speedFactor 1/4000 over 16 ms moves 0.003 of the width.
            particles[i * 5 + 0] += particles[i * 5 + 4] * speedFactor * millis;
            while (particles[i * 5 + 0] < 0) {
                particles[i * 5 + 0] += 1;
            }
            while (particles[i * 5 + 0] > 1) {
                particles[i * 5 + 0] -= 1;
            }
        }
    }

    public final void drawParticle(Canvas canvas, int i) {
        float rotation = particles[i * 5 + 2];
        float x = particles[i * 5 + 0] * canvas.getWidth();
        float y = particles[i * 5 + 1] * canvas.getHeight();
        drawAt(canvas, x, y, rotation);
    }

    public void drawAt(Canvas canvas, float x, float y, float rotation) {
        throw null;
    }

    public final void resetParticle(int id) {
        particles[id * 5 + 1] = 0;
        particles[id * 5 + 0] = random.nextFloat();
        particles[id * 5 + 3] = (1f + random.nextFloat()) / 6000f;
        // Drift factor lies between 0.5 and 1 and is always positive, so every particle drifts the
        // same way.
        particles[id * 5 + 4] = 0.5f + random.nextFloat() / 2f;
    }


    public static class DotParticleEffect extends ParticleEffect {

        public final Paint paint = new Paint();

        public DotParticleEffect(int maxParticles) {
            super(maxParticles);
            paint.setAntiAlias(false);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
        }

        @Override
        public void drawAt(Canvas canvas, float x, float y, float rotation) {
            // Arm length is 1/250 of the width, so on a 1000 px canvas each arm of the cross
            // reaches 4 px either side with a 4 px stroke; alpha fades from 255 at the top to 0 at
            // the bottom.
            float size = canvas.getWidth()/250f;
            paint.setStrokeWidth(size);
            paint.setAlpha((int) (255f * (1 - y / canvas.getHeight())));
            canvas.drawLine(x - size, y, x + size, y, paint);
            canvas.drawLine(x, y - size, x, y + size, paint);
        }
    }
}
