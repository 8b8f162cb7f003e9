// Stand-in for the ad SDK's banner request (minified names): it requests nothing.
package com.google.android.gms.ads.o;

public class d_2 {

    public static class a_2 {

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
