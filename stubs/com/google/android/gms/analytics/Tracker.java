// Stand-in for the analytics tracker (minified member names): it records and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void a(boolean enable) {
    }

    public void b(boolean enable) {
    }

    public void c(boolean enable) {
    }

    /** send */
    public void a(Map<String, String> hit) {
    }
}
