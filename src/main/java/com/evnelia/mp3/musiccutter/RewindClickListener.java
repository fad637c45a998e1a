/*
 * Click handler that skips playback back five seconds while the player is ready, never before
 * minPosition; when the player is not ready it focuses the start marker instead.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class RewindClickListener implements View.OnClickListener {
    RewindClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerReady) {
            int position = activity.player.getPositionMillis() - 5000;
            // Clamp example: at 3000 ms with minPosition 0, the target -2000 becomes 0.
            if (position < activity.minPosition) {
                position = activity.minPosition;
            }
            activity.player.seekTo(position);
        } else {
            activity.startMarker.requestFocus();
            activity.focusMarker(activity.startMarker);
        }
    }

    final RingdroidEditActivity activity;
}
