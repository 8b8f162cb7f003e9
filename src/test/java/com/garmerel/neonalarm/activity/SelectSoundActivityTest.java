/*
 * Robolectric tests of the sound picker. A content provider registered under the media authority
 * answers every query with three fixed rows, so the activity lists them whatever it asks. One test
 * checks search filtering and the result returned on a tap; the other checks the permission
 * request and the list that fills once access is granted.
 */
package com.garmerel.neonalarm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.garmerel.neonalarm.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectSoundActivityTest {

    /** Stands in for the MediaStore's provider: three audio files. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored, so any narrowing of the list is the
            // activity's own. Each row must have as many values as the projection has columns, or
            // addRow throws.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{1, "Morning Bells", 61000});
            // Id 2, Rain, is the row the search narrows to, and its id ends the returned URI.
            rows.addRow(new Object[]{2, "Rain", 5000});
            rows.addRow(new Object[]{3, "Sunrise", 125000});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void media() {
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static void grant() {
        // Without this grant the activity asks for the permission instead of reading the media.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The device's audio is listed, typing narrows the list, and the tapped sound goes back to the
     * caller.
     */
    @Test
    public void typingNarrowsTheListAndTheTappedSoundIsReturned() throws Exception {
        grant();
        SelectSoundActivity activity = Robolectric.setupActivity(SelectSoundActivity.class);
        ListView list = activity.findViewById(R.id.songListView);
        // All three rows are listed while no search text is set.
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.songListSearchTextView)).setText("RAI");
        // The filter runs on its own thread and hands its result to the main thread.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 of the filtered adapter is clicked, so the result must carry the filtered
        // row's id and not the first row of all three.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The external audio collection's URI with the tapped row's id 2 appended.
        assertEquals("content://media/external/audio/media/2", shadowOf(activity).getResultIntent().getData().toString());
    }

    /**
     * Without the permission the screen asks for it and lists nothing; the grant fills the list.
     */
    @Test
    public void theGrantFillsTheList() {
        SelectSoundActivity activity = Robolectric.setupActivity(SelectSoundActivity.class);
        ListView list = activity.findViewById(R.id.songListView);
        // 2000 is the request code the activity uses; the test passes it back to
        // onRequestPermissionsResult below.
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, list.getAdapter().getCount());

        // Granted in the shadow first, so a permission check made while handling the result finds
        // it.
        grant();
        activity.onRequestPermissionsResult(2000, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The list fills straight from the callback, without the activity being restarted.
        assertEquals(3, list.getAdapter().getCount());
    }
}
