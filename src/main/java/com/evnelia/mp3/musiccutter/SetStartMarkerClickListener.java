/*
 * While the player is ready, moves the start position to the current playback time converted from
 * milliseconds to waveform pixels and redraws; otherwise it does nothing.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class SetStartMarkerClickListener implements View.OnClickListener {
    SetStartMarkerClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerReady) {
            activity.startPos = activity.waveform.millisToPixels(activity.player.getPositionMillis());
            activity.refreshDisplay();
        }
    }

    final RingdroidEditActivity activity;
}
