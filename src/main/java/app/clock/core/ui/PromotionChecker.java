// Stand-in for the store's "app of the day" promotion service, which can't be had here: it always answers that no promotion runs.
package app.clock.core.ui;

import android.content.Context;

public class PromotionChecker {

    public static boolean isAppOfTheDay(Context context) {
        return false;
    }
}
