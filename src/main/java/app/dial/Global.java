/*
 * Reads the status bar's height from the platform's own dimension resource in init and keeps it
 * statically, with a flag other code can check. Mirroring is fixed off.
 */
package app.dial;

import android.content.Context;
import android.content.res.Resources;

/**
 * Device values the dial layout reads. The border is the status bar's height: the screen's height
 * changes by that much when the bar comes and goes, and the layout ignores such changes.
 */
public class Global {

    private static boolean initialized;
    private static int border;

    public static void init(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such resource, and the border is then 0.
        border = id > 0 ? res.getDimensionPixelSize(id) : 0;
        initialized = true;
    }

    public static boolean isInitialized() {
        // False until init has run; before that the border reads 0.
        return initialized;
    }

    public static int getBorder() {
        return border;
    }

    /**
     * No setting mirrors the touch zones, so they keep their default shape.
     */
    public static boolean isMirrored() {
        return false;
    }
}
