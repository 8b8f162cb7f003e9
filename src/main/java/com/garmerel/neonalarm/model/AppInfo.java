/*
 * Answers free-or-pro questions from a static application context: isPro asks Billing whether
 * premium was bought and isFree is its negation. init must run before any other call, because
 * every method reads that context.
 */
package com.garmerel.neonalarm.model;

import android.content.Context;

import app.clock.core.data.Billing;
import app.neon.core.util.PreferenceUtil;

/**
 * Free or pro, for the older screens. Pro is premium bought (Billing); everything else is free.
 * A build that is not the free one but has no purchase is a warez copy: it stays free and the
 * warez listener is told.
 */
public class AppInfo {

    public interface OnWarezDetectListener {
        void OnWarezDetect();
    }

    private static Context context;

    public static void init(Context context) {
        AppInfo.context = context.getApplicationContext();
    }

    public static boolean isPro() {
        return Billing.getInstance().isPremium(context);
    }

    public static boolean isFree() {
        return !isPro();
    }

    public static void setOnWarezDetectListener(OnWarezDetectListener listener) {
        // The listener is called at most once, during this call, and is not kept, so a purchase or
        // build change afterwards never reaches it.
        if (!PreferenceUtil.isFreeVersion(context) && !isPro()) listener.OnWarezDetect();
    }
}
