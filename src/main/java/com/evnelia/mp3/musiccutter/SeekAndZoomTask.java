/*
 * Runnable that focuses the start marker, sets the waveform to the given offset, reapplies the
 * activity's zoom level and redraws, so one post restores both scroll position and zoom.
 */
package com.evnelia.mp3.musiccutter;

final class SeekAndZoomTask implements Runnable {
    SeekAndZoomTask(RingdroidEditActivity ringdroideditactivity, int position) {
        activity = ringdroideditactivity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.startMarker.requestFocus();
        activity.focusMarker(activity.startMarker);
        activity.waveform.setOffset(position);
        activity.waveform.setZoomLevel(activity.zoomLevel);
        activity.refreshDisplay();
    }

    final RingdroidEditActivity activity;
    private final int position;
}
