// Stand-in for the analytics event builder (minified names): it collects the event's fields into a map that is never sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<String, String> fields = new HashMap<>();

    /** setCategory */
    public e b(String category) {
        fields.put("category", category);
        return this;
    }

    /** setAction */
    public e a(String action) {
        fields.put("action", action);
        return this;
    }

    /** setLabel */
    public e c(String label) {
        fields.put("label", label);
        return this;
    }

    /** setValue */
    public e a(long value) {
        fields.put("value", String.valueOf(value));
        return this;
    }

        /** build */
    public Map<String, String> a() {
        return fields;
    }
}
