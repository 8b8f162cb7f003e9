/*
 * Extends the platform's orientation listener, maps each angle reading to one of four holds and
 * passes only changes on to the listener. The last hold is kept, so repeated readings in the same
 * range are ignored.
 */
package app.clock.core.ui;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's angle into the four ways the phone can be held, and tells the listener each
 * time that changes. The screen itself stays in portrait; the views rotate their drawing instead.
 */
public class OrientationDetector extends OrientationEventListener {

    /**
     * LANDSCAPE_RIGHT is the phone turned clockwise, LANDSCAPE_LEFT counter-clockwise.
     */
    public enum Orientation {
        /**
         * The order matters, because the index computed from the angle picks from it.
         */
        PORTRAIT, LANDSCAPE_RIGHT, REVERSE_PORTRAIT, LANDSCAPE_LEFT
    }

    public interface OrientationListener {
        void onOrientationChanged(Orientation orientation);
    }

    private OrientationListener listener;
    /**
     * Null at first, so the first known reading is always reported.
     */
    private Orientation orientation;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setOnOrientationChangedListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * The angle is 0 upright and grows clockwise; each orientation takes the 90 degrees around its
     * own angle.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        // The platform reports unknown when the phone lies nearly flat; the last hold then stays.
        if (degrees == ORIENTATION_UNKNOWN) return;
        // Example: 350 gives (395 / 90) % 4 = 0, PORTRAIT; 80 gives 1, LANDSCAPE_RIGHT; 135 gives
        // 2. Exactly 45 already counts as LANDSCAPE_RIGHT.
        Orientation current = Orientation.values()[((degrees + 45) / 90) % 4];
        if (current == orientation) return;
        orientation = current;
        if (listener != null) listener.onOrientationChanged(current);
    }
}
