/*
 * Background thread that loads the sound with SoundFile.load and builds a PcmPlayer for it,
 * storing both on the activity. A null result or any exception dismisses the progress dialog and
 * posts an error task. On success the dialog is dismissed, and then the activity either finishes,
 * if finishActivity is set, or gets OnLoadSuccessTask posted to run finishLoad.
 */
package com.evnelia.mp3.musiccutter;

import com.evnelia.mp3.musiccutter.soundfile.ProgressListener;
import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

final class SoundFileLoadThread extends Thread {
    SoundFileLoadThread(RingdroidEditActivity ringdroideditactivity, ProgressListener progresslistener) {
        activity = ringdroideditactivity;
        listener = progresslistener;
    }

    @Override
    public void run() {
        try {
            activity.soundFile = SoundFile.load(listener);
            // A null result is a failure without an exception, so ShowRecordErrorTask reports it
            // with an empty one.
            if (activity.soundFile == null) {
                activity.progressDialog.dismiss();
                activity.handler.post(new ShowRecordErrorTask(this));
                return;
            }
            activity.player = new PcmPlayer(activity.soundFile);
        } catch (Exception exception) {
            activity.progressDialog.dismiss();
            exception.printStackTrace();
            activity.errorMessage = exception.toString();
            // errorMessage is set before the status-text task runs, because that task reads the
            // field.
            activity.runOnUiThread(new ShowLoadErrorTextTask(this));
            activity.handler.post(new ShowLoadErrorTask(this, exception));
            return;
        }
        // An exception from dismissing the dialog is only printed, so the finish check below still
        // runs.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
        // When finishActivity is set the screen closes here, and finishLoad is not posted.
        if (activity.finishActivity) {
            activity.finish();
        } else {
            activity.handler.post(new OnLoadSuccessTask(this));
        }
    }

    private final ProgressListener listener;
    final RingdroidEditActivity activity;
}
