/*
 * Runnable that has RingdroidEditActivity restore the end marker, then sets the marker's alpha to
 * 1 so it is drawn fully opaque.
 */
package com.evnelia.mp3.musiccutter;

final class FadeInRightMarkerTask implements Runnable {
    FadeInRightMarkerTask(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void run() {
        RingdroidEditActivity.restoreEndMarker(activity);
        activity.endMarker.setAlpha(1F);
    }

    final RingdroidEditActivity activity;
}
