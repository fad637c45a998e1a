/*
 * Runnable that copies the activity's errorMessage into the status text; SoundFileLoadThread sets
 * that field before running it on the UI thread.
 */
package com.evnelia.mp3.musiccutter;

final class ShowLoadErrorTextTask implements Runnable {
    ShowLoadErrorTextTask(SoundFileLoadThread soundfileloadthread) {
        thread = soundfileloadthread;
    }

    @Override
    public void run() {
        thread.activity.statusText.setText(thread.activity.errorMessage);
    }

    final SoundFileLoadThread thread;
}
