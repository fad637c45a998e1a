/*
 * Dialog button handler that passes the confirmation to the static
 * RingdroidSelectActivity.onDeleteConfirmed with the held activity; the dialog and the button
 * pressed are not looked at.
 */
package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    DeleteConfirmListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingdroidSelectActivity.onDeleteConfirmed(activity);
    }

    final RingdroidSelectActivity activity;
}
