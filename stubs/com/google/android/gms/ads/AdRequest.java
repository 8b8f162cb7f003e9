// Stand-in for the ad SDK's request (minified member names): it requests nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** build */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
