// Stand-in for the crash-reporting SDK's entry point (minified name), which no registry serves: it starts no kit.
package d.a.a.a;

import android.content.Context;

public class c_2 {

    public static void a(Context context, i... kits) {
    }
}
