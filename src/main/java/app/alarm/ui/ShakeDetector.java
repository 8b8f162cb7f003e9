/*
 * Reduces each accelerometer reading to its movement beyond gravity. Strong movement adds to the
 * shake level, quiet readings drain it by 2 down to 0, and the listener hears each change. Quiet
 * readings also feed the flip check, which remembers a face-up rest until a face-down rest
 * follows. Both listeners are optional and can be set at any time.
 */
package app.alarm.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer while an alarm rings. Shaking raises a level, in percent, that falls
 * back while the phone is still; past 100 the shake is complete. Turning the phone from face up to
 * face down is a flip.
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake(float level);
    }

    public interface FlipListener {
        void onFlip(boolean faceDown);
    }

    /**
     * Movement beyond gravity, in m/s², below which the phone counts as still.
     */
    private static final float SHAKE_THRESHOLD = 3f;

    /**
     * Gravity along the screen's axis beyond which the phone lies face up or face down.
     */
    private static final float FLAT = 7f;

    private ShakeListener shakeListener;
    private FlipListener flipListener;
    private float level;
    /**
     * Set by a face-up rest and cleared by the flip, so each flip needs a new face-up rest before
     * it.
     */
    private boolean faceUp;
    private boolean stopped;

    public void setShakeListener(ShakeListener listener) {
        shakeListener = listener;
    }

    public void setFlipListener(FlipListener listener) {
        flipListener = listener;
    }

    /**
     * No more levels or flips are reported.
     */
    public void stop() {
        stopped = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (stopped || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];

        // Example: a reading of magnitude 15 gives a force of about 5.2, above the threshold, so
        // the level rises by about 5.2. A phone lying still reads about 9.81, so its force is near
        // 0.
        float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        float newLevel = force > SHAKE_THRESHOLD ? level + force : Math.max(0f, level - 2f);
        if (newLevel != level) {
            level = newLevel;
            // Called only when the level changed, so a still phone at level 0 causes no calls.
            if (shakeListener != null) shakeListener.onShake(level);
        }

        // only a phone at rest lies face up or face down
        if (force > SHAKE_THRESHOLD) return;
        if (z > FLAT) {
            faceUp = true;
        } else if (z < -FLAT && faceUp) {
            faceUp = false;
            // Only face up to face down is reported, so the argument is always true.
            if (flipListener != null) flipListener.onFlip(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
