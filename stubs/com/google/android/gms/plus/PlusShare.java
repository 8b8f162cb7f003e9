// Stand-in for the Google+ share helper, which no registry serves: its builder makes an ordinary
// Android share intent with the text and link, which any sharing app can take.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        private String text = "";
        private Uri link;

        public Builder(Activity activity) {
        }

        /** The call to action's link is shared as well. */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            // The label and deep-link id are dropped, though the real builder sends them with the
            // post.
            link = uri;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            link = uri;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Intent getIntent() {
            return intent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
        }
    }
}
