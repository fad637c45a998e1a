/*
 * Dialog button handler that dismisses the dialog it belongs to, whichever button was pressed; the
 * held list activity is not touched.
 */
package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final RingdroidSelectActivity activity;
}
