// Stand-in for the analytics SDK (minified member names), which no registry serves as a jar: it records and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /** getInstance */
    public static GoogleAnalytics a(Context context) {
        return new GoogleAnalytics();
    }

    /** setLocalDispatchPeriod */
    public void a(int seconds) {
    }

    /** newTracker */
    public Tracker b(String trackingId) {
        return new Tracker();
    }
}
