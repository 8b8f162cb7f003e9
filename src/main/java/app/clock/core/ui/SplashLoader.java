/*
 * Runs AlarmStore's load on a background thread and then calls the callback on the UI thread, so
 * the splash moves on only after the alarms are loaded.
 */
package app.clock.core.ui;

import android.app.Activity;
import android.os.AsyncTask;

import app.dial.AlarmStore;

/**
 * Loads the stored alarms in the background while the splash screen shows, then calls back on the
 * UI thread.
 */
public class SplashLoader extends AsyncTask<Activity, Void, Void> {

    public interface Callback {
        void onLoaded();
    }

    private final Callback callback;

    public SplashLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Activity... activities) {
        // Only the first argument is used, so execute must be given at least one activity.
        AlarmStore.getInstance().load(activities[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onLoaded();
    }
}
