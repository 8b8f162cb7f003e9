/*
 * Static animators drive the wake-up screen's shared ShakePrompt state. init starts a single
 * endless pulse and release stops it; the guard in init and the null in release let the two pair
 * up any number of times. A swipe-back slide animates one of two ShakePrompt offsets down to 0 and
 * shifts the background drawable along with it. At its natural end it clears the parent's
 * background and reports through Callback. Only one slide runs at a time, since each new one
 * cancels the last.
 */
package base.clock.core.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import app.clock.face.ShakePrompt;
import app.dial.DialLayout;
import app.neon.core.util.PreferenceUtil;

/**
 * The wake-up screen's animations: the pulse of the dismiss cross and the snooze Z's, and the
 * clock sliding back after a swipe.
 */
public class WakeUpEffects {

    public interface Callback {
        void onFinished();
    }

    private static ValueAnimator pulse;
    private static ValueAnimator swipe;

    /**
     * Starts the pulse, which runs until release.
     */
    public static void init() {
        if (pulse != null) return;
        // Runs from -1 to 1 in one second and back, forever, so one full swing there and back
        // takes two seconds; both ShakePrompt values get the same phase.
        pulse = ValueAnimator.ofFloat(-1f, 1f).setDuration(1000);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            ShakePrompt.setZPhase(phase);
            ShakePrompt.setPulse(phase);
        });
        pulse.start();
    }

    /**
     * The icons start where no swipe has moved them.
     */
    public static void initIcons() {
        ShakePrompt.setXOffset(0);
        ShakePrompt.setShiftX(0);
        ShakePrompt.setPercent(0);
    }

    /**
     * Ends the slide that runs, if any.
     */
    public static void cancelSlide() {
        if (swipe != null) swipe.cancel();
        swipe = null;
    }

    public static void release() {
        if (pulse != null) pulse.cancel();
        pulse = null;
    }

    /**
     * Slides the clock back from a swipe to the right.
     */
    public static void animateRightSwipe(int delay, int duration, Drawable background, RelativeLayout parent, Callback callback) {
        slideBack(ShakePrompt.getXOffset(), delay, duration, background, parent, callback, true);
    }

    /**
     * Slides the clock back from a swipe to the left.
     */
    public static void animateLeftSwipe(int delay, int duration, Drawable background, RelativeLayout parent, Callback callback) {
        slideBack(ShakePrompt.getShiftX(), delay, duration, background, parent, callback, false);
    }

    /**
     * A right swipe is undone through the x offset and a left one through the shift value, and
     * each slide resets only its own value.
     */
    private static void slideBack(int from, int delay, int duration, final Drawable background, final RelativeLayout parent, final Callback callback, final boolean right) {
        cancelSlide();
        swipe = ValueAnimator.ofInt(from, 0).setDuration(duration);
        swipe.setStartDelay(delay);
        swipe.addUpdateListener(animation -> {
            int offset = (int) animation.getAnimatedValue();
            if (right) ShakePrompt.setXOffset(offset); else ShakePrompt.setShiftX(offset);
            // The background moves with the clock: an offset of 300 gives bounds 300, 0, width +
            // 300, height, which reach the dial's own bounds at 0.
            PreferenceUtil.offsetBounds(background, 0, 0, DialLayout.getWidth(), DialLayout.getHeight(), offset, 0);
        });
        swipe.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator still calls onAnimationEnd after a cancel, so this flag keeps a
            // cancelled slide from clearing the background or reporting finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                parent.setBackground(null);
                callback.onFinished();
            }
        });
        swipe.start();
    }
}
