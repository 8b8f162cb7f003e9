// Stand-in for the AdSdk ad SDK's interstitial manager, which no registry serves: it never has an ad.
package com.adsdk.sdk;

public class AdManager {

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }

    public void release() {
    }
}
