/*
 * Keeps a static table of sixteen gradient badge themes and the selected theme id, which is
 * persisted in the default SharedPreferences under "select_theme_ID". init rebuilds the table on
 * every call, restores the selection and the three BadgeStrip visibility flags, and on its first
 * call registers a DialLayout listener. That listener reloads the badge icons and refreshes every
 * theme at each layout. Icon loading needs the dial's inner size, so nothing is loaded until that
 * size is positive.
 */
package app.alarm.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garmerel.neonalarm.free.R;

import app.clock.face.BadgeStrip;
import app.dial.DialLayout;

public class ThemeManager {

    /**
     * Each item's index equals its id; getTheme and selectTheme check bounds against this length
     * of 16.
     */
    private static final BadgeItem[] themes = new BadgeItem[16];
    private static int selectedId;
    private static boolean initialized;

    private static SharedPreferences prefs;

    public static void init(Context c) {
        // Only the listener registration is guarded; the theme table and preferences below are
        // reloaded on every init.
        if (!initialized) {
            DialLayout.addListener(new DialLayout.LayoutListener() {
                @Override
                public void onLayout(Context c) {
                    loadIcons(c);
                    refreshAll();
                }
            });
            initialized = true;
        }

        // Each call replaces the items, so a BadgeItem fetched before a later init is no longer in
        // the table.
        themes[0] = new BadgeItem(0, new int[]{0xFF03215D,0xFF530F53,0xFF07071A},new float[]{0.12f, 0.35f, 0.9f}, 1.15f);
        themes[1] = new BadgeItem(1, new int[]{0xFF31134D,0xFF121224}, new float[]{0f, 0.7f}, 1.2f);
        themes[2] = new BadgeItem(2, new int[]{0xFF015C62,0xFF07264E, 0xFF011129}, new float[]{0f, 0.25f, 0.85f}, 1.2f);
        themes[3] = new BadgeItem(3, new int[]{0xFFB8560B,0xFF650149,0xFF260031}, new float[]{0f, 0.25f, 0.85f}, 1.2f);
        themes[4] = new BadgeItem(4, new int[]{0xFF021B2E,0xFF00537E,0xFF2C0045},new float[]{0.12f, 0.35f, 0.9f}, 1.2f);
        themes[5] = new BadgeItem(5, new int[]{0xFF00352E,0xFF09395A,0xFF1F0834},new float[]{0.1f, 0.35f, 0.85f}, 1.2f);
        themes[6] = new BadgeItem(6, new int[]{0xFF18003A,0xFF00909B,0xFF020052},new float[]{0.15f, 0.55f, 0.85f}, 1.6f);
        themes[7] = new BadgeItem(7, new int[]{0xFFC3783B,0xFF67003E,0xFF133167, 0xFF061333},new float[]{0.05f, 0.2f, 0.62f, 0.92f}, 1.4f);
        themes[8] = new BadgeItem(8, new int[]{0xFFA527A7, 0xFF4A39EB,0xFF08023C},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[9] = new BadgeItem(9, new int[]{0xFF2D3B77, 0xFF182C83,0xFF031048},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[10] = new BadgeItem(10, new int[]{0xFF8E5F23, 0xFF8E3C23,0xFF460504},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[11] = new BadgeItem(11, new int[]{0xFF147350, 0xFF04341B,0xFF021B10},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[12] = new BadgeItem(12, new int[]{0xFF87D9BB, 0xFF255A95, 0xFF1E023B},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[13] = new BadgeItem(13, new int[]{0xFF160757,0xFF54167B,0xFF160757},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[14] = new BadgeItem(14, new int[]{0xFF4F2C6F,0xFF2C0A4B,0xFF121224},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);
        themes[15] = new BadgeItem(15, new int[]{0xFFE1E659,0xFF95580A,0xFF141502},new float[]{0.1f, 0.45f, 0.85f}, 1.4f);

        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        // Defaults to theme 0 when nothing was selected. The stored value is not range-checked, so
        // getSelectedTheme returns null for an id outside 0 to 15.
        selectedId = prefs.getInt("select_theme_ID",0);

        BadgeStrip.setFacebookShown(prefs.getBoolean("FB_UNLOCK", false));
        BadgeStrip.setTwitterShown(prefs.getBoolean("TWITTER_UNLOCK", false));
        BadgeStrip.setGooglePlusShown(prefs.getBoolean("GPlus_UNLOCK", false));

        loadIcons(c);
        // Once the dial has its size, the rebuilt themes get their shaders here, since a layout
        // of the same size does not come again.
        if (DialLayout.getInnerSize() > 0) refreshAll();
    }

    private static void loadIcons(Context c) {
        // Returns without loading until the size is known. The icons are loaded square at half the
        // dial's inner size, for example 200 by 200 for an inner size of 400.
        if (DialLayout.getInnerSize() <= 0) return;
        if (DialLayout.getInnerSize() == 0) {
            Log.e("Chyba", "Ještě nebyla nastavena velikost témat.");
        }
        BitmapLoader.load(c, R.drawable.facebook,DialLayout.getInnerSize() /2, DialLayout.getInnerSize() /2);
        BitmapLoader.load(c, R.drawable.twitter,DialLayout.getInnerSize() /2, DialLayout.getInnerSize() /2);
        BitmapLoader.load(c, R.drawable.googleplus,DialLayout.getInnerSize() /2, DialLayout.getInnerSize() /2);
        BitmapLoader.load(c, R.drawable.lock, DialLayout.getInnerSize() /2, DialLayout.getInnerSize() /2);
    }

    public static int getSelectedId() {

        return selectedId;
    }

    public static BadgeItem[] getThemes() {

        // Returns the live array rather than a copy, so a change by one caller is seen by all.
        return themes;
    }

    private static void updateThemes() {
        // Requires all sixteen slots to be filled, as init leaves them.
        for (BadgeItem t : themes) {
            t.refresh();
        }
    }

    static void refreshAll() {
        updateThemes();
    }

    public static BadgeItem getTheme(int i) {
        if (i < themes.length && i >= 0)
        return themes[i];

        return null;
    }

    public static BadgeItem getSelectedTheme() {

        return getTheme(selectedId);
    }

    public static void selectTheme(int i) {
        if (i < themes.length && i >= 0) {
            // Out-of-range ids are ignored; a valid id is stored before the field changes.
            prefs.edit().putInt("select_theme_ID", i).apply();
            selectedId = i;
        }
    }

    public static boolean isSelected(int id) {

        return id > -1 && id < themes.length && selectedId == id ;
    }

    public static int getThemeCount() {

        // Returns a fixed 5, independent of the sixteen entries in themes.
        return 5;
    }

    public static boolean isInitialized() {

        return initialized;
    }
}
