// Stand-in for the ad SDK's banner sizes.
package com.google.android.gms.ads;

public class AdSize {

    /** The banner size the main and settings screens ask for. */
    public static final AdSize SMART_BANNER = new AdSize();
}
