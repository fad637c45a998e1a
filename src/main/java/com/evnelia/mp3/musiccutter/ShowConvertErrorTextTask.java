/*
 * Runnable that copies the activity's errorMessage into the status text; SaveAudioThread sets that
 * field before running it on the UI thread.
 */
package com.evnelia.mp3.musiccutter;

final class ShowConvertErrorTextTask implements Runnable {
    ShowConvertErrorTextTask(SaveAudioThread saveaudiothread) {
        worker = saveaudiothread;
    }

    @Override
    public void run() {
        worker.activity.statusText.setText(worker.activity.errorMessage);
    }

    final SaveAudioThread worker;
}
