// Stand-in for the Crashlytics crash-reporting kit, which no registry serves as a jar: it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Writes nothing to logcat either, unlike Crashlytics, which also logs the message there.
 */
public class Crashlytics extends Kit {

    public static void log(int priority, String tag, String message) {
    }
}
