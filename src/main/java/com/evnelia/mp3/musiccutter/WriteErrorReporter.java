/*
 * Runnable that SaveAudioThread posts when the WAV write fails; it passes the given message and
 * exception, null for a full disk, to RingdroidEditActivity.showError.
 */
package com.evnelia.mp3.musiccutter;

final class WriteErrorReporter implements Runnable {
    WriteErrorReporter(SaveAudioThread saveaudiothread, Exception exception, CharSequence message) {
        worker = saveaudiothread;
        error = exception;
        this.message = message;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showError(worker.activity, error, message);
    }

    private final Exception error;
    private final CharSequence message;
    final SaveAudioThread worker;
}
