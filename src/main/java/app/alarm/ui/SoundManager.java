/*
 * Sets up one static SoundPool of up to six streams and preloads the interface sounds, mapping
 * each raw resource id to the sample id the pool returns. The play methods look up that sample id
 * and play it. init must run before any play method, and later calls to init do nothing.
 */
package app.alarm.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

import com.garmerel.neonalarm.free.R;

public class SoundManager {

    private static final SparseArray<Integer> sounds = new SparseArray<>();
    private static SoundPool soundPool;

    private static boolean loaded = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void init(Context c) {
        if (loaded) return;
        // Uses SoundPool.Builder on Lollipop and later, and the older constructor on the music
        // stream before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            soundPool = new SoundPool.Builder().setMaxStreams(6).build();
        } else {
            soundPool=new SoundPool(6, AudioManager.STREAM_MUSIC,0);
        }
        sounds.put(R.raw.click_active_alarm, soundPool.load(c, R.raw.click_active_alarm,1));
        sounds.put(R.raw.change_edit_iten_2, soundPool.load(c, R.raw.change_edit_iten_2,1));
        sounds.put(R.raw.click_active_alarm, soundPool.load(c, R.raw.click_active_alarm,1));
        sounds.put(R.raw.edit_cancle, soundPool.load(c, R.raw.edit_cancle,1));
        sounds.put(R.raw.night_mode_2, soundPool.load(c, R.raw.night_mode_2,1));

        loaded = true;
    }

    public static void playCancel() {
            play(R.raw.edit_cancle);
    }

    public static void playChange() {
            play(R.raw.change_edit_iten_2);
    }

    public static void playNight() {
            play(R.raw.night_mode_2);
    }

    public static void playClick() {
            play(R.raw.click_active_alarm);
    }

    private static void play(int id) {
        if (soundPool == null) throw new NullPointerException("SoundPool is null. SoundManager is maybe not inited.");
        // A resource that was never loaded is skipped silently, since a lookup miss returns -1.
        if (sounds.get(id, -1) == -1) return;

        // Plays at full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(sounds.get(id),1,1,1,0,1f);
    }

}
