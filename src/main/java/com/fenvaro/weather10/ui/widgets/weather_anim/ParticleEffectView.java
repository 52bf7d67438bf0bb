/*
 * View that draws a list of Particle objects while a repeating one-second linear animator, feeding
 * a ParticleUpdateListener, runs during attachment.
 */
package com.fenvaro.weather10.ui.widgets.weather_anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class ParticleEffectView extends View {
    public final ArrayList<Particle> particles = new ArrayList<>();
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public long lastUpdate = 0;

    public ParticleEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ParticleUpdateListener(this));
    }

    /**
     * A particle added while detached waits for onAttachedToWindow to start the animator.
     */
    public final void addParticle(Particle particle){
        particles.add(particle);
        if(isAttachedToWindow()){
            animator.start();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled on detach so the infinitely repeating animator stops once the view leaves the
        // window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(particles.isEmpty())return;
        // Particles draw in insertion order, so later ones paint over earlier ones.
        for (Particle p : particles) {
            p.draw(canvas);
        }
    }

    public abstract static class Particle{
        public abstract void update(long elapse);
        public abstract void draw(Canvas canvas);
    }
}
