/*
 * Runnable that redraws the edit screen by calling refreshDisplay on the held activity, so a
 * redraw can be posted.
 */
package com.evnelia.mp3.musiccutter;

final class RefreshDisplayTask implements Runnable {
    RefreshDisplayTask(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void run() {
        activity.refreshDisplay();
    }

    final RingdroidEditActivity activity;
}
