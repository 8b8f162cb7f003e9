/*
 * Runs tasks repeatedly on the main thread through one shared Handler. schedule posts a runnable
 * that runs the task and then reposts itself, so each period is measured from the end of the
 * previous run. stopAll clears the Handler's whole queue, which stops every chain started here at
 * once.
 */
package base.clock.core.anim;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import app.clock.face.TutorialOverlay;

/**
 * Repeats tasks on the main thread: after a delay, then every period, until stopAll.
 */
public class Scheduler {

    public interface Task {
        void run();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void schedule(int delay, final int period, final Task task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, period);
            }
        }, delay);
    }

    /**
     * The tutorial's arrows grow from nothing to full length once every period.
     */
    public static void scheduleTutorial(int delay, final int period) {
        schedule(delay, period, new Task() {
            @Override
            public void run() {
                // Example: period 2000 gives a 1000 ms grow, after which the arrow stays at full
                // length until the next run restarts it from 0.
                ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f).setDuration(period / 2);
                grow.addUpdateListener(animation -> TutorialOverlay.setArrowProgress((float) animation.getAnimatedValue()));
                grow.start();
            }
        });
    }

    public static void stopAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
