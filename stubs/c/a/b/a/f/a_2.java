// Stand-in for the Google+ share helper (minified names), which no registry serves: its builder
// makes an ordinary Android share intent with the text and link, which any sharing app can take.
package c.a.b.a.f;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class a_2 {

    /** PlusShare.Builder */
    public static class a_3 {

        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        private String text = "";
        private Uri link;

        public a_3(Activity activity) {
        }

        /** addCallToAction: the call to action's link is shared as well */
        public a_3 a(String label, Uri uri, String deepLinkId) {
            link = uri;
            return this;
        }

        /** setContentUrl */
        public a_3 a(Uri uri) {
            link = uri;
            return this;
        }

        /** setText */
        public a_3 a(String text) {
            this.text = text;
            return this;
        }

        /** getIntent */
        public Intent a() {
            return intent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
        }
    }
}
