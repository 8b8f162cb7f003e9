// Stand-in for the crash-reporting SDK's entry point, which no registry serves: it starts no kit,
// and its logger drops every message.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }

    public static Logger getLogger() {
        return new Logger();
    }

    public static class Logger {

        public void e(String tag, String message) {
        }
    }
}
