// Stand-in for the minified NotificationCompat that no served jar holds: its builder hands on to the
// real androidx.core NotificationCompat.Builder, so a real Notification comes out.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class h {

    /** NotificationCompat.Builder */
    public static class c_2 {

        private final NotificationCompat.Builder builder;

        public c_2(Context context, String channelId) {
            builder = new NotificationCompat.Builder(context, channelId);
        }

        /** setSmallIcon */
        public c_2 b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public c_2 b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public c_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public c_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
