/*
 * Turns horizontal pinch gestures on the waveform into discrete zoom steps. Each change of about
 * 40 pixels in span fires one zoomIn or zoomOut.
 */
package com.evnelia.mp3.musiccutter;

import android.util.Log;
import android.view.ScaleGestureDetector;

final class WaveformScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final WaveformView waveform;

    WaveformScaleListener(WaveformView waveform) {
        this.waveform = waveform;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector d) {
        Log.v("Ringdroid", "ScaleBegin " + d.getCurrentSpanX());
        // Stores the starting horizontal span as the baseline for the first step.
        this.waveform.initialScaleSpan = Math.abs(d.getCurrentSpanX());
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector d) {
        float scale = Math.abs(d.getCurrentSpanX());
        Log.v("Ringdroid", "Scale " + (scale - this.waveform.initialScaleSpan));
        // Example: baseline 200 and a span of 245 gives 45 > 40, so one zoomIn fires and the
        // baseline becomes 245.
        if (scale - this.waveform.initialScaleSpan > 40) {
            this.waveform.listener.zoomIn();
            // Resetting the baseline lets one long pinch fire several steps, one per 40 pixels.
            this.waveform.initialScaleSpan = scale;
        }
        if (scale - this.waveform.initialScaleSpan < -40) {
            this.waveform.listener.zoomOut();
            this.waveform.initialScaleSpan = scale;
        }
        // Returning true keeps the detector tracking this gesture.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector d) {
        Log.v("Ringdroid", "ScaleEnd " + d.getCurrentSpanX());
    }
}
