// Stand-in for the store's "app of the day" promotion service, which can't be had here: it answers
// that no promotion runs unless a test's own call says otherwise.
package app.clock.core.ui;

import android.content.Context;

public class PromotionChecker {

    /**
     * Static and false at first; a value once set stays for every caller in the process until it
     * is set again.
     */
    private static boolean appOfTheDay;

    /**
     * The context is not read.
     */
    public static boolean isAppOfTheDay(Context context) {
        return appOfTheDay;
    }

    /** For tests only: the promotion the store would report. */
    public static void setAppOfTheDay(boolean promoted) {
        appOfTheDay = promoted;
    }
}
