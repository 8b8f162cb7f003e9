/*
 * Shows the sounds from SoundLookup in a list that filters as the user types. Tapping a row
 * returns that sound's URI to the caller through setResult(RESULT_OK) and finishes the activity.
 * If read access to external storage is missing, it is requested. Because the list is built before
 * the answer arrives, a grant makes the sounds be read again and added to the adapter.
 */
package com.garmerel.neonalarm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.alarm.ui.Song;
import app.neon.core.data.SoundLookup;
import app.songlist.SongListAdapter;

import com.crashlytics.android.Crashlytics;
import com.garmerel.neonalarm.free.R;

import io.fabric.sdk.android.Fabric;

public class SelectSoundActivity extends Activity {

    private SongListAdapter songAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_select_sound);

        // Ask for the storage permission if it is not granted yet.
        if (ContextCompat.checkSelfPermission(SelectSoundActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the list below is built immediately, possibly before
            // storage access exists.
            requestStoragePermission();
        }

        ListView songListView = findViewById(R.id.songListView);
        songAdapter = new SongListAdapter(this, SoundLookup.getSounds(getApplicationContext()));
        songListView.setAdapter(songAdapter);
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller gets the chosen sound as the data URI of the result Intent, not as an
                // extra.
                data.setData(((Song) songAdapter.getItem(position)).getUri());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        TextView songListSearchTextView = findViewById(R.id.songListSearchTextView);
        songListSearchTextView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the full current text to the adapter's filter on every change, so the
                // list always matches the whole field.
                songAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // 2000 is the code used in requestStoragePermission; results for any other code go to the
        // superclass.
        if (requestCode == 2000) {
            // Exactly one permission was requested, so one result is expected; an empty array
            // counts as a denial and shows the toast.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The list was read before the grant, so it is read again now.
                songAdapter.addAll(SoundLookup.getSounds(getApplicationContext()));
            } else {
                Toast.makeText(this, "Sorry MP3 not currently work because does not have required permission.", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(SelectSoundActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                2000);
    }
}
