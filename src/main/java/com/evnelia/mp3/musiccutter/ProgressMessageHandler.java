package com.evnelia.mp3.musiccutter;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the save dialog's reply and starts the save. obj holds the file name and must be a
 * CharSequence or the cast throws; arg1 holds the kind chosen.
 */
final class ProgressMessageHandler extends Handler {
    ProgressMessageHandler(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void handleMessage(Message message) {
        CharSequence newTitle = (CharSequence)message.obj;
        activity.newFileKind = message.arg1;
        RingdroidEditActivity.saveSelection(activity, newTitle);
    }

    final RingdroidEditActivity activity;
}
