// Stand-in for the ad SDK's banner view (minified names): an empty view that loads and shows no ad and calls nothing back.
package com.google.android.gms.ads.o;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class e extends View {

    public e(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... sizes) {
    }

    /** loadAd */
    public void a(d_2 request) {
    }

    /** destroy */
    public void a() {
    }

    /** pause */
    public void b() {
    }

    /** resume */
    public void c() {
    }
}
