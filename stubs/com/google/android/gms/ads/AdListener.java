// Stand-in for the ad SDK's listener; no stand-in ad ever calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
