// Stand-in for the ad SDK's listener (minified member names); no stand-in ad ever calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** onAdLoaded */
    public void d() {
    }
}
