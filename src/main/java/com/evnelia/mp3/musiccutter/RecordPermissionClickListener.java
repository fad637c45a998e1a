/*
 * Opens the recorder editor when RECORD_AUDIO is granted, and otherwise asks for it.
 */
package com.evnelia.mp3.musiccutter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;

final class RecordPermissionClickListener implements View.OnClickListener {

    final RingdroidSelectActivity activity;

    RecordPermissionClickListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        boolean hasPermission = true;
        // Below Android M the permission is granted at install time, so hasPermission stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = ActivityCompat.checkSelfPermission(this.activity,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermission) {
            this.activity.openEditorForRecord();
        } else {
            // 151 is passed as the request code, which the activity's permission-result callback
            // receives.
            ActivityCompat.requestPermissions(this.activity, new String[]{
                    Manifest.permission.RECORD_AUDIO
            }, 151);
        }
    }
}
