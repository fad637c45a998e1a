/*
 * Passes only the horizontal fling velocity from the waveform's gesture detector to its listener.
 */
package com.evnelia.mp3.musiccutter;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WaveformFlingListener extends GestureDetector.SimpleOnGestureListener {

    final WaveformView waveform;

    WaveformFlingListener(WaveformView waveform) {
        this.waveform = waveform;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 float vx, float vy) {
        this.waveform.listener.onFling(vx);
        // Returning true marks the fling as consumed.
        return true;
    }
}
