// Stand-in for the support library's wakeful broadcast receiver (minified names), which no registry
// serves under these names: it starts the service for real and holds a partial wake lock until the
// service says it is done.
package b.i.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class a_2 extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "b.i.a.wakelockid";

    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();

    private static int nextId = 1;

    /** startWakefulService: starts the service and holds a wake lock for it (up to a minute). */
    public static ComponentName a(Context context, Intent intent) {
        synchronized (wakeLocks) {
            int id = nextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName started = context.startService(intent);
            if (started == null) return null;
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + started.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(60 * 1000);
            wakeLocks.put(id, wakeLock);
            return started;
        }
    }

    /** completeWakefulIntent: releases the wake lock the intent was started with. */
    public static boolean a(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) return false;
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.get(id);
            if (wakeLock == null) return true;
            wakeLock.release();
            wakeLocks.remove(id);
            return true;
        }
    }
}
