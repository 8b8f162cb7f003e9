/*
 * Keeps one fixed array of ring themes and steps through it in a circle, so the colour dialog can
 * move either way past the ends. Every lookup treats a theme's id as its array index.
 */
package app.alarm.ui;

/**
 * The alarm ring themes, by id. Theme 0 has the colours an alarm falls back to without a theme.
 */
public class ThemeRegistry {

    private static final ThemeRegistry instance = new ThemeRegistry();

    private final AlarmRingTheme[] themes = {
            new AlarmRingTheme(0, 0xFF9053FF, 0xFF58B7ED, 0xFF58B7ED, "Blue"),
            new AlarmRingTheme(1, 0xFF9053FF, 0xFF8ADFFF, 0xFF8ADFFF, "Ice"),
            new AlarmRingTheme(2, 0xFF2400FF, 0xFF004EFF, 0xFF6F9BFF, "Ocean"),
            new AlarmRingTheme(3, 0xFF24B25A, 0xFF60FF00, 0xFF60FF00, "Lime"),
            new AlarmRingTheme(4, 0xFFDE00FF, 0xFFDE00FF, 0xFFEC73FF, "Pink")
    };

    public static ThemeRegistry getInstance() {
        return instance;
    }

    /**
     * Null for an id no theme has.
     */
    public AlarmRingTheme getTheme(int id) {
        // With five themes, ids below 0 or from 5 upward give null.
        return id >= 0 && id < themes.length ? themes[id] : null;
    }

    /**
     * The theme before the given one; the first theme's previous is the last.
     */
    public AlarmRingTheme getPrevious(AlarmRingTheme theme) {
        // Adding the length keeps the sum positive before the modulo. For id 0 with five themes,
        // (0 + 5 - 1) % 5 is 4, the last theme.
        return themes[(theme.getId() + themes.length - 1) % themes.length];
    }

    /**
     * The theme after the given one; the last theme's next is the first.
     */
    public AlarmRingTheme getNext(AlarmRingTheme theme) {
        // For the last id, 4, (4 + 1) % 5 is 0, the first theme.
        return themes[(theme.getId() + 1) % themes.length];
    }
}
