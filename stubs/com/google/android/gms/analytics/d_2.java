// Stand-in for the analytics entry point under its minified name: it records and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class d_2 extends GoogleAnalytics {

    /** getInstance */
    public static d_2 a(Context context) {
        return new d_2();
    }

    /** newTracker */
    @Override
    public j b(String trackingId) {
        return new j();
    }
}
