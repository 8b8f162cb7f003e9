/*
 * Wraps one background theme's colours, stops and radius factor, and builds radial gradients from
 * them. One gradient is cached for the badge, sized by the dial's inner size, and callers can ask
 * for fresh ones for any area. Selection is not stored here; it is asked of ThemeManager by id.
 */
package app.alarm.ui;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import app.dial.DialLayout;

/**
 * One background theme: a radial gradient of its colours, shown on its badge in the strip and,
 * once selected, behind the whole screen. The factor scales the gradient's radius.
 */
public class BadgeItem {

    private final int id;
    private final int[] colors;
    private final float[] stops;
    private final float factor;
    /**
     * Null until refresh first runs, and it keeps its old size until refresh runs again.
     */
    private Shader shader;

    public BadgeItem(int id, int[] colors, float[] stops, float factor) {
        this.id = id;
        this.colors = colors;
        this.stops = stops;
        this.factor = factor;
    }

    public int getIndex() {
        return id;
    }

    public boolean isSelected() {
        return ThemeManager.isSelected(id);
    }

    public int[] getColors() {
        return colors;
    }

    public Shader getShader() {
        return shader;
    }

    /**
     * Rebuilds the badge's gradient for the current badge size.
     */
    public void refresh() {
        float size = DialLayout.getInnerSize();
        // Example: an inner size of 200 centres the gradient at (100, 100) with radius 100 times
        // the factor.
        shader = createShader(size / 2, size / 2, size);
    }

    /**
     * The theme's gradient centred on (x, y) over an area of the given size.
     */
    public Shader createShader(float x, float y, float size) {
        // The radius is half the size times the factor, so a factor of 1 reaches the area's edge;
        // beyond the radius the last colour continues (CLAMP).
        return new RadialGradient(x, y, size / 2 * factor, colors, stops, Shader.TileMode.CLAMP);
    }
}
