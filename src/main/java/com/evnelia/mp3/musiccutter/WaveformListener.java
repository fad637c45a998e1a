/*
 * Callbacks a waveform view sends to its host for positions, zoom, selection and fling.
 */
package com.evnelia.mp3.musiccutter;

public interface WaveformListener {
    void setStartPosition(float position);

    void setEndPosition(float position);

    void zoomIn();

    void zoomOut();

    void onSelectionStart();

    void onSelectionEnd();

    void onFling(float vx);
}
