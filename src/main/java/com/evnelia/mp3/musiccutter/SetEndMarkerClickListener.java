/*
 * While the player is ready, moves the end position to the current playback time converted from
 * milliseconds to waveform pixels, then redraws and updates the play state; otherwise it does
 * nothing.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class SetEndMarkerClickListener implements View.OnClickListener {
    SetEndMarkerClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerReady) {
            activity.endPos = activity.waveform.millisToPixels(activity.player.getPositionMillis());
            activity.refreshDisplay();
            activity.updatePlayState();
        }
    }

    final RingdroidEditActivity activity;
}
