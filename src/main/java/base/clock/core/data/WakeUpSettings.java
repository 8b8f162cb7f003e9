/*
 * Global is initialized only when it is not already, while ThemeManager.init runs on every call.
 */
package base.clock.core.data;

import android.content.Context;

import app.alarm.ui.ThemeManager;
import app.dial.Global;

/**
 * Loads what the wake-up screen draws with: the device values of the dial layout and the chosen
 * background theme.
 */
public class WakeUpSettings {

    public static void load(Context context) {
        if (!Global.isInitialized()) Global.init(context);
        ThemeManager.init(context);
    }
}
