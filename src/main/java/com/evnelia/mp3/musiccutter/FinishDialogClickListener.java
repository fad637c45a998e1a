/*
 * Dialog button handler that finishes the held edit activity, closing the editor, whichever dialog
 * or button caused the click.
 */
package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    FinishDialogClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    final RingdroidEditActivity activity;
}
