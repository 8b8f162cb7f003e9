// Stand-in for the old AdMob SDK's ad, which no registry serves.
package com.google.ads;

public interface Ad {
}
