package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Dialog button handler that makes the saved file the default notification sound and then closes
 * the editor.
 */
final class SetDefaultRingtoneClickListener implements DialogInterface.OnClickListener {
    SetDefaultRingtoneClickListener(RingdroidEditActivity ringdroideditactivity, Uri uri) {
        activity = ringdroideditactivity;
        ringtoneUri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
        activity.finish();
    }

    final RingdroidEditActivity activity;
    private final Uri ringtoneUri;
}
