/*
 * Holds one audio file's title, length text and content Uri, all fixed at construction;
 * SoundLookup builds these and matches them by the Uri's string form.
 */
package app.alarm.ui;

import android.net.Uri;

/**
 * One sound file on the device: its title, its length as text and the Uri an alarm stores as its
 * song.
 */
public class Song {

    private final String title;
    private final String length;
    private final Uri uri;

    public Song(String title, String length, Uri uri) {
        this.title = title;
        this.length = length;
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public String getLength() {
        return length;
    }

    public Uri getUri() {
        return uri;
    }
}
