/*
 * Caches once, in init, whether sound picking is limited to the system picker, which is true
 * exactly for the free build; isSystemPickerOnly answers from that cache and gives false before
 * init has run.
 */
package app.neon.core.data;

import android.content.Context;

import app.neon.core.util.PreferenceUtil;

/**
 * Which ways of picking an alarm sound the app offers: the free version offers only the system's
 * ringtone picker, the full version also the device's audio files.
 */
public class SoundSupport {

    private static boolean systemPickerOnly;

    public static void init(Context context) {
        systemPickerOnly = PreferenceUtil.isFreeVersion(context);
    }

    public static boolean isSystemPickerOnly(Context context) {
        return systemPickerOnly;
    }
}
