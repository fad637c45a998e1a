/*
 * Runnable that SoundFileLoadThread posts after a successful load; it runs
 * RingdroidEditActivity.finishLoad on that thread's activity.
 */
package com.evnelia.mp3.musiccutter;

final class OnLoadSuccessTask implements Runnable {
    OnLoadSuccessTask(SoundFileLoadThread soundfileloadthread) {
        thread = soundfileloadthread;
    }

    @Override
    public void run() {
        RingdroidEditActivity.finishLoad(thread.activity);
    }

    final SoundFileLoadThread thread;
}
