package app.alarm.core.display;

import android.os.PowerManager;

/**
 * The wake lock that keeps the screen on while an alarm rings, held once for the whole app.
 */
public class ScreenLock {

    private static final ScreenLock instance = new ScreenLock();

    private PowerManager.WakeLock wakeLock;

    public static ScreenLock getInstance() {
        return instance;
    }

    /**
     * Lets the screen turn off again; nothing happens when no lock is held.
     */
    public synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }
}
