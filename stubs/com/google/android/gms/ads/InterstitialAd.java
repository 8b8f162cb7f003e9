// Stand-in for the ad SDK's interstitial (minified member names): it loads nothing, so it never shows and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(AdListener listener) {
    }

    /** loadAd */
    public void a(AdRequest request) {
    }

    /** show */
    public void b() {
    }
}
