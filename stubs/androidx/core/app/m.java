// Stand-in for the minified TaskStackBuilder that no served jar holds: it hands on to the real
// androidx.core TaskStackBuilder, so a real PendingIntent comes out.
package androidx.core.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class m {

    private final TaskStackBuilder builder;

    private m(TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** create */
    public static m a(Context context) {
        return new m(TaskStackBuilder.create(context));
    }

    /** addParentStack */
    public m a(Class<? extends Activity> activity) {
        builder.addParentStack(activity);
        return this;
    }

    /** addNextIntent */
    public m a(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    /** getPendingIntent */
    public PendingIntent a(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
