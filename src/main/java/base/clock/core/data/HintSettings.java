/*
 * One enum constant per hint, each holding its SharedPreferences key. setShown writes false under
 * the constant's own key. isShown reads whatever key it is given, and a key never written counts
 * as not shown.
 */
package base.clock.core.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Which gesture hints the user has already gone through, kept in the default SharedPreferences. A
 * hint's key holds true while the hint is still to be shown.
 */
public class HintSettings {

    public enum Hint {
        DAY_DREAM("daydream_first_run");

        private final String key;

        Hint(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }

        public boolean isShown(Context context, String key) {
            return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }

        public void setShown(Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).apply();
        }
    }
}
