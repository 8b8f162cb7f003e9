// Stand-in for the ad SDK's banner sizes (minified member names).
package com.google.android.gms.ads;

public class AdSize {

    /** The banner size the main screen asks for. */
    public static final AdSize g = new AdSize();
}
