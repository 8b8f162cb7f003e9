// Stand-in for the old AdMob SDK's banner size, which no registry serves.
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
