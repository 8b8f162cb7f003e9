// Stand-in for the ad SDK's size constants (minified names).
package com.google.android.gms.ads;

public class e {

    /** The banner size the settings screen asks for. */
    public static final AdSize m = new AdSize();
}
