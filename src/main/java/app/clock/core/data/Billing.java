// Stand-in for the in-app billing service, which can't be had here: it always answers unpaid.
package app.clock.core.data;

import android.content.Context;

public class Billing {

    /**
     * A single instance, made when the class loads and shared by every caller.
     */
    private static final Billing instance = new Billing();

    public static Billing getInstance() {
        return instance;
    }

    /**
     * The context is not read, so the answer is the same everywhere.
     */
    public boolean isPremium(Context context) {
        return false;
    }
}
