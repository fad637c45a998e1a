package com.evnelia.mp3.musiccutter;

import android.view.View;

/**
 * While playing, jumps forward 5 seconds. Otherwise it focuses the end marker instead.
 */
final class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.playerReady) {
            int i = activity.player.getPositionMillis();
            int j = i + 5000;
            // Clamped so the jump never goes past maxPosition.
            if (j > activity.maxPosition) {
                j = activity.maxPosition;
            }
            activity.player.seekTo(j);
            return;
        } else {
            activity.endMarker.requestFocus();
            activity.focusMarker(activity.endMarker);
            return;
        }
    }

    final RingdroidEditActivity activity;
}
