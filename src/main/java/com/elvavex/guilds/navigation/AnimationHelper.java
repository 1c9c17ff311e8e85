package com.elvavex.guilds.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Short view animations; the listener, when given, hears when each ends.
 */
public class AnimationHelper {

    private static void run(final View view, ViewPropertyAnimator animator, long duration, final AnimationListener listener) {
        animator.setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onAnimationEnd(view);
            }
        }).start();
    }

    public static void fadeIn(View view, long duration, AnimationListener listener) {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        run(view, view.animate().alpha(1), duration, listener);
    }

    /**
     * The view stays visible at alpha 0; listeners hide it.
     */
    public static void fadeOut(View view, long duration, AnimationListener listener) {
        run(view, view.animate().alpha(0), duration, listener);
    }

    /**
     * Scales the view to 1 + amount: a menu item grows when selected and shrinks back with 0.
     */
    public static void animateSelect(float amount, View view, long duration, AnimationListener listener) {
        run(view, view.animate().scaleX(1 + amount).scaleY(1 + amount), duration, listener);
    }

    public static void rotate(View view, long duration, AnimationListener listener) {
        run(view, view.animate().rotationBy(360), duration, listener);
    }

    public static void pulseText(View view) {
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        run(view, view.animate().scaleX(1).scaleY(1), 300, null);
    }

    public static void slideText(View view) {
        view.setAlpha(0);
        view.setTranslationX(view.getWidth() / 4f);
        run(view, view.animate().alpha(1).translationX(0), 300, null);
    }

    /**
     * Calls the listener with the view after the delay, on the main thread.
     */
    public static void delayCallback(final View view, long delay, final AnimationListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd(view);
            }
        }, delay);
    }

    public interface AnimationListener {
        void onAnimationEnd(View view);
    }
}
