/*
 * Dialog button handler with an empty body; pressing its button runs no code of this program.
 */
package com.evnelia.mp3.musiccutter;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final RingdroidSelectActivity activity;
}
