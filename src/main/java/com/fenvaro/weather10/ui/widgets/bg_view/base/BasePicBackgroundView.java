/*
 * Draws a themed picture background whose blur can be changed, with the drawing, scene loading and
 * blur work done by a shared renderer object. Every view that has reached ON_CREATE of its
 * lifecycle sits in the static instances set until ON_DESTROY, which is how setTheme reaches every
 * live view to swap its pictures and reload its scenes. The lifecycle observer also pauses scene
 * refreshes on stop and resumes them on start. The chosen theme id is kept in preferences, so
 * getTheme and setTheme go through PrefsHolder rather than a field.
 */
package com.fenvaro.weather10.ui.widgets.bg_view.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;

import java.util.HashSet;

import picbg.PicBackgroundThemes;
import prefs.PrefsHolder;
import theme.PicBackgroundTheme;

public class BasePicBackgroundView extends View {
    public interface BlurCreateListener {
    }

    public interface Callback {
    }

    public BlurCreateListener blurCreateListener;

    public static PicBackgroundTheme defaultTheme = PicBackgroundThemes.defaultTheme;
    public static int pageCount;
    public static final HashSet<BasePicBackgroundView> instances = new HashSet<>();
    public static Callback callback = new Callback() {
    };

    /**
     * Looks up the stored theme id among all known themes, falling back to the default theme's id
     * when nothing is stored, and throws NullPointerException when the stored id matches no theme.
     */
    public static PicBackgroundTheme getTheme() {
        int themeId = PrefsHolder.prefs.getInt("PicBackground.themeId", defaultTheme.id);

        for (PicBackgroundTheme theme : PicBackgroundThemes.getAll()) {
            if (theme.id == themeId) {
                return theme;
            }
        }
        throw new NullPointerException("PicBackground.themeId=" + themeId);
    }

    public static void setTheme(PicBackgroundTheme theme) {
        // The old id must be read before the new one is written, because getTheme reads the same
        // preference.
        int oldId = getTheme().id;
        PrefsHolder.prefs.edit().putInt("PicBackground.themeId", theme.id).apply();
        for (BasePicBackgroundView instance : instances) {
            // Each view decides for itself whether it reacts; the base class always does, so it
            // reloads even when the id is unchanged.
            if (instance.shouldApplyThemeChange(oldId, theme.id)) {
                PicBgSceneState renderer = instance.renderer;
                renderer.pictures = theme.pictures;
                // reload every scene already loaded with the new theme
                for (int i = 0; i < renderer.loadedScenes.size(); i++) {
                    renderer.loadScene(renderer.loadedScenes.keyAt(i), renderer.loadedScenes.valueAt(i));
                }
            }
        }
    }

    public final Rect bounds = new Rect();

    public BlurRenderer renderer;
    public float lastBlur;

    /**
     * The context is cast to LifecycleOwner, so on the main thread it must be one or construction
     * fails.
     */
    public BasePicBackgroundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ValueAnimator a = ValueAnimator.ofFloat();
        a.setDuration(450);
        a.addUpdateListener(va -> setBlurImp((float) va.getAnimatedValue()));
        this.lastBlur = 0f;
        // The renderer is created before the observer is registered, because a newly added
        // observer is brought up to the lifecycle's current state at once and its handler reads
        // the renderer.
        this.renderer = new BlurRenderer(this, getContext(), pageCount, 500, getTheme().pictures);
        // Off the main thread no lifecycle is observed until setObservingLifecycle is called.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Lifecycle lifecycle = ((LifecycleOwner) getContext()).getLifecycle();
            observedLifecycle = lifecycle;
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // Draws into bounds, which onLayout sets, so nothing sized is drawn before the first
        // layout.
        renderer.draw(renderer.target, canvas, bounds);
    }

    private void setBlurImp(float blurPercentage) {
        // RenderEffect exists only from API 31, so older devices pass the blur fraction to the
        // renderer and queue one update, dropping any update still pending.
        if (Build.VERSION.SDK_INT < 31) {
            renderer.blur = blurPercentage;
            renderer.blurHandler.removeCallbacks(renderer.blurUpdate);
            renderer.blurHandler.post(renderer.blurUpdate);
            return;
        }

        try {
            // The fraction is cut into 64 steps and the effect is only rebuilt when the step
            // changes; 0.5 gives step 32 and a radius of 24dp, which is 48px at density 2, while
            // anything below 1/64 gives step 0 and removes the effect.
            int blurInt = (int) (64 * blurPercentage);
            float blurIntFloat = blurInt;
            // lastBlur starts at 0, so a first call that rounds to step 0 changes nothing.
            if (blurIntFloat != lastBlur) {
                lastBlur = blurIntFloat;
                if (blurInt > 0) {
                    float radius = blurPercentage * TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
                    setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR));
                } else {
                    setRenderEffect(null);
                }
            }
        } catch (Throwable t) {

        }
    }

    public final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        switch (event) {
            case ON_STOP:
                renderer.started = false;
                // Cancels the queued scene refreshes while stopped; they stay in sceneUpdates so
                // ON_START can queue them again.
                for (int i = 0; i < renderer.sceneUpdates.size(); i++) {
                    renderer.handler.removeCallbacks(renderer.sceneUpdates.valueAt(i));
                }
                break;
            case ON_START:
                renderer.started = true;
                // resume the pending scene refreshes
                for (int i = 0; i < renderer.sceneUpdates.size(); i++) {
                    // Refreshes come back a minute later, not at once.
                    renderer.handler.postDelayed(renderer.sceneUpdates.valueAt(i), 60000L);
                }
                break;
            case ON_DESTROY: {
                PicBgBlurState.PicTarget target = renderer.target;
                if (target != null) {
                    // Ends the target's animation and cancels its Glide load before dropping it,
                    // then tells the renderer the target is gone.
                    target.animator.end();
                    Glide.with(target.context).clear(target);
                    renderer.target = null;
                    renderer.onTargetCleared();
                }
                renderer.created = false;
                instances.remove(BasePicBackgroundView.this);
                break;
            }
            case ON_CREATE:
                renderer.created = true;
                // A new target starts with the placeholder at full alpha, so something is drawn
                // before any picture loads.
                if (renderer.target == null) {
                    renderer.target = new PicBgBlurState.PicTarget(renderer, renderer.context, null);
                    renderer.target.drawable = ContextCompat.getDrawable(renderer.context, renderer.placeholderRes);
                    renderer.target.alpha = 1.0f;
                }
                instances.add(BasePicBackgroundView.this);
                break;
            default:
                break;
        }
    };
    public Lifecycle observedLifecycle;

    public boolean shouldApplyThemeChange(int oldThemeId, int newThemeId) {
        return true;
    }

    /**
     * Moves the observer to another lifecycle, which must not be null; the new lifecycle replays
     * its events up to its current state.
     */
    public void setObservingLifecycle(Lifecycle lifecycle) {
        if (lifecycle != observedLifecycle) {
            if (observedLifecycle != null)
                observedLifecycle.removeObserver(lifecycleObserver);
            observedLifecycle = lifecycle;
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            bounds.set(0, 0, right - left, bottom - top);
        }
    }

    public int getCurrentScene() {
        return renderer.currentScene;
    }

    /**
     * Asks the renderer to change scene only when the requested scene differs from the current
     * one.
     */
    public void setCurrentScene(int scene) {
        if (renderer.currentScene != scene) {
            renderer.changeScene(scene);
        }
    }

    public void setBlurCreateListener(BlurCreateListener blurCreateListener) {
        this.blurCreateListener = blurCreateListener;
    }
}
