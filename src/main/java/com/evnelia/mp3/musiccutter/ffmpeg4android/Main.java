/*
 * Shows a start screen with three buttons, each opening one of the ffmpeg screens through its
 * listener, plus an information dialog that the user dismisses with OK. startVKActivity builds the
 * Intent those listeners rely on, filling in the extras the merge screen reads.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.model.AudioItem;

import java.util.ArrayList;

// Opens the three ffmpeg screens.
public class Main extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_main);
        findViewById(R.id.merge_demo).setOnClickListener(new OpenMergeFileListener(this));
        findViewById(R.id.progress_demo).setOnClickListener(new OpenProgressBarListener(this));
        findViewById(R.id.notification_demo).setOnClickListener(new OpenProgressNotificationListener(this));
        // Opened on every creation, including when the activity is recreated.
        new AlertDialog.Builder(this)
                .setMessage(R.string.ffmpeg_main_info)
                .setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
                .show();
    }

    // MergeFileActivity needs "data" and "extension"; from here it opens with no files.
    void startVKActivity(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        // The empty list is passed as a Serializable extra under "data".
        intent.putExtra("data", new ArrayList<AudioItem>());
        intent.putExtra("extension", "");
        startActivity(intent);
    }
}
