package com.evnelia.mp3.musiccutter;

import android.os.Handler;
import android.os.Message;

/**
 * Receives load progress. arg1 holds the percent, and obj must be a CharSequence or the cast
 * throws.
 */
final class ProgressMessageHandler extends Handler {
    ProgressMessageHandler(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void handleMessage(Message message) {
        CharSequence charsequence = (CharSequence)message.obj;
        activity.progressPercent = message.arg1;
        RingdroidEditActivity.setProgressText(activity, charsequence);
    }

    final RingdroidEditActivity activity;
}
