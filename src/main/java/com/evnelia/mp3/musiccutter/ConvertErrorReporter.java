/*
 * Runnable that SaveAudioThread posts when SoundFile.verify throws; it shows the caught exception
 * with the write_error text through RingdroidEditActivity.showError.
 */
package com.evnelia.mp3.musiccutter;

final class ConvertErrorReporter implements Runnable {
    ConvertErrorReporter(SaveAudioThread saveaudiothread, Exception exception) {
        worker = saveaudiothread;
        error = exception;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showError(worker.activity, error, worker.activity.getResources().getText(R.string.write_error));
    }

    private final Exception error;
    final SaveAudioThread worker;
}
