// Stand-in for the old AdMob SDK's ad request, which no registry serves: it requests nothing.
package com.google.ads;

import android.location.Location;

public class AdRequest {

    public enum ErrorCode {
    }

    public AdRequest setLocation(Location location) {
        return this;
    }
}
