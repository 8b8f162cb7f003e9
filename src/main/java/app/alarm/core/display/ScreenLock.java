/*
 * Gives the whole app one shared lock object whose release has no effect, so release can be called
 * at any time and any number of times.
 */
package app.alarm.core.display;

/**
 * The lock that would keep the screen on while an alarm rings, held once for the whole app. The
 * wake-up screen's window flags keep the screen on, so no lock is taken and there is none to let
 * go.
 */
public class ScreenLock {

    private static final ScreenLock instance = new ScreenLock();

    public static ScreenLock getInstance() {
        return instance;
    }

    public void release() {
    }
}
