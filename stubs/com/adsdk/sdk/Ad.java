// Stand-in for the AdSdk ad SDK's ad, which no registry serves.
package com.adsdk.sdk;

public interface Ad {
}
