/*
 * Queries the external audio MediaStore for id, title and duration, builds a Song from each row
 * and returns the list sorted by title. find runs the whole query again and compares Uri strings.
 */
package app.neon.core.data;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import app.alarm.ui.Song;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the device's audio files from the MediaStore. Without the storage permission the list is
 * empty.
 */
public class SoundLookup {

    /**
     * Every audio file, by title, with its length as m:ss.
     */
    public static ArrayList<Song> getSounds(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        // Without the permission the empty list is returned and no query is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return songs;
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor also gives an empty list.
        if (cursor == null)
            return songs;
        while (cursor.moveToNext()) {
            // The column indices follow the order in columns. Example: 185000 ms is 185 s, shown
            // as "3:05".
            long seconds = cursor.getLong(2) / 1000;
            songs.add(new Song(cursor.getString(1), String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60),
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))));
        }
        cursor.close();
        return songs;
    }

    /**
     * The audio file with the given Uri, or null when it is not one of the device's audio files.
     */
    public static Song find(Context context, String uri) {
        for (Song song : getSounds(context)) {
            // Compared as text, so the stored Uri has to be in the same string form; without the
            // permission nothing matches and the result is null.
            if (song.getUri().toString().equals(uri))
                return song;
        }
        return null;
    }
}
