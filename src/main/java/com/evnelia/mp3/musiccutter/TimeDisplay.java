package com.evnelia.mp3.musiccutter;

import com.evnelia.mp3.musiccutter.soundfile.ProgressListener;

/**
 * Recording progress: shows the seconds recorded and keeps recording until the stop button clears
 * loadingKeepGoing.
 */
final class TimeDisplay implements ProgressListener {
    TimeDisplay(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public boolean onProgress(double seconds) {
        activity.positionSeconds = seconds;
        activity.handler.post(new TimeLabelUpdater(this));
        return activity.loadingKeepGoing;
    }

    final RingdroidEditActivity activity;
}
