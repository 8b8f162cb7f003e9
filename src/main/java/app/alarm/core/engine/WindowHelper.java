/*
 * Readies the wake-up screen's window before its layout is inflated: full screen through the
 * clock's shared window settings, then a black window background.
 */
package app.alarm.core.engine;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.clock.core.data.AppState;

/**
 * Prepares the wake-up screen's window before its layout is inflated.
 */
public class WindowHelper {

    /**
     * Full screen, with no title bar and no status bar, as the main screen.
     */
    public static void setUpWindow(Activity activity) {
        // Android accepts a window feature request only before the content view is set, so this
        // call must come before the layout is inflated.
        AppState.apply(activity);
    }

    /**
     * A black window behind the clock, which shows where the swiped clock uncovers it.
     */
    public static void setUpTheme(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
