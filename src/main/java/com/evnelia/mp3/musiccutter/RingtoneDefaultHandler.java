package com.evnelia.mp3.musiccutter;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles the choice made after saving, read from message.arg1 as a button id.
 */
final class RingtoneDefaultHandler extends Handler {
    RingtoneDefaultHandler(RingdroidEditActivity ringdroideditactivity, Uri uri) {
        activity = ringdroideditactivity;
        ringtoneUri = uri;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.arg1) {
        // Sets the file as the default ringtone and confirms with a short toast. It then falls
        // through and finishes.
        case R.id.button_make_default:
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            Toast.makeText(activity, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
            // falls through: finish once the default ringtone is set
        default:
            // Any id that is not matched also closes the editor.
            activity.finish();
            return;

        // Assigning the file to a contact does not finish the activity.
        case R.id.button_choose_contact:
            RingdroidEditActivity.assignToContact(activity, ringtoneUri);
            return;
        }
    }

    final RingdroidEditActivity activity;
    private final Uri ringtoneUri;
}
