/*
 * Runnable posted when SoundFile.load returns null; having no exception to report, it passes a
 * fresh empty Exception along with the record_error text.
 */
package com.evnelia.mp3.musiccutter;

final class ShowRecordErrorTask implements Runnable {
    ShowRecordErrorTask(SoundFileLoadThread soundfileloadthread) {
        thread = soundfileloadthread;
    }

    @Override
    public void run() {
        RingdroidEditActivity.showError(thread.activity, new Exception(), thread.activity.getResources().getText(R.string.record_error));
    }

    final SoundFileLoadThread thread;
}
