/*
 * A single eager instance sets up the shared preference helper and then the alarm store, giving
 * the store the application context rather than the caller's.
 */
package core.app.common.setup;

import android.content.Context;

import app.dial.AlarmStore;
import app.neon.core.util.PreferenceUtil;

/**
 * Sets up the state the whole app shares, for whichever part starts the process first.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        PreferenceUtil.init(context);
        AlarmStore.getInstance().init(context.getApplicationContext());
    }
}
