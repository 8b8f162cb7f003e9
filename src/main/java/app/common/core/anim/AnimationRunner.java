/*
 * Wraps one new ValueAnimator per call, running from 0 to 1, and forwards each frame and the end
 * to the callback. Nothing is kept, so animations can run side by side and cannot be cancelled
 * from here.
 */
package app.common.core.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Runs short animations on the calling thread's looper: after a delay, the callback gets the
 * fraction rising from 0 to 1 over the duration, then finish.
 */
public class AnimationRunner {

    private static final AnimationRunner instance = new AnimationRunner();

    public static AnimationRunner getInstance() {
        return instance;
    }

    public void animate(long delay, long duration, final AnimationCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // Linear timing makes the fraction equal the share of the duration that has passed;
        // halfway through it is 0.5.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> callback.update((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish runs once, after the updates.
                callback.finish();
            }
        });
        animator.start();
    }

    public interface AnimationCallback {
        void update(float fraction);

        void finish();
    }
}
