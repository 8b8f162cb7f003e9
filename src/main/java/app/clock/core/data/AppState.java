/*
 * Gathers the start-up calls into setup, which runs once per start, and the full-screen window
 * settings into apply, which must run before a screen sets its content.
 */
package app.clock.core.data;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import app.alarm.ui.ThemeManager;
import app.dial.Global;
import app.neon.core.util.PreferenceUtil;

/**
 * The app-wide state every screen reads, set up once per start before any layout is inflated.
 */
public class AppState {

    /**
     * Initialises the settings, the device values and the background themes, and counts the start.
     */
    public static void setup(Context context) {
        PreferenceUtil.init(context);
        // Each call of setup counts another start, so setup belongs once per start, not once per
        // screen.
        PreferenceUtil.countLaunch();
        Global.init(context);
        ThemeManager.init(context);
    }

    /**
     * The clock fills the whole screen, with no title bar and no status bar.
     */
    public static void apply(Activity activity) {
        // Android accepts a window feature request only before the content view is set and throws
        // otherwise.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
