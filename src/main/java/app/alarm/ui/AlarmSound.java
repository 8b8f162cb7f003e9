/*
 * Builds a MediaPlayer on the first start and keeps it across pauses, dropping it only on stop or
 * when it cannot be prepared. During a gentle start, a Runnable on the main looper raises the
 * volume every half second. Every start, pause or stop removes that Runnable first, so at most one
 * chain runs. The volume setting passes through a logarithmic curve before it reaches the player.
 */
package app.alarm.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Plays an alarm's sound through the alarm stream at the alarm's volume, repeated or once as the
 * alarm says. With a gentle rise, the sound starts silent and reaches its volume after the alarm's
 * gentle seconds. Pause keeps the place; stop releases the player, and start plays anew.
 */
public class AlarmSound {

    private static final int RISE_STEP_MS = 500;

    private final Context context;
    private final Alarm alarm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * Set when the current player was prepared; the rise measures its progress from here, and
     * resuming does not reset it.
     */
    private long riseStart;

    private final Runnable rise = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            // Example: with 10 gentle seconds and 5 s since riseStart, part is 0.5 and the player
            // gets half the gain. At 10 s or later part stays 1 and no further step is posted.
            float part = Math.min(1f, (System.currentTimeMillis() - riseStart) / (alarm.getGentleOf() * 1000f));
            setVolume(getGain() * part);
            if (part < 1f) handler.postDelayed(this, RISE_STEP_MS);
        }
    };

    public AlarmSound(Context context, Alarm alarm) {
        this.context = context;
        this.alarm = alarm;
    }

    /**
     * The player's gain for the alarm's volume of 0 to 100, on a logarithmic scale.
     */
    private float getGain() {
        int volume = Math.max(0, Math.min(99, alarm.getVolume()));
        // Clamping to 99 keeps log away from 0. Volume 0 gives gain 0, volume 90 gives 1 - log 10
        // / log 100 = 0.5, and volume 99 or more gives 1.
        return (float) (1 - Math.log(100 - volume) / Math.log(100));
    }

    private void setVolume(float gain) {
        player.setVolume(gain, gain);
    }

    public void start(Context context) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            try {
                String song = alarm.getSong();
                // A null or empty song plays the device's default alarm sound.
                Uri uri = song == null || song.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(song);
                player.setDataSource(context, uri);
                player.setLooping(alarm.isSongRepetition());
                player.prepare();
            } catch (IOException | RuntimeException e) {
                Log.e("Neon Alarm Clock", "Alarm sound can not be played.", e);
                player.release();
                player = null;
                return;
            }
            riseStart = System.currentTimeMillis();
        }
        if (alarm.getGentleOf() > 0) {
            // a resumed sound goes on rising from where it was
            handler.removeCallbacks(rise);
            // Running one step now sets the volume before playback begins, so the sound does not
            // start at full volume.
            rise.run();
        } else {
            setVolume(getGain());
        }
        player.start();
    }

    public void pause() {
        handler.removeCallbacks(rise);
        // A player that is not playing is not paused again.
        if (player != null && player.isPlaying()) player.pause();
    }

    public void stop() {
        handler.removeCallbacks(rise);
        if (player != null) {
            // Released and cleared, so the next start builds a new player and plays from the
            // beginning with a fresh rise.
            player.stop();
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
