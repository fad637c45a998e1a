/*
 * Runnable that SoundFileLoadThread posts when loading throws; it shows the caught exception with
 * the record_error text through RingdroidEditActivity.showError.
 */
package com.evnelia.mp3.musiccutter;

final class ShowLoadErrorTask implements Runnable {
    ShowLoadErrorTask(SoundFileLoadThread soundfileloadthread, Exception exception) {
        thread = soundfileloadthread;
        error = exception;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showError(thread.activity, error, thread.activity.getResources().getText(R.string.record_error));
    }

    private final Exception error;
    final SoundFileLoadThread thread;
}
