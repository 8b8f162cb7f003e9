/*
 * Holds one ring theme's id, three colours and name, all fixed at construction; the glow colour is
 * the end colour, so the two always match.
 */
package app.alarm.ui;

/**
 * The colours of one alarm's ring: its gradient runs from the start to the end colour, it glows in
 * the end colour, and its text takes the text colour. The name labels it in the colour dialog.
 */
public class AlarmRingTheme {

    /**
     * ThemeRegistry uses this id as an index into its array, so it has to equal the theme's place
     * there.
     */
    private final int id;
    private final int startColor;
    private final int endColor;
    private final int textColor;
    private final String name;

    public AlarmRingTheme(int id, int startColor, int endColor, int textColor, String name) {
        this.id = id;
        this.startColor = startColor;
        this.endColor = endColor;
        this.textColor = textColor;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGlowColor() {
        return endColor;
    }

    public String getName() {
        return name;
    }
}
