/*
 * Runnable that has RingdroidEditActivity restore the start marker, then sets the marker's alpha
 * to 1 so it is drawn fully opaque.
 */
package com.evnelia.mp3.musiccutter;

final class FadeInLeftMarkerTask implements Runnable {
    FadeInLeftMarkerTask(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void run() {
        RingdroidEditActivity.restoreStartMarker(activity);
        activity.startMarker.setAlpha(1F);
    }

    final RingdroidEditActivity activity;
}
