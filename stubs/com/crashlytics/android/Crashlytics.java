// Stand-in for the Crashlytics crash-reporting kit, which no registry serves as a jar: it reports nothing.
package com.crashlytics.android;

import d.a.a.a.i;

public class Crashlytics extends i {

    public static void log(int priority, String tag, String message) {
    }
}
