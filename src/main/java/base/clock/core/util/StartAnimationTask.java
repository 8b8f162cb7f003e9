/*
 * Raises a view's alpha from 0 to 1 in eleven steps of 0.1, about 30 ms apart. The values are
 * published from the background thread, and onProgressUpdate applies each one on the UI thread.
 * The waiter is notified right after the first step, alpha 0, has been published, not once it has
 * been drawn.
 */
package base.clock.core.util;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

/**
 * Fades a screen in when it starts. Whoever waits on the lock is woken once the fade has begun.
 */
public class StartAnimationTask extends AsyncTask<View, Float, Void> {

    private static final int STEPS = 10;
    private static final int STEP_MS = 30;

    private final Object lock = new Object();
    private View view;

    public Object getLock() {
        return lock;
    }

    @Override
    protected Void doInBackground(View... views) {
        view = views[0];
        for (int step = 0; step <= STEPS; step++) {
            publishProgress(step / (float) STEPS);
            if (step == 0) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            SystemClock.sleep(STEP_MS);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Float... alpha) {
        view.setAlpha(alpha[0]);
    }
}
