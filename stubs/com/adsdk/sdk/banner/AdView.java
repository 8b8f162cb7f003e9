// Stand-in for the AdSdk ad SDK's banner, which no registry serves: it shows nothing.
package com.adsdk.sdk.banner;

public class AdView {

    public void release() {
    }
}
