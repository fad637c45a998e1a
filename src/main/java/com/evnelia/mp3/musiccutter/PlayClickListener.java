/*
 * Click handler that starts playback from the start marker's position, startPos, through the held
 * edit activity's playFrom.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    PlayClickListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onClick(View view) {
        activity.playFrom(activity.startPos);
    }

    final RingdroidEditActivity activity;
}
