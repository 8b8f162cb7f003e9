// Stand-in for the crash-reporting SDK's entry point (minified name), which no registry serves: it starts no kit,
// and its logger drops every message.
package d.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, i... kits) {
    }

    public static Logger f() {
        return new Logger();
    }

    public static class Logger {

        public void c(String tag, String message) {
        }
    }
}
