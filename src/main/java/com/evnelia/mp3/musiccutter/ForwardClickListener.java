/*
 * Click handler that skips playback forward five seconds while the player is ready, never past
 * maxPosition; when the player is not ready it focuses the end marker instead.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerReady) {
            int position = activity.player.getPositionMillis() + 5000;
            // Clamp example: at 118000 ms with maxPosition 120000, the target 123000 becomes
            // 120000.
            if (position > activity.maxPosition) {
                position = activity.maxPosition;
            }
            activity.player.seekTo(position);
        } else {
            activity.endMarker.requestFocus();
            activity.focusMarker(activity.endMarker);
        }
    }

    final RingdroidEditActivity activity;
}
