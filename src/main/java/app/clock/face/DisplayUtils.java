/*
 * Multiplies dp by the system display density, so 10 dp at a density of 2.75 gives 27.5 pixels.
 */
package app.clock.face;

import android.content.res.Resources;

/**
 * Converts the display's density-independent sizes.
 */
public class DisplayUtils {

    public static float toPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
