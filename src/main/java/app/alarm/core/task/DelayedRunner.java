/*
 * Animates the dial's shared angle toward the angle for one of three holds. One static animator is
 * kept, so a new request replaces a turn that is still running.
 */
package app.alarm.core.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import app.dial.DialLayout;

/**
 * Turns the drawing for the way the phone is held: 1 upright, 2 turned clockwise, 3 turned
 * counter-clockwise. The turn starts after the delay, lasts the duration and ends exactly on 0, -90
 * or 90 degrees, which the touch zones need; then the callback, if any, runs.
 */
public class DelayedRunner {

    private static ValueAnimator rotation;

    public static void schedule(int delay, int duration, int type, final Runnable callback) {
        // Any type other than 2 or 3, including 1, aims at the upright 0 degrees.
        final float target = type == 2 ? -90f : type == 3 ? 90f : 0f;
        // Cancelling first keeps two animators from writing the angle at once.
        if (rotation != null) rotation.cancel();
        // The start angle is read now, when the turn is scheduled, not when the delay ends.
        rotation = ValueAnimator.ofFloat(DialLayout.getAngle(), target).setDuration(duration);
        rotation.setStartDelay(delay);
        // On the last frame the exact target is written instead of the interpolated float.
        rotation.addUpdateListener(animation -> DialLayout.setAngle(animation.getAnimatedFraction() == 1f ? target : (float) animation.getAnimatedValue()));
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                DialLayout.setAngle(target);
                if (callback != null) callback.run();
            }
        });
        rotation.start();
    }
}
